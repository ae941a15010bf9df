package com.fenterex.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private final List<Object> events = new ArrayList<>();
    private final FileDownloader.DownloadListener2 listener = new FileDownloader.DownloadListener2() {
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
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/update.apk");
        FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication(),
                "http://localhost/update.apk", file.getPath(), listener);
        downloader.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stop", events.get(0));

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
}
