/*
 * Opens a BaseCommonWebView on the address from the EXTRA_URL extra. Back steps through the page
 * history before closing the activity. The view's close callback finishes the activity, and its
 * retry callback reloads the same address.
 */
package com.fenterex.lib.views.activitys;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.fenterex.AccountStore;
import com.fenterex.lib.views.weidgets.BaseCommonWebView;
import com.belviren.NativeBridge;

public class WebViewActivity extends Activity {
    public static final String EXTRA_URL = NativeBridge.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_TITLE = NativeBridge.decode(new byte[]{}, new byte[]{});

    private BaseCommonWebView webView;

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the activity closes without an animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {

        if (webView.getProgressWebView().canGoBack()) {
            webView.getProgressWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountStore.configureWindow(getWindow());
        // Keeps a dialog-styled window open when the user touches outside it.
        setFinishOnTouchOutside(false);
        // setElevation exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View content = findViewById(android.R.id.content);
            content.setElevation(10);
        }

        getIntent().getStringExtra(EXTRA_TITLE);
        final String url = getIntent().getStringExtra(EXTRA_URL);
        webView = new BaseCommonWebView(this);
        webView.setWebViewCloseCallBack(new BaseCommonWebView.WebViewCloseCallback() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onRetry() {
                // Reloads the same address captured in onCreate, not the page the view last
                // showed.
                webView.loadUrl(url);
            }

        });
        setContentView(webView);
        webView.loadUrl(url);
    }


}
