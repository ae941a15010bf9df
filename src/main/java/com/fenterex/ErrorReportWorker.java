/*
 * A lazily created singleton owns one HandlerThread whose Handler does the file work off the
 * caller's thread. enqueue packs a tag, a URL and detail text into a message with what 1. The
 * handler copies them into Properties, saves them through PropertiesStore.saveTimestamped, then
 * trims the folder. release sends what 2, which only trims. The single looper handles messages one
 * at a time, in the order they were sent.
 */
package com.fenterex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.belviren.NativeBridge;

import java.util.Properties;

/**
 * 在后台线程中保存错误报告并清理旧报告
 */
public class ErrorReportWorker {

    private static ErrorReportWorker instance;
    private final HandlerThread thread;
    private final Handler handler;

    private ErrorReportWorker() {
        // The thread must be started before getLooper is called, otherwise getLooper returns null
        // and the Handler cannot be built.
        thread = new HandlerThread(NativeBridge.decrypt(new byte[]{}, new byte[]{}));
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Context ctx = (Context) msg.obj;
                        Properties properties = new Properties();
                        // A missing tag falls back to a default, while a missing URL or detail
                        // falls back to "".
                        String tag = msg.getData().getString(
                                NativeBridge.decrypt(new byte[]{}, new byte[]{}), NativeBridge.decrypt(new byte[]{}, new byte[]{}));
                        String url = msg.getData().getString(
                                NativeBridge.decrypt(new byte[]{}, new byte[]{}), "");
                        String detail = msg.getData().getString(
                                NativeBridge.decrypt(new byte[]{}, new byte[]{}), "");
                        properties.put(NativeBridge.decrypt(new byte[]{}, new byte[]{}), tag);
                        properties.put(NativeBridge.decrypt(new byte[]{}, new byte[]{}), url);
                        properties.put(NativeBridge.decrypt(new byte[]{}, new byte[]{}), detail);
                        // The report is saved before trimming, so it counts toward the MAX_REPORTS
                        // cap, and the oldest files are deleted.
                        PropertiesStore.saveTimestamped(ctx, properties);
                        ErrorReportDir.trim(ctx);
                        break;
                    case 2:
                        ErrorReportDir.trim((Context) msg.obj);
                        break;
                }
            }
        };
    }

    /**
     * The first caller creates the worker and starts its thread; the check inside the lock stops
     * two threads from each making one.
     */
    public static ErrorReportWorker getInstance() {
        if (instance == null) {
            synchronized (ErrorReportWorker.class) {
                if (instance == null) {
                    instance = new ErrorReportWorker();
                }
            }
        }
        return instance;
    }

    public void release(Context context) {
        // Creates the reports folder on the caller's thread before the trim runs on the worker
        // thread.
        ErrorReportDir.get(context);
        handler.obtainMessage(2, context).sendToTarget();
    }

    public void enqueue(Context context, String tag, String url, String detail) {
        // msg.obj keeps the given Context until the message has been handled.
        Message msg = handler.obtainMessage(1, context);
        // getData creates the message's Bundle on first use, so the strings written to it travel
        // with the message.
        Bundle bundle = msg.getData();
        bundle.putString(NativeBridge.decrypt(new byte[]{}, new byte[]{}), tag);
        bundle.putString(NativeBridge.decrypt(new byte[]{}, new byte[]{}), url);
        bundle.putString(NativeBridge.decrypt(new byte[]{}, new byte[]{}), detail);
        msg.sendToTarget();
    }

}
