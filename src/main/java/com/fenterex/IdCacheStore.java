package com.fenterex;

import android.content.Context;

import java.io.File;
import java.util.Arrays;

/**
 * The folder of the saved error reports, kept to the newest {@link #MAX_REPORTS} files.
 */
public class IdCacheStore {
    static final int MAX_REPORTS = 50;
    private static final String DIR_NAME = "reports";

    /** The reports folder, made when it is missing. */
    public static File store(Context context) {
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes the oldest reports beyond {@link #MAX_REPORTS}. */
    public static void flush(Context context) {
        File[] files = store(context).listFiles();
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
