package com.fenterex.lib.core;

import android.os.Handler;
import android.os.Looper;

import com.belviren.NativeBridge;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainThreadDispatcher extends Thread {
    private final Object lock = new Object();
    private final LinkedBlockingDeque<Runnable> taskQueue = new LinkedBlockingDeque<>();
    private final AtomicBoolean running = new AtomicBoolean(true);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void run() {
        synchronized (lock) {
            try {
                while (this.running.get()) {
                    this.lock.wait();
                }
                while (true) {
                    Runnable task = this.taskQueue.poll();
                    if (task == null) {
                        break;
                    }
                    if (task instanceof MainThreadTask) {
                        this.mainHandler.post(task);
                    } else {
                        task.run();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void post(Runnable runnable) {
        if (this.running.get()) {
            taskQueue.offer(runnable);
            // flush came meanwhile and the worker may have drained the queue: the main thread runs it
            if (!this.running.get() && taskQueue.remove(runnable)) {
                this.mainHandler.post(runnable);
            }
        } else {
            this.mainHandler.post(runnable);
        }
    }

    public MainThreadDispatcher() {
        this.running.set(true);
        setName(NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    // Wakes the worker to drain the queued tasks; later tasks go straight to the main thread.
    public void flush() {
        synchronized (lock) {
            lock.notifyAll();
            this.running.set(false);
        }
    }

    // Queued tasks of this type are run on the main thread.
    interface MainThreadTask extends Runnable {
    }
}
