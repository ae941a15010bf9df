/*
 * Connects Java callers to a native library that the static initializer loads once, and adds Java
 * helpers around it: byte arrays to UTF-8 text, Base64 wrapping of request and response bodies,
 * reading the first entry of a text file, showing toasts from background threads, and retrying
 * native calls until they link. Any native method called before the library links throws
 * UnsatisfiedLinkError, and among the shown methods only callWithRetry and callWithRetryAsync
 * catch it. The static application field is written by the char-decoding helpers and read by
 * showAppToast.
 */
package com.belviren;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.widget.Toast;

import com.fenterex.TextFileReader;
import com.fenterex.lib.http.Callback;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class NativeBridge {

    /**
     * Gets a new Application each time decodeChars or decodeCharsWithKey runs, and stays null
     * until one of them has run; showAppToast uses it as the toast context.
     */
    private static Application application;

    /**
     * unscrambleInt reads positions 0 to 3 of this table, and the char decoders read the range
     * [start, end).
     */
    private static final short[] keyShorts1 = {};
    private static final short[] keyShorts2 = {};

    static {
        // Runs once, when the class is initialized; a failed load only makes tryLoadLibrary return
        // 0, so the failure shows up later as UnsatisfiedLinkError from native calls.
        tryLoadLibrary(new String(new byte[]{}, StandardCharsets.UTF_8));
    }

    public static native String oOoOoOo00oo0(String prefix, String suffix);

    public static native boolean OOo0oO0oo0o0();

    /**
     * Returns 1 on success and 0 on any Throwable, such as UnsatisfiedLinkError or
     * SecurityException, so a load failure cannot abort class initialization.
     */
    public static int tryLoadLibrary(String name) {
            try {
                System.loadLibrary(name);
                return 1;
            } catch (Throwable th) {
                return 0;
            }
    }

    public static native String oOoOoOo00ooO(String prefix, String suffix);

    public static native int oO0OoOo0o0o0(String input);

    public static native String oO0oo0o0oOoO();

    public static native String oOo0Oo0O0oOO(int v, String label);

    public static native boolean oOo00Oo0OO00(int v);

    /**
     * Ignores extra and decodes data as UTF-8, so malformed byte sequences become U+FFFD rather
     * than throwing.
     */
    public static String oOoOo00Oo0Oo(byte[] data, byte[] extra) {
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * This method and the next four all delegate unchanged, so they return the same text for the
     * same bytes.
     */
    public static String decode(byte[] data, byte[] extra) {
        return oOoOo00Oo0Oo(data, extra);
    }

    public static String decrypt(byte[] data, byte[] extra) {
        return oOoOo00Oo0Oo(data, extra);
    }

    public static String decodeString(byte[] data, byte[] extra) {
        return oOoOo00Oo0Oo(data, extra);
    }

    public static String decodeText(byte[] data, byte[] extra) {
        return oOoOo00Oo0Oo(data, extra);
    }

    public static String readString(byte[] data, byte[] extra) {
        return oOoOo00Oo0Oo(data, extra);
    }

    /**
     * Ignores mode; NO_WRAP keeps the output on one line, so "hi" (0x68 0x69) becomes "aGk=".
     */
    public static String encodeRequest(int mode, String body) {
        return Base64.encodeToString(body.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Ignores mode and reverses encodeRequest, so "aGk=" gives "hi"; DEFAULT accepts line breaks,
     * and input that is not Base64 throws IllegalArgumentException.
     */
    public static String decodeResponse(int mode, String body) {
        return new String(Base64.decode(body, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static native int oOo0oOo0o0o0(int v);

    /**
     * Splits mixed into bytes with the lowest in hiLo[0], XORs byte i with keyShorts1[i] -
     * 568230771, and reassembles them in the same order, so 0x01020304 starts as {4, 3, 2, 1}.
     */
    private static int unscrambleInt(int mixed) {
        int[] hiLo = new int[4];
        int res;
            int b3 = (mixed >> 24) & 0xFF;
            hiLo[3] = b3;
            int b2 = (mixed >> 16) & 0xFF;
            hiLo[2] = b2;
            int b1 = (mixed >> 8) & 0xFF;
            hiLo[1] = b1;
            int b0 = mixed & 0xFF;
            hiLo[0] = b0;
            for (int i = 0; i < 4; i++) {
                hiLo[i] = hiLo[i] ^ (keyShorts1[i] - 568230771);
            }
            // Masking each slot with 0xFF before shifting drops the high bits the XOR leaves
            // behind, so each result occupies only its own 8 bits.
            int unmixed = (hiLo[0] & 0xFF)
                | (hiLo[1] & 0xFF) << 8
                | (hiLo[2] & 0xFF) << 16
                | (hiLo[3] & 0xFF) << 24;
            res = unmixed;
        return res;
    }

    public static native String oOoO0o0O0oOO(int v, String label);

    /**
     * Builds a string from keyShorts1[start, end), each entry cast to char and XORed with 2, so
     * 0x63 becomes 0x61; start == end gives "", and end < start throws NegativeArraySizeException.
     */
    private static String decodeChars(int start, int end) {
        application = new Application();
        int len = end - start;
        char[] chars = new char[len];
            for (int i = 0; i < len; i++) {
                char mixed = (char) keyShorts1[start + i];
                char plain = (char) (mixed ^ 2);
                chars[i] = plain;
            }
        return new String(chars);
    }

    /**
     * Same as decodeChars but with a caller-chosen mask; the char cast keeps only its low 16 bits.
     */
    private static String decodeCharsWithKey(int start, int end, int mask) {
        application = new Application();
        int len = end - start;
        char[] chars = new char[len];
            for (int i = 0; i < len; i++) {
                char mixed = (char) keyShorts1[start + i];
                char plain = (char) (mixed ^ mask);
                chars[i] = plain;
            }
        return new String(chars);
    }

    /**
     * The path is the text decoded from keyShorts1 between unscrambleInt(keyIndex) and startShort,
     * followed by fileName; a missing file and a read failure both return "", so callers cannot
     * tell them apart.
     */
    public static String readEncryptedFile(int keyIndex, int startShort, String fileName) {
        int base = unscrambleInt(keyIndex);
        String prefix = decodeChars(base, startShort);
        String path = prefix + fileName;
        File file = new File(path);
        if (file.isFile()) {
            try (TextFileReader reader = new TextFileReader(file)) {
                String content = reader.readEntry().getValue();
                return content;
            } catch (Throwable t) {
            }
        }
        return "";
    }

    /**
     * Returns "" for a null path, a non-file, or any exception; unlike readEncryptedFile it
     * returns the entry's getText, not getValue, and try-with-resources closes the reader in every
     * case.
     */
    public static String readFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.isFile()) {
                try (TextFileReader reader = new TextFileReader(file)) {
                    String content = reader.readEntry().getText();
                    return content;
                } catch (Throwable ignored) {
                }
            }
        }
        return "";
    }

    public static native int oOoO0ooOoo00(int v);

    /**
     * A toast needs a Looper on the thread that shows it, so a new thread prepares one and then
     * blocks in Looper.loop to process the toast's messages; the method returns true at once,
     * before anything is shown.
     */
    public static boolean showToast(Context context, String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                Looper.loop();
            }
        }).start();
        return true;
    }

    public static native String oOoOOo0O0oOO(int v, String label);

    public static native int oOoOOooOOOoo();

    /**
     * Like tryLoadLibrary, but System.load takes a full file path instead of a library name.
     */
    public static int loadLibraryFromPath(String path) {
            try {
                System.load(path);
                return 1;
            } catch (Throwable th) {
                return 0;
            }
    }

    public static native String oOoOoO0O0oOO(int v, String label);

    public static native boolean oOoOo0OoOoO0();

    public static native boolean oOoOoO0oo0o0(int v);

    public static native int oOoOoo0Oo0Oo(int code, int value, String name, String callback, Callback cb);

    public static native String oOoOoo0Oo0Oo(int code, int value, String name, String arg);

    /**
     * On UnsatisfiedLinkError it sleeps 500 ms and calls itself again, with no limit on attempts,
     * so the calling thread blocks until the native method links; other exceptions propagate.
     */
    public static String callWithRetry(int code, int value, String name, String arg) {
            try {
                return oOoOoo0Oo0Oo(code, value, name, arg);
            } catch (UnsatisfiedLinkError e) {
                SystemClock.sleep(500L);
                return callWithRetry(code, value, name, arg);
            }
    }

    /**
     * Same retry loop for the callback overload; the native int result is discarded.
     */
    public static void callWithRetryAsync(int code, int value, String name, String callback, Callback cb) {
            try {
                oOoOoo0Oo0Oo(code, value, name, callback, cb);
            } catch (UnsatisfiedLinkError e) {
                SystemClock.sleep(500L);
                callWithRetryAsync(code, value, name, callback, cb);
            }
    }

    public static native boolean oOoOoO0oo0o0();

    public static native boolean oOoOoOOoOoO0(int v);

    public static native int oOoOoOo00oo0();

    /**
     * Same threading as showToast, but the context is the static application field.
     */
    public static boolean showAppToast(String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }).start();
        return true;
    }

    public static native int oOoOoOo00oo0(int v);

    public static native boolean oOoOoo0OooOO(int v);

    public static native String oOoOoo0O0oOO(int v, String label);

    public static native boolean oOoOoOOoOoO0();

    public static native String oOoOoOo00ooO(String prefix, String suffix, int xorKey);

    public static native boolean oOoOoo0OooOO();

    public static native String oOo0o0OoOooO(String label);

    public static native String oOoOoo0Oo0OO(int v, String label);

}
