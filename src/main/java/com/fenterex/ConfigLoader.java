package com.fenterex;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's server addresses: the hosts that the answers hand out (the first one is the base, the
 * others stand in when a request times out) and the page and report addresses that the init and
 * login answers set.
 */
public class ConfigLoader {
    private static final List<String> hosts = new ArrayList<>();

    /** The host that requests go to, "" until an answer has named one. */
    public static String base = "";
    /** The channel value that request bodies carry. */
    public static String cp = "";

    public static String payUrl = "";
    public static String menuTabTwoUrl = "";
    public static String menuTabThreeUrl = "";
    public static String menuTabOneUrl = "";
    public static String serviceTermsUrl = "";
    public static String userAgreementUrl = "";
    public static String bundleDir = "";
    public static String onlineReportUrl = "";
    public static String sendSmsCodePath = "";
    public static String pageBase = "";
    public static String logActionUrl = "";
    public static String indexPath = "";
    public static String headerTemplate = "";

    /** Takes up the hosts that earlier answers saved. */
    public static void load(Context context) {
        hosts.clear();
        hosts.addAll(AccountStore.getUrls(context));
        base = hosts.isEmpty() ? "" : hosts.get(0);
    }

    /** The same address on the next saved host, or null when no host is left to try. */
    public static String substituteNext(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getAuthority() == null) {
            return null;
        }
        String current = uri.getScheme() + "://" + uri.getAuthority();
        int next = hosts.indexOf(current) + 1;
        if (next >= hosts.size()) {
            return null;
        }
        return hosts.get(next) + url.substring(current.length());
    }
}
