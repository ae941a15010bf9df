package com.fenterex;

import android.content.Context;

import java.io.File;
import java.util.Arrays;

/**
 * The folder of the saved error reports, kept to the newest {@link #MAX_REPORTS} files.
 */
public class ErrorReportDir {
    static final int MAX_REPORTS = 50;
    private static final String DIR_NAME = "reports";

    /** The reports folder, made when it is missing. */
    public static File get(Context context) {
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes the oldest reports beyond {@link #MAX_REPORTS}. */
    public static void trim(Context context) {
        File[] files = get(context).listFiles();
        if (files == null || files.length <= MAX_REPORTS) {
            return;
        }
        // the names are the save times, so name order is age order
        Arrays.sort(files);
        for (int i = 0; i < files.length - MAX_REPORTS; i++) {
            files[i].delete();
        }
    }
}
