/*
 * Checks ErrorReportWorker's background save. A report directory already holding
 * ErrorReportDir.MAX_REPORTS files gets one new properties file for an enqueued report and loses
 * its oldest file, so the file count stays at the limit.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportWorkerTest {

    @Test
    public void enqueuedReportIsSavedAndOnlyTheNewestReportsAreKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = ErrorReportDir.get(app);
        File oldest = new File(dir, "0000000000000.properties");
        for (int i = 0; i < ErrorReportDir.MAX_REPORTS; i++) {
            // Zero-padded 13-digit names sort oldest first; all start with eleven zeros as long as
            // MAX_REPORTS is at most 100, which the filter below relies on.
            new File(dir, String.format("%013d.properties", i)).createNewFile();
        }
        ErrorReportWorker.getInstance().enqueue(app, "login", null, "stack trace");
        File saved = null;
        // The save happens off the test thread, so this polls every 50 ms for about 5 seconds
        // until the new file exists and the oldest is gone.
        for (int i = 0; i < 100 && saved == null; i++) {
            Thread.sleep(50);
            File[] files = dir.listFiles((d, name) -> !name.startsWith("00000000000"));
            // If the wait runs out, saved stays null and opening it below fails the test.
            saved = files.length > 0 && !oldest.exists() ? files[0] : null;
        }
        Properties report = new Properties();
        try (InputStream in = new FileInputStream(saved)) {
            report.load(in);
        }
        // The three keys are hidden and all "", so the report keeps only the last value written.
        assertEquals(1, report.size());
        assertEquals("stack trace", report.getProperty(""));
        assertEquals(ErrorReportDir.MAX_REPORTS, dir.listFiles().length);
        assertFalse(oldest.exists());
    }
}
