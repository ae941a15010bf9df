/*
 * Downloads one URL into one local file on a cached thread pool and reports to a DownloadListener
 * on the main thread. Worker code never calls the listener directly: it posts messages with codes
 * 0 progress, 1 complete, 2 error, 3 start and 4 stop to a main-looper Handler, which dispatches
 * them. resume appends to an existing file, restart rewrites it from byte 0, and pause raises a
 * stop flag that the read loop checks between chunks. Only one download task is meant to run at a
 * time: resume reports an error while one is active, and restart queues a waiter that retries once
 * the active task ends.
 */
package com.fenterex.lib.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belviren.NativeBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FileDownloader {

    private final String url;
    private final String filePath;
    private final DownloadListener listener;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler;
    private Future<?> downloadTask;
    private Future<?> waitTask;
    /**
     * Set by cancel and checked by the read loop before each write; resume and restart clear it
     * before they submit a new task.
     */
    private boolean stopped;
    /**
     * When true, the worker ignores the existing file length, so the download starts at byte 0 and
     * the file is overwritten.
     */
    private boolean restart;
    /**
     * Minimum milliseconds between progress messages; a message is still sent when the last
     * expected byte arrives. It is public, so callers can change it.
     */
    public int progressInterval = 888;
    /**
     * Kept across runs, so the first chunk of a new run may skip its update if the previous run's
     * update was recent.
     */
    private long lastUpdateTime = 0;

    public FileDownloader(Context context, String url, String filePath, DownloadListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
        // Bound to the main looper, so every listener callback runs on the UI thread, whichever
        // thread posted the message.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        //更新进度
                        float progress = msg.getData().getFloat(NativeBridge.decode(new byte[]{}, new byte[]{}));
                        // The worker boxes the running byte count into obj and puts the percentage
                        // in the message's data bundle.
                        long bytesRead = (long) msg.obj;
                        FileDownloader.this.listener.onProgress(progress, bytesRead);
                        break;
                    case 1:
                        //下载完成
                        File file = (File) msg.obj;
                        FileDownloader.this.listener.onComplete(file);
                        break;
                    case 2:
                        //错误
                        Exception e = (Exception) msg.obj;
                        FileDownloader.this.listener.onError(e);
                        break;
                    case 3:
                        //开始下载
                        Bundle bundle = msg.getData();
                        // The first key holds the expected total length (-1 when unknown), and the
                        // second holds the bytes already on disk, in the order the worker writes
                        // them.
                        FileDownloader.this.listener.onStart(bundle.getLong(NativeBridge.decode(new byte[]{}, new byte[]{})),
                                bundle.getLong(NativeBridge.decode(new byte[]{}, new byte[]{})));
                        break;
                    case 4:
                        //取消或暂停
                        FileDownloader.this.listener.onStop();
                        break;

                }
                super.handleMessage(msg);
            }
        };
    }

    private final Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            FileOutputStream fos = null;
            File file = new File(filePath);
            long totalLen = 0;
            // A resumed run counts from the bytes already on disk; a restart or a missing file
            // counts from 0.
            if (!restart && file.exists()) {
                totalLen = file.length();
            }
            try {
                URL myURL = new URL(url);
                conn = (HttpURLConnection) myURL.openConnection();
                conn.setRequestMethod(NativeBridge.decode(new byte[]{}, new byte[]{}));
                conn.setReadTimeout(10 * 1000);
                conn.setConnectTimeout(10 * 1000);
                conn.setRequestProperty(NativeBridge.decode(new byte[]{}, new byte[]{}),
                        NativeBridge.decode(new byte[]{}, new byte[]{}));
                // When resuming with data on disk, adds a request header whose value embeds
                // totalLen, so the server can send only the remainder.
                if (totalLen > 0 && !restart) {
                    conn.setRequestProperty(NativeBridge.decode(new byte[]{}, new byte[]{}),
                            NativeBridge.decode(new byte[]{}, new byte[]{}) + totalLen
                                    + NativeBridge.decode(new byte[]{}, new byte[]{}));
                }

                File directory = file.getParentFile();
                if (!directory.isDirectory()) {
                    directory.mkdirs();
                }

                if (!file.exists()) {
                    file.createNewFile();
                }
                long contentLength;
                // getContentLengthLong exists only from API 24; older versions use the int form,
                // which gives -1 when the length is unknown or too large.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentLength = conn.getContentLengthLong();
                } else {
                    contentLength = conn.getContentLength();
                }
                // A zero length means nothing is left to fetch, so completion is reported at once
                // without reading the response code.
                if (contentLength == 0) {
                    conn.disconnect();
                    //下载完成
                    Message msg = Message.obtain(handler);
                    msg.what = 1;
                    msg.obj = file;
                    handler.sendMessage(msg);
                    return;
                }
                int respCode = conn.getResponseCode();
                // Resetting totalLen here also makes the stream below truncate the file instead of
                // appending to it.
                if (HttpURLConnection.HTTP_OK == respCode) {
                    //服务器忽略了Range,返回的是整个文件
                    totalLen = 0;
                }
                // The expected size is the body length plus the bytes already on disk, or -1 when
                // unknown; for example, 4000 bytes on disk and a 6000-byte partial body give
                // 10000.
                long contentLen = contentLength < 0 ? -1 : contentLength + totalLen;
                // Appends only when earlier bytes are kept; otherwise the file is truncated.
                fos = new FileOutputStream(file, totalLen > 0);
                if (HttpURLConnection.HTTP_OK == respCode || HttpURLConnection.HTTP_PARTIAL == respCode) {
                    Message msg = Message.obtain(handler);
                    msg.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putLong(NativeBridge.decode(new byte[]{}, new byte[]{}), contentLen);
                    bundle.putLong(NativeBridge.decode(new byte[]{}, new byte[]{}), totalLen);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    InputStream is = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    int length;
                    // Reads in 1 KB chunks. A stop request takes effect before the next chunk is
                    // written, so the bytes written so far stay on disk for a later resume.
                    while ((length = is.read(buffer)) != -1) {
                        if (stopped) {
                            is.close();
                            fos.close();
                            conn.disconnect();
                            handler.sendEmptyMessage(4);//Cancel
                            return;
                        }
                        fos.write(buffer, 0, length);
                        totalLen += length;
                        // Throttles progress to one message per progressInterval, plus one when
                        // the total is reached. For example, 2500 of 10000 bytes gives 25.0; with
                        // an unknown length, progress stays 0.
                        if (System.currentTimeMillis() - lastUpdateTime > progressInterval || totalLen == contentLen) {
                            Message progressMsg = Message.obtain(handler);
                            progressMsg.what = 0;
                            progressMsg.getData().putFloat(NativeBridge.decode(new byte[]{}, new byte[]{}), contentLen > 0 ? totalLen * 100.0f / contentLen : 0);
                            progressMsg.obj = totalLen;
                            handler.sendMessage(progressMsg);
                            lastUpdateTime = System.currentTimeMillis();
                        }
                    }
                    is.close();
                    fos.close();
                    // With an unknown length, reaching the end of the stream counts as success;
                    // with a known length, a short stream is reported as an error.
                    if (contentLen < 0 || totalLen == contentLen) {
                        //下载完成
                        Message doneMsg = Message.obtain(handler);
                        doneMsg.what = 1;
                        doneMsg.obj = file;
                        handler.sendMessage(doneMsg);
                    } else {
                        Message errorMsg = Message.obtain(handler);
                        errorMsg.what = 2;
                        errorMsg.obj = new Exception(NativeBridge.decode(new byte[]{}, new byte[]{}));
                        handler.sendMessage(errorMsg);
                    }

                } else {
                    // Any status other than 200 or 206 is reported as an error whose message is
                    // the status code.
                    Message msg = Message.obtain(handler);
                    msg.what = 2;
                    msg.obj = new Exception("" + conn.getResponseCode());
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = Message.obtain(handler);
                msg.what = 2;
                msg.obj = e;
                handler.sendMessage(msg);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };

    /**
     * Only flags a running task, and that task sends the stop message itself when it notices the
     * flag. With no running task, a pause sends the stop message directly, while the internal
     * cancel inside restart stays silent.
     */
    private void cancel(boolean reset) {
        if (downloadTask == null || downloadTask.isDone()) {
            if (!reset) {
                handler.sendEmptyMessage(4);//Cancel
            }
            return;
        }
        stopped = true;
    }

    /**
     * Starts a task that continues from the existing file length.
     */
    public void resume() {
        if (downloadTask == null || downloadTask.isDone()) {
            //恢复下载
            stopped = false;
            restart = false;
            downloadTask = executor.submit(downloadRunnable);
        } else {
            //当前下载线程未结束
            Message msg = Message.obtain(handler);
            msg.what = 2;
            msg.obj = new RuntimeException(NativeBridge.decode(new byte[]{}, new byte[]{}));
            handler.sendMessage(msg);
        }
    }

    /**
     * Stops any running task, then starts again from zero. If the old task is still running, a
     * waiter thread blocks on it and calls restart again, which then finds it done; a further
     * restart while a waiter is pending is rejected with an error message.
     */
    public void restart() {
        cancel(true);
        if (downloadTask == null || downloadTask.isDone()) {
            //重新下载
            stopped = false;
            restart = true;
            downloadTask = executor.submit(downloadRunnable);
        } else {
            if (waitTask == null || waitTask.isDone()) {
                //等待当前线程结束
                waitTask = executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // get blocks until the worker returns. Its exceptions are only
                            // printed, because the retry below runs regardless.
                            downloadTask.get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        while (!downloadTask.isDone()) {
                        }
                        restart();
                    }
                });
            } else {
                //当前下载线程未结束.丢弃本次任务
                Message msg = Message.obtain(handler);
                msg.what = 2;
                msg.obj = new RuntimeException(NativeBridge.decode(new byte[]{}, new byte[]{}));
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Keeps the partial file, so a later resume continues from it.
     */
    public void pause() {
        cancel(false);
    }


    /**
     * All callbacks arrive on the main thread, because only the handler invokes them.
     */
    public interface DownloadListener {

        /**
         * 进度和状态回调
         *
         * @param progress    下载进度
         * @param downloadlen 已经下载的字节数
         */
        void onProgress(float progress, long downloadlen);

        /**
         * 开始下载
         *
         * @param filelen     文件总字节数
         * @param downloadlen 已经下载的字节数
         */
        void onStart(long filelen, long downloadlen);

        /**
         * 下载完成回调
         */
        void onComplete(File saveFile);

        /**
         * 下载出错
         *
         * @param error 错误
         */
        void onError(Exception error);

        /**
         * 取消或者暂停
         */
        void onStop();

    }

}
