/*
 * Implements ProgressWebView's page-state callbacks so that the only reaction is dismissing the
 * held dialog once loading finishes; the close-button, loading and title callbacks do nothing.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;

class DismissPageListener implements ProgressWebView.PageStateListener {
    final Dialog dialog;

    DismissPageListener(Dialog dialog) {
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
