package com.fenterex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.belviren.NativeBridge;

import java.util.Properties;

/**
 * 在后台线程中保存和刷新缓存
 */
public class AsyncIdWorker {

    private static AsyncIdWorker instance;
    private final HandlerThread thread;
    private final Handler handler;

    private AsyncIdWorker() {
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
                        String firstValue = msg.getData().getString(
                                NativeBridge.decrypt(new byte[]{}, new byte[]{}), NativeBridge.decrypt(new byte[]{}, new byte[]{}));
                        String secondValue = msg.getData().getString(
                                NativeBridge.decrypt(new byte[]{}, new byte[]{}), "");
                        String thirdValue = msg.getData().getString(
                                NativeBridge.decrypt(new byte[]{}, new byte[]{}), "");
                        properties.put(NativeBridge.decrypt(new byte[]{}, new byte[]{}), firstValue);
                        properties.put(NativeBridge.decrypt(new byte[]{}, new byte[]{}), secondValue);
                        properties.put(NativeBridge.decrypt(new byte[]{}, new byte[]{}), thirdValue);
                        PropertiesStore.saveTimestamped(ctx, properties);
                        IdCacheStore.flush(ctx);
                        break;
                    case 2:
                        Context context = (Context) msg.obj;
                        IdCacheStore.flush(context);
                        break;
                }
            }
        };
    }

    public static AsyncIdWorker getInstance() {
        if (instance == null) {
            synchronized (AsyncIdWorker.class) {
                if (instance == null) {
                    instance = new AsyncIdWorker();
                }
            }
        }
        return instance;
    }

    public void release(Context context) {
        IdCacheStore.store(context);
        Message msg = handler.obtainMessage(2, context);
        msg.sendToTarget();
    }

    public void enqueue(Context context, String firstValue, String secondValue, String thirdValue) {
        Message msg = handler.obtainMessage(1, context);
        Bundle bundle = msg.getData();
        bundle.putString(NativeBridge.decrypt(new byte[]{}, new byte[]{}), firstValue);
        bundle.putString(NativeBridge.decrypt(new byte[]{}, new byte[]{}), secondValue);
        bundle.putString(NativeBridge.decrypt(new byte[]{}, new byte[]{}), thirdValue);
        msg.sendToTarget();
    }

}
