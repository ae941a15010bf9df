package com.fenterex.lib.http;

import android.os.AsyncTask;

/**
 * A background task of the request layer: runs on the shared AsyncTask thread pool and hands its
 * result to the main thread.
 */
public abstract class PooledAsyncTask extends AsyncTask<Object, Object, Object> {

    /** Starts the task on the thread pool. */
    public void executeAsync() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Told by a subclass, on the main thread, that its result has come back. */
    protected void onTaskFinished(Object result) {
    }
}
