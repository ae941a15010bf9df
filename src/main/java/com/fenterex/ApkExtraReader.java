/*
 * Looks up one configuration value for the running app from data stored inside its own APK file.
 * getMetaValue finds the APK, first through getApkFile's reflective package-info call and
 * otherwise through the package code path. It then parses FileTextReader's text from that file as
 * JSON, and if that text is empty it falls back to readTrailer, which parses a marker-terminated
 * block at the end of the file and may decrypt it. The loaded JSON is held in static state, so
 * only the first call touches the file and every later call is just a key lookup.
 */
package com.fenterex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.belviren.NativeBridge;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

public class ApkExtraReader {
    public static final String CIPHER_TRANSFORMATION = NativeBridge.decode(new byte[]{}, new byte[]{});
    public static final String KEY_ALGORITHM = NativeBridge.decode(new byte[]{}, new byte[]{});
    public static final String TRAILER_KEY = NativeBridge.decode(new byte[]{}, new byte[]{});
    /**
     * Result shared by all calls; it stays null when loading threw or found no data.
     */
    private static JSONObject cachedJson;
    /**
     * Becomes true once a load has been attempted, whether or not it succeeded.
     */
    private static boolean loaded;
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    /**
     * Returns null when nothing was loaded or the key is absent, because optString is given null
     * as its fallback.
     */
    public static String getMetaValue(Context context) {
        String key = NativeBridge.decode(new byte[]{}, new byte[]{});
        if (!loaded) {
            // Set before the attempt, so a failure below is printed once and never retried, and
            // later lookups return null.
            loaded = true;
            try {
                File apkFile = getApkFile(context);
                if (apkFile == null) {
                    // Used when the reflective lookup fails or its sourceDir is not a regular
                    // file.
                    apkFile = new File(context.getPackageCodePath());
                }
                String text = FileTextReader.readText(apkFile);
                if (!TextUtils.isEmpty(text)) {
                    cachedJson = new JSONObject(text);
                } else {
                    // A trailer value is wrapped in a one-entry JSON object so that the same key
                    // lookup serves both sources.
                    String trailer = readTrailer(apkFile, TRAILER_KEY);
                    if (!TextUtils.isEmpty(trailer)) {
                        cachedJson = new JSONObject()
                                .put(NativeBridge.decode(new byte[]{}, new byte[]{}), trailer);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cachedJson != null) {
            return cachedJson.optString(key, null);
        }
        return null;
    }

    /**
     * Reads backwards from the end of the file, whose layout from front to back is: payload,
     * 2-byte payload length, 1-byte flag, content, 2-byte content length, marker. Example: a
     * 1000-byte file with a 4-byte marker puts the marker at 996; the length at 994 reads 10, so
     * the content is at 984; the flag is at 983; the length at 981 reads 20, so the payload is at
     * 961 to 980.
     */
    private static String readTrailer(File file, String keyText)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean encrypted = true;

        RandomAccessFile raf = new RandomAccessFile(file, NativeBridge.decode(new byte[]{}, new byte[]{}));
        byte[] markerBytes = NativeBridge.decode(new byte[]{}, new byte[]{}).getBytes(CHARSET);
        byte[] magiccodes = new byte[markerBytes.length];
        // The marker occupies the last markerBytes.length bytes of the file.
        long magicp = raf.length() - markerBytes.length;
        raf.seek(magicp);
        raf.readFully(magiccodes);
        boolean verifyMagicCode = Arrays.equals(magiccodes, markerBytes);
        long contentp = 0;
        String content = null;
        if (verifyMagicCode) {
            byte[] sizeBytes = new byte[2];
            raf.seek(magicp - 2);
            raf.readFully(sizeBytes);
            // The length is a signed short, so a value with the high bit set reads as negative and
            // the array allocation below then throws.
            short szb = readShortLE(sizeBytes, 0);
            byte[] dataArray = new byte[szb];
            contentp = magicp - 2 - szb;
            raf.seek(contentp);
            raf.readFully(dataArray);
            content = new String(dataArray, CHARSET);
        }
        byte[] data = null;
        // Without a marker, content is null and equals is false, so data stays null and the method
        // returns null.
        if (NativeBridge.decode(new byte[]{}, new byte[]{}).equals(content)) {
            byte[] encryptedFlag = new byte[1];
            raf.seek(contentp - 1);
            raf.readFully(encryptedFlag);
            // Any flag byte other than 1 means the payload is returned as stored.
            if (encryptedFlag[0] != 1) {
                encrypted = false;
            }

            byte[] sizeBytes = new byte[2];
            raf.seek(contentp - 3);
            raf.readFully(sizeBytes);
            short szb = readShortLE(sizeBytes, 0);
            data = new byte[szb];
            contentp -= 3;
            raf.seek(contentp - szb);
            raf.readFully(data);
            // Decryption is also skipped when keyText is null or empty, so the raw payload bytes
            // become the result.
            if (encrypted && null != keyText && keyText.length() > 0) {
                DESKeySpec keySpec = new DESKeySpec(keyText.getBytes(CHARSET));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
                SecretKey key = keyFactory.generateSecret(keySpec);
                Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
                IvParameterSpec iv = new IvParameterSpec(new byte[]{});
                cipher.init(Cipher.DECRYPT_MODE, key, iv);
                data = cipher.doFinal(data);
            }
        }
        raf.close();
        return (null != data) ? new String(data, CHARSET) : null;
    }

    /**
     * Reflectively calls a static method that takes a Context and uses the returned PackageInfo's
     * sourceDir. It returns null if the class or method is missing, if the call throws, if the
     * result is not a PackageInfo, or if the path is not a regular file.
     */
    public static File getApkFile(Context context) {
        try {
            Class<?> cls = Class
                    .forName(NativeBridge.decode(new byte[]{}, new byte[]{}));
            Method method = cls.getMethod(NativeBridge.decode(new byte[]{}, new byte[]{}),
                    Context.class);
            Object result = method.invoke(null, context);
            if (result instanceof PackageInfo) {
                File file = new File(((PackageInfo) result).applicationInfo.sourceDir);
                return file.isFile() ? file : null;
            }
        } catch (NoSuchMethodException | ClassNotFoundException | InvocationTargetException | IllegalAccessException e) {

        }
        return null;
    }

    /**
     * Combines two bytes low byte first: bytes 0x10 and 0x02 give 0x0210, which is 528.
     */
    private static short readShortLE(byte[] buff, int pos) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(buff[pos]);
        bb.put(buff[pos + 1]);
        return bb.getShort(0);
    }
}
