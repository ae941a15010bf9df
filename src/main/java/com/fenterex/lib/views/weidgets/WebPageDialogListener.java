/*
 * Passes page events from a ProgressWebView to its WebViewDialog4: hiding the close button copies
 * the web view's title into the dialog's title view, and dismissing loading closes the dialog,
 * while the other callbacks do nothing.
 */
package com.fenterex.lib.views.weidgets;

class WebPageDialogListener implements ProgressWebView.PageStateListener {

    final WebViewDialog4 owner;

    WebPageDialogListener(WebViewDialog4 dialog) {
        this.owner = dialog;
    }

    @Override
    public void showCloseButton() {
    }

    @Override
    public void hideCloseButton() {
        owner.titleView.setText(owner.webView.getTitle());

    }

    @Override
    public void updateTitle(String title) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
        owner.dismiss();
    }
}
