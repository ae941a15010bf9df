package com.fenterex.lib.http;

import android.content.Context;
import android.net.Uri;

import com.fenterex.AccountInfo;
import com.fenterex.AccountStore;
import com.fenterex.ApiUrls;
import com.fenterex.ConfigLoader;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.bean.DeviceInfo;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.utils.DeviceIdentity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's server calls: each builds its body and sends it through HttpRequester; the answer, or
 * the error that the request layer makes, goes to the caller's Callback on the main thread.
 */
public class HttpClient {
    private static final HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    /** The init config request, with the device info and the SDK's common parameters. */
    public void loadConfig(Context context, Callback callback) {
        postJson(context, ApiUrls.INIT, withDeviceInfo(context, new JSONObject()), callback, false, 0);
    }

    /** Login with an account and its password. */
    public void login(Context context, String account, String password, boolean showProgress, Callback callback) {
        AccountInfo info = new AccountInfo();
        info.setAccount(account);
        info.setPassword(password);
        postJson(context, ApiUrls.LOGIN, toJson(info), callback, showProgress, 0);
    }

    /** Quick login: a new account with the generated password. */
    public void quickLogin(Context context, String password, Callback callback) {
        AccountInfo info = new AccountInfo();
        info.setPassword(password);
        postJson(context, ApiUrls.REGISTER, toJson(info), callback, false, 0);
    }

    /** The role report. */
    public void reportRole(Context context, JSONObject json, Callback callback) {
        postJson(context, ApiUrls.ROLE_REPORT, json, callback, false, 0);
    }

    /** Sends the device info alone (the privacy policy was refused). */
    public void uploadDeviceInfo(Context context, Callback callback) {
        postJson(context, ApiUrls.DEVICE_INFO, withDeviceInfo(context, new JSONObject()), callback, false, 0);
    }

    /** Sends a log with the device info added; nothing waits for the answer. What {@code flag} means is not known. */
    public void postWithDeviceInfo(Context context, String url, JSONObject json, boolean flag) {
        postJson(context, url, withDeviceInfo(context, json), null, false, 0);
    }

    /** Posts a JSON body; {@code type} is the body's encoding mode. */
    public void postJson(Context context, String url, JSONObject json, Callback callback, boolean showProgress, int type) {
        new HttpRequester(context, showProgress, false).sendRequest(type, address(url), json.toString(), callback);
    }

    /** Posts parameters as a JSON body; the flags are the progress dialog's show and cancelable. */
    public void postMap(Context context, String url, HashMap<String, String> params, Callback callback,
                        boolean showProgress, boolean cancelable) {
        new HttpRequester(context, showProgress, cancelable)
                .sendRequest(0, address(url), CoreData.getInstance().mapToJsonData(params), callback);
    }

    /** An address without a scheme is a path on the current host. */
    private static String address(String url) {
        return Uri.parse(url).getScheme() == null ? ConfigLoader.base + url : url;
    }

    private static JSONObject toJson(Object bean) {
        try {
            return new JSONObject(AccountStore.toJson(bean));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds the SDK's common parameters and the device id to the body. */
    private static JSONObject withDeviceInfo(Context context, JSONObject body) {
        DeviceInfo device = new DeviceInfo();
        device.setDev(DeviceIdentity.getDeviceId(context));
        try {
            for (Object part : new Object[]{GameCore.sdkCommonParams, device}) {
                JSONObject json = part == null ? new JSONObject() : toJson(part);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    body.put(key, json.get(key));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }
}
