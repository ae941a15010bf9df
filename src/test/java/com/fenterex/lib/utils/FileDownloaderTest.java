/*
 * Exercises FileDownloader with a listener that appends each callback to events: progress as a
 * Float, start as "start", completion as the saved File, an error as its Exception and a stop as
 * "stop". Each test alternates short sleeps with idling the main looper so that callbacks posted
 * there are delivered. It gives up after 500 rounds of 10 ms. The second test serves canned HTTP
 * replies through a custom URL scheme.
 */
package com.fenterex.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    /**
     * Both tests' assertions index into this list, so the order of callbacks matters.
     */
    private final List<Object> events = new ArrayList<>();
    private final FileDownloader.DownloadListener listener = new FileDownloader.DownloadListener() {
        @Override
        public void onProgress(float progress, long downloadlen) {
            events.add(progress);
        }

        @Override
        public void onStart(long filelen, long downloadlen) {
            events.add("start");
        }

        @Override
        public void onComplete(File saveFile) {
            events.add(saveFile);
        }

        @Override
        public void onError(Exception error) {
            events.add(error);
        }

        @Override
        public void onStop() {
            events.add("stop");
        }
    };

    @Test
    public void pauseBeforeStartStopsAndDownloadEndsAtTheHiddenRequestMethod() throws Exception {
        // The dl folder is not created beforehand, and the test checks that the file is still
        // absent after the failure.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/update.apk");
        FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication(),
                "http://localhost/update.apk", file.getPath(), listener);
        // Pausing a download that never started still reports onStop, which arrives once the main
        // looper is idled.
        downloader.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stop", events.get(0));

        // resume begins the transfer, and the loop waits up to about five seconds for a second
        // event.
        downloader.resume();
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The request method is hidden (""), which HttpURLConnection refuses before it connects.
        assertEquals(2, events.size());
        assertTrue(events.get(1) instanceof ProtocolException);
        assertFalse(file.exists());
    }

    @Test
    public void fullReplyToARangeRestartsTheFileAndAReplyWithoutLengthCompletes() throws Exception {
        // URL.setURLStreamHandlerFactory may be set only once per JVM and throws Error after that;
        // the catch lets a rerun in the same JVM keep the factory already installed.
        try {
            // "test://host/<length>" answers 200 with the body "0123456789" and that content length
            URL.setURLStreamHandlerFactory(protocol -> !"test".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) {
                    // The connection never touches a network: setting the method, connect and
                    // disconnect do nothing.
                    return new HttpURLConnection(u) {
                        @Override
                        public void setRequestMethod(String method) {
                        }

                        @Override
                        public int getResponseCode() {
                            // Always 200 and never 206, even when the downloader asks for a range.
                            return HTTP_OK;
                        }

                        @Override
                        public long getContentLengthLong() {
                            return Long.parseLong(u.getPath().substring(1));
                        }

                        @Override
                        public InputStream getInputStream() {
                            return new ByteArrayInputStream("0123456789".getBytes());
                        }

                        @Override
                        public void connect() {
                        }

                        @Override
                        public void disconnect() {
                        }

                        @Override
                        public boolean usingProxy() {
                            return false;
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
        }
        // Three bytes already on disk make the downloader ask for a range, and the full 200 reply
        // must replace them rather than be appended.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "partial.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes());
        }
        // On the second pass the file already holds ten bytes from the first, yet the result must
        // still be the ten-byte body and not twenty bytes.
        for (String url : new String[]{"test://host/10", "test://host/-1"}) {
            events.clear();
            new FileDownloader(RuntimeEnvironment.getApplication(), url, file.getPath(), listener).resume();
            // Stops waiting at completion or at any error, and the assertion below shows which one
            // came.
            for (int i = 0; i < 500 && events.stream().noneMatch(e -> e == file || e instanceof Exception); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The message includes the events, so a failure shows which error arrived instead.
            assertTrue(url + " " + events, events.contains(file));
            assertEquals("0123456789", new String(Files.readAllBytes(file.toPath())));
        }
    }
}
