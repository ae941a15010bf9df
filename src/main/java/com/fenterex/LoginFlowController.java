/*
 * Drives the code-based login steps for a LoginRegisterActivity. It validates a phone number and
 * posts an SMS-code request to the configured path, starts a quick login with a random six-digit
 * code, and logs in with an account and code, toasting the server message on failure. It also
 * switches the activity between modes and lazily creates and reuses its web and tip dialogs. Each
 * step reads endpoints and URLs from static ConfigLoader fields.
 */
package com.fenterex;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.http.HttpClient;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.DeviceIdentity;
import com.fenterex.lib.utils.ResourceHelper;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.WebDialog;
import com.fenterex.lib.views.weidgets.WebViewDialog4;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFlowController {


    private final LoginRegisterActivity activity;
    private WebDialog webDialog;
    private WebViewDialog4 tipDialog;

    public void sendSmsCode(String phone, Callback callback) {
        // A number without the required decoded prefix gets a localized toast, and no request is
        // sent.
        if (!phone.startsWith(com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{}))) {
            ToastUtil.toast(this.activity, ResourceHelper.getString2(this.activity, com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{})));
        } else {
            SdkLoginManager.getInstance();
            HttpClient.getInstance();
            try {
                HashMap<String, String> params = new HashMap<>();
                // The request carries two entries: a fixed decoded key/value pair and the phone
                // number under its own decoded key.
                params.put(com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{}), com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{}));
                params.put(com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{}), phone);
                // The two trailing flags are passed as true and false to postMap, and the callback
                // receives the response.
                HttpClient.getInstance().postMap(this.activity, ConfigLoader.sendSmsCodePath, params, callback, true, false);
            } catch (Exception e) {
                // A failure while building or posting the request is only printed, so the callback
                // is not invoked in that case.
                e.printStackTrace();
            }
        }
    }

    public LoginFlowController(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    public void quickLogin() {
        // DeviceIdentity produces a random value of length 6, which is sent as the code for the
        // quick-login request.
        String code = DeviceIdentity.getRandomNumber(this.activity, 6);
        SdkLoginManager.getInstance().requestQuickLogin(this.activity, code, this.activity);
    }

    public void showPasswordPage() {
        this.activity.switchMode(5, 0);
    }

    public void showSavedAccountPage() {
        this.activity.switchMode(1, 0);
    }

    public void showTip(int type) {
        if (this.tipDialog == null) {
            this.tipDialog = new WebViewDialog4(this.activity);
        }

        this.tipDialog.show();
        // A type of 0 loads the service-terms URL, and any other value loads the user-agreement
        // URL.
        this.tipDialog.loadUrl(type == 0 ? ConfigLoader.serviceTermsUrl : ConfigLoader.userAgreementUrl);
    }

    public void loginWithCode(String account, String code) {
        SdkLoginManager.getInstance().requestLogin(this.activity, account, code, new Callback() {
            @Override
            public void callback(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // With -1 as the fallback, a missing status field counts as failure, just like
                    // any non-zero status. In both cases the message field is toasted.
                    if (json.optInt(com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{}), -1) != 0) {
                        ToastUtil.mctoast(LoginFlowController.this.activity, json.optString(com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{})));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON gets a fixed decoded toast instead of the
                    // server message.
                    ToastUtil.mctoast(LoginFlowController.this.activity, com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{}));
                }

            }
        });
    }

    public void showWebDialog() {
        if (this.webDialog == null) {
            this.webDialog = new WebDialog(this.activity);
        }

        this.webDialog.show();
    }
}
