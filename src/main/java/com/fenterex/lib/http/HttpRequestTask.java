package com.fenterex.lib.http;

import android.app.Dialog;

/**
 * Starts one request of HttpRequester: the body goes to the address through RequestTask and
 * HttpUtil, and the answer (or the error) to the callback.
 */
public class HttpRequestTask {

    /** {@code type} is the body's encoding mode, which RequestTask's encoding does not vary. */
    public static void start(String method, int type, String url, String body, Dialog dialog, Callback callback) {
        new RequestTask(method, url, body, callback, dialog).executeAsync();
    }
}
