package com.fenterex.lib.views.weidgets;

class DismissPageListener implements ProgressWebView.PageStateListener {
    final WebViewDialog dialog;

    DismissPageListener(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void showCloseButton() {

    }

    @Override
    public void hideCloseButton() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void updateTitle(String title) {

    }

    @Override
    public void dismissLoading() {
        this.dialog.dismiss();
    }
}
