package com.fenterex.lib.utils;

import android.content.Context;
import android.net.Uri;

import com.fenterex.AccountStore;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network warm-up run in the background once the user has agreed to the privacy terms.
 */
public class NetworkUtil {

    /** Resolves the saved server hosts ahead of the first request. */
    public static void preload(Context context) {
        for (String url : AccountStore.getUrls(context)) {
            try {
                InetAddress.getAllByName(Uri.parse(url).getHost());
            } catch (UnknownHostException e) {
                Logger.w(e.toString());
            }
        }
    }
}
