package com.fenterex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenterex.lib.http.HttpRequester;

/**
 * The address that a login answer leaves to be called once the login is through: sent after the
 * given delay through HttpRequester; a logout drops what has not been sent yet.
 */
public class HttpRequest {
    /** The kind of login that left the address. */
    public enum Mode {
        PASSWORD, QUICK
    }

    private static final HttpRequest instance = new HttpRequest();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static HttpRequest getInstance() {
        return instance;
    }

    public void send(final Context context, Mode mode, int delayMillis, final String url) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new HttpRequester(context, false, false).executeRequest(url, null, false, false);
            }
        }, delayMillis);
    }

    public void clear() {
        handler.removeCallbacksAndMessages(null);
    }
}
