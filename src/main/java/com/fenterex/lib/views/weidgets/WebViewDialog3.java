package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;

import com.fenterex.lib.model.AppState;
import com.fenterex.lib.utils.ResourceHelper;
import com.belviren.NativeBridge;

public class WebViewDialog3 extends Dialog {
    private String url;
    private ProgressWebView webView;
    View contentView;
    private final Context context;
    private Thread invalidateThread;
    Handler dismissHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            AppState.dialogShowing = false;
            dismiss();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismissHandler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(NativeBridge.decode(new byte[]{}, new byte[]{}));
        contentView = inflater.inflate(ResourceHelper.getLayoutId(context, NativeBridge.decode(new byte[]{}, new byte[]{})), null);
        if (!TextUtils.isEmpty(this.url)) {
            this.webView = this.contentView.findViewById(ResourceHelper.getMenuId(this.context, NativeBridge.decode(new byte[]{}, new byte[]{})));
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Intent intent;
                    try {
                        Uri uri = Uri.parse(url);
                        intent = new Intent(NativeBridge.decode(new byte[]{}, new byte[]{}), uri);
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            this.webView.setDownloadListener(downloadListener);
            this.webView.setLoadingDialog(this);
            this.webView.setPageStateListener(new ProgressWebView.PageStateListener() {
                @Override
                public void showLoading() {
                }

                @Override
                public void dismissLoading() {
                    dismiss();
                }

                @Override
                public void updateTitle(String title) {
                }

                @Override
                public void showCloseButton() {
                }

                @Override
                public void hideCloseButton() {
                }
            });
            if (this.webView != null) {
                this.webView.setWebViewLoadUrl(this.url);
            }
            AppState.dialogShowing = true;
        }
        this.setContentView(this.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WebViewDialog3(Context context) {
        super(context, ResourceHelper.getAnimId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        this.context = context;
    }

    @Override
    public void onWindowFocusChanged(boolean windowFocus) {
        super.onWindowFocusChanged(windowFocus);
        if (windowFocus && invalidateThread == null) {
            invalidateThread = new Thread(new InvalidateTask());
            invalidateThread.start();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (invalidateThread != null) {
            invalidateThread.interrupt();
            invalidateThread = null;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    // Redraws the content view every 100 ms until the thread is interrupted
    class InvalidateTask implements Runnable {
        InvalidateTask() {
        }

        @Override
        public void run() {
            AppState.dialogShowing = true;

            while (true) {
                if (!Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }

                    WebViewDialog3.this.contentView.postInvalidate();
                    continue;
                }

                return;
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
