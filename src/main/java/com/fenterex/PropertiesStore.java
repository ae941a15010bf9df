/*
 * Writes a Properties object into the error-report directory under a name built from the current
 * milliseconds. It adds a counter suffix while that name is taken, and returns the file, or null
 * when writing fails.
 */
package com.fenterex;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Saves an error report as a properties file named by the time it was saved.
 */
public class PropertiesStore {

    public static File saveTimestamped(Context context, Properties properties) {
        long now = System.currentTimeMillis();
        // %013d zero-pads the time to 13 digits, e.g. 5 gives 0000000000005.properties.
        File file = new File(ErrorReportDir.get(context), String.format("%013d.properties", now));
        // The counter starts at 1, so a second save in the same millisecond gets -1 and a third
        // gets -2.
        for (int i = 1; file.exists(); i++) {
            file = new File(ErrorReportDir.get(context), String.format("%013d-%d.properties", now, i));
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
