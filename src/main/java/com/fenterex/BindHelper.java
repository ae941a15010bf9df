/*
 * Wraps three account-binding requests made from an LSBindInfoActivity: binding a phone, binding
 * an ID card and sending an SMS code. Each one reads the current user's token from CoreData and
 * wraps the caller's BindCallback in an HTTP Callback. It then fills a string map with the inputs
 * and token under keys resolved through NativeBridge and sends it through the HttpClient
 * singleton. The response is parsed as JSON, and an integer field equal to 0 means success; a
 * missing field defaults to -1 and so counts as failure. On success the phone and ID-card paths
 * write the bound value into the cached user before notifying the listener.
 */
package com.fenterex;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.http.HttpClient;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.belviren.NativeBridge;

import java.util.HashMap;

import org.json.JSONObject;

public class BindHelper {

    /**
     * The activity is passed to every HttpClient call as its context, and it is also what
     * closePage finishes.
     */
    private final LSBindInfoActivity activity;
    public BindHelper(LSBindInfoActivity activity) {
        this.activity = activity;
    }
    // 绑定结果回调接口
    public interface BindCallback {
        void onSuccess();
        void onFailure(String errorMessage);
    }
    // 1. 绑定手机号
    public void bindPhone(String phone, String validCode, BindCallback listener) {
        // The token is read while the request is built, not when the response arrives, so a later
        // change to the cached user does not affect this request.
        String token = CoreData.getInstance().getUser().getToken();
        Callback callback = new Callback() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.optInt(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), -1) == 0) {
                        // 更新本地缓存的手机号
                        CoreData.getInstance().getUser().setPhone(phone);
                        // The cache is updated before onSuccess, so the listener already sees the
                        // new phone when it runs.
                        listener.onSuccess();
                    } else {
                        // The failure text is a string field of the response, with a
                        // NativeBridge-resolved fallback when that field is absent.
                        listener.onFailure(obj.optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}),
                                NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
                    }
                } catch (Exception e) {
                    listener.onFailure(e.getMessage());
                }
            }
        };
        try {
            // 请求参数
            HashMap<String, String> map = new HashMap<>();
            map.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), phone);
            map.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), validCode);
            map.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), token);
            // Besides the user's inputs and token, each request carries one fixed entry whose key
            // and value both come from NativeBridge.
            map.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}),
                    NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            HttpClient.getInstance()
                    .postJson(activity, ApiUrls.BIND_PHONE, new JSONObject(map), callback, true, 0);
        } catch (Exception e) {
            // A failure while building or sending the request is only printed, and the listener is
            // not called, so the caller gets no callback at all in that case.
            e.printStackTrace();
        }
    }
    // 2. 绑定身份证
    public void bindIdcard(String name, String idcard, BindCallback listener) {
        // Same flow as bindPhone; on success the ID-card number is stored in the cached user
        // instead of the phone.
        String token = CoreData.getInstance().getUser().getToken();
        Callback callback = new Callback() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.optInt(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), -1) == 0) {
                        // 更新本地身份证号
                        CoreData.getInstance().getUser().setIdcard(idcard);
                        listener.onSuccess();
                    } else {
                        listener.onFailure(obj.optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}),
                                NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
                    }
                } catch (Exception e) {
                    listener.onFailure(e.getMessage());
                }
            }
        };
        try {
            // 请求参数
            HashMap<String, String> map = new HashMap<>();
            map.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), name);
            map.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), idcard);
            map.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), token);
            map.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}),
                    NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            HttpClient.getInstance()
                    .postJson(activity, ApiUrls.BIND_IDCARD, new JSONObject(map), callback, true, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 3. 发送绑定手机的短信验证码
    public void sendCode(String phone, BindCallback listener) {
        String token = CoreData.getInstance().getUser().getToken();
        Callback callback = new Callback() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.optInt(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), -1) == 0) {
                        // Sending a code changes no local state, so success only notifies the
                        // listener.
                        listener.onSuccess();
                    } else {
                        listener.onFailure(obj.optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}),
                                NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
                    }
                } catch (Exception e) {
                    listener.onFailure(e.getMessage());
                }
            }
        };
        try {
            // 请求参数
            HashMap<String, String> map = new HashMap<>();
            map.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), phone);
            map.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), token);
            map.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}),
                    NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            // Unlike the two bind calls, this one hands the map to postMap directly instead of
            // converting it to a JSONObject body.
            HttpClient.getInstance()
                    .postMap(activity, ApiUrls.SUBMIT_BIND, map, callback, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 4. 关闭页面
    public void closePage() {
        activity.finish();
    }
}
