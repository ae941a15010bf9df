package com.fenterex.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads: plain Runnables, and Tasks whose result goes back to the main thread.
 */
public class ThreadPool {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static void execute(final Task task, final Object param) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = task.doInBackground(param);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(result);
                    }
                });
            }
        });
    }

    /** Work done on a background thread, then handed to the main thread. */
    public abstract static class Task {
        protected abstract Object doInBackground(Object param);

        protected abstract void onPostExecute(Object result);
    }
}
