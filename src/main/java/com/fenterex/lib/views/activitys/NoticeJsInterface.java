/*
 * Page script calls fhyxan through the bridge to toggle the activity's tip button. A status of 1
 * shows the button and any other value hides it. The call does nothing once the activity is
 * finishing.
 */
package com.fenterex.lib.views.activitys;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenterex.lib.utils.WebViewJsBridge;

class NoticeJsInterface extends WebViewJsBridge {

    final NoticeActivity activity;

    NoticeJsInterface(NoticeActivity activity, WebView sdkWebView, ContentController callback) {
        super(sdkWebView, callback);
        this.activity = activity;
    }

    // 由页面脚本按名称调用，控制提示按钮显示
    @JavascriptInterface
    public void fhyxan(final int status) {
        if (activity.isFinishing()) {
            return;
        }
        if(activity.tipView == null) {
            return;
        }
        // JavascriptInterface methods do not run on the UI thread, so the visibility change is
        // posted to it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.tipView.setVisibility(status == 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });

    }
}
