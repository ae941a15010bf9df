/*
 * Wraps any Dialog for WebViewJsBridge, making repeated show or dismiss calls no-ops.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;

import com.fenterex.lib.utils.WebViewJsBridge;

class DialogWrapper implements WebViewJsBridge.ContentController {
    final Dialog dialog;

    DialogWrapper(Dialog webDialog) {
        this.dialog = webDialog;
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void setCancelMode(int mode) {
        // Mode 1 makes the dialog non-cancelable; any other value makes it cancelable.
        dialog.setCancelable(mode != 1);
    }
}
