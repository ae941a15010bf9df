/*
 * Builds an optional progress dialog from a context and passes it, together with the string
 * returned by NativeBridge.oOoOo00Oo0Oo as the method, to the task classes that run each request.
 * The dialog is created once per requester, so every request sent through the same instance shares
 * it.
 */
package com.fenterex.lib.http;

import android.app.Dialog;
import android.content.Context;

import com.fenterex.lib.views.weidgets.TipDialog;
import com.belviren.NativeBridge;

public class HttpRequester {
    /**
     * Stays null when no progress display was requested or no context was given; RequestTask then
     * skips showing and dismissing.
     */
    private Dialog dialog;

    public HttpRequester(Context context, boolean showProgress, boolean cancelable) {
        if (showProgress && context != null) {
            dialog = new TipDialog(context);
            dialog.setCancelable(cancelable);
        }
    }

    public void sendRequest(int type, String url, String body, Callback callback) {
        HttpRequestTask.start(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), type, url, body, dialog, callback);
    }

    public void executeRequest(String url, Callback callback, boolean decodeResponse, boolean showToast) {
        // No body is passed, and the decode and toast flags must be set before executeAsync starts
        // the task.
        RequestTask task = new RequestTask(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), url, null, callback, dialog);
        task.setDecodeResponse(decodeResponse);
        task.setShowToast(showToast);
        task.executeAsync();
    }
}
