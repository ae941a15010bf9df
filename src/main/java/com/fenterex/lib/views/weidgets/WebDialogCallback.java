/*
 * Page state listener for a WebPopupDialog. Only dismissLoading acts, by closing the dialog; every
 * other callback is ignored.
 */
package com.fenterex.lib.views.weidgets;

class WebDialogCallback implements ProgressWebView.PageStateListener {
    final WebPopupDialog dialog;

    @Override
    public void showLoading() {
    }

    @Override
    public void updateTitle(String title) {
    }

    WebDialogCallback(WebPopupDialog webPopupDialog) {
        this.dialog = webPopupDialog;
    }

    @Override
    public void dismissLoading() {
        this.dialog.dismiss();
    }

    @Override
    public void showCloseButton() {
    }

    @Override
    public void hideCloseButton() {
    }
}
