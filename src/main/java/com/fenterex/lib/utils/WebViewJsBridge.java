package com.fenterex.lib.utils;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The script object of the SDK's web pages and dialogs: the page closes, shows or locks its
 * dialog and reports its loading through it. Script calls arrive on a background thread, so each
 * one is handed to the web view's thread.
 */
public class WebViewJsBridge {

    protected final WebView webView;
    protected final ContentController controller;

    public WebViewJsBridge(WebView webView, ContentController controller) {
        this.webView = webView;
        this.controller = controller;
    }

    @JavascriptInterface
    public void dismiss() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                controller.dismiss();
            }
        });
    }

    @JavascriptInterface
    public void show() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                controller.show();
            }
        });
    }

    @JavascriptInterface
    public void setCancelMode(final int mode) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                controller.setCancelMode(mode);
            }
        });
    }

    @JavascriptInterface
    public void onProgressChanged(final int progress) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                controller.onProgressChanged(progress);
            }
        });
    }

    @JavascriptInterface
    public void onLoadStart() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                controller.onLoadStart();
            }
        });
    }

    /** What a page may do to the screen that holds it; each holder takes up the calls it needs. */
    public interface ContentController {
        default void dismiss() {
        }

        default void show() {
        }

        /** 1 locks the dialog against Back and outside taps, any other value frees it. */
        default void setCancelMode(int mode) {
        }

        default void onProgressChanged(int progress) {
        }

        default void onLoadStart() {
        }
    }
}
