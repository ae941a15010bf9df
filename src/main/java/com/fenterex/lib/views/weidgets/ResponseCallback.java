package com.fenterex.lib.views.weidgets;

import android.content.Context;

import com.fenterex.LoginResponseParser;
import com.fenterex.AccountStore;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.belviren.NativeBridge;

import org.json.JSONObject;

class ResponseCallback implements Callback {
    final VerifyDialog owner;
    final Context context;
    final String account;
    final String password;

    ResponseCallback(VerifyDialog owner, Context context, String account, String password) {
        this.owner = owner;
        this.context = context;
        this.account = account;
        this.password = password;
    }

    @Override
    public void callback(String data) {
        if (owner.buttonLayout != null && !owner.buttonLayout.confirmButton.isEnabled()) {
            return;
        }
        try {
            boolean isLoginSuccess = LoginResponseParser.handleLoginResponse(
                    context,
                    data,
                    account,
                    password,
                    false
            );

            if (isLoginSuccess) {
                long nowTime = System.currentTimeMillis();
                long diffTime = nowTime - owner.showTime;
                long delay = (diffTime < 3000) ? (3000 - diffTime) : 0;
                owner.handler.sendEmptyMessageDelayed(1, delay);
            } else {
                JSONObject obj = new JSONObject(data);
                String msg = obj.getString(NativeBridge.decode(new byte[]{}, new byte[]{}));
                NativeBridge.decode(new byte[]{}, new byte[]{});

                VerifyDialog.handleResult(owner, msg, context, account);
                AccountStore.setLoggedIn(context, false);
                ToastUtil.mctoast(context, msg, 0L);
                owner.handler.sendEmptyMessageDelayed(2, 300);
            }
        } catch (Exception e) {
            AccountStore.setLoggedIn(context, false);
            ToastUtil.mctoast(context, NativeBridge.decode(new byte[]{}, new byte[]{}));
            owner.handler.sendEmptyMessageDelayed(2, 300);
        }
    }
}
