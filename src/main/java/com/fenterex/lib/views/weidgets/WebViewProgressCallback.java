/*
 * Forwards ProgressWebView page events to a BaseCommonWebView. It toggles the close button, marks
 * that loading was shown, and sets the title. On dismissLoading it destroys the inner web view and
 * notifies the close listener.
 */
package com.fenterex.lib.views.weidgets;

import android.view.View;

class WebViewProgressCallback implements ProgressWebView.PageStateListener {
    final BaseCommonWebView webView;

    WebViewProgressCallback(BaseCommonWebView baseCommonWebView) {
        this.webView = baseCommonWebView;
    }

    @Override
    public void showCloseButton() {
        this.webView.closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCloseButton() {
        this.webView.closeButton.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        this.webView.loadingShown = true;
    }

    @Override
    public void updateTitle(String title) {
        this.webView.setTitle(title);
    }

    @Override
    public void dismissLoading() {
        // The inner web view is destroyed and the close listener notified only when
        // progressWebView is non-null. A missing closeListener is skipped.
        if (this.webView.progressWebView != null) {
            this.webView.progressWebView.destroy();
            if (this.webView.closeListener != null) {
                this.webView.closeListener.onClose();
            }
        }
    }
}
