package com.fenterex.lib.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenterex.AccountInfo;
import com.fenterex.AccountStore;
import com.fenterex.HttpRequest;
import com.fenterex.PayManager;
import com.fenterex.SdkLoginManager;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.ad.analytics.ActionLogImp;
import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.bean.PartnerLoginBean;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.utils.ActionCounter;
import com.belviren.NativeBridge;

import org.json.JSONObject;

public abstract class BasePlatform implements ILSApi {
    public static String pdata = "";
    public Context context;
    public GameData gameData;
    public JSONObject gameInfo;
    public LSListener lsListener;

    protected abstract void loginPlatform(Context context, LSListener lSListener);

    protected abstract void payPlatform(Context context, LSOrder lSOrder, String str, LSListener lSListener);

    @Override // com.fenterex.lib.ILSApi
    public void addCallback(LSListener lSListener) {
    }

    @Override // com.fenterex.lib.ILSApi
    public void init(Activity activity) {
    }

    @Override // com.fenterex.lib.ILSApi
    public void init(Context context) {
    }

    public abstract void initPlatform(Context context);

    @Override // com.fenterex.lib.ILSApi
    public void logAction(Context context, LSLogActionData lSLogActionData) {
    }

    @Override // com.fenterex.lib.ILSApi
    public void onActivityResult(int i, int i2, Intent intent) {
    }

    @Override // com.fenterex.lib.ILSApi
    public void onNewIntent(Intent intent) {
    }

    @Override // com.fenterex.lib.ILSApi
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
    }

    @Override // com.fenterex.lib.ILSApi
    public void onRestart() {
    }

    @Override // com.fenterex.lib.ILSApi
    public void onStart() {
    }

    @Override // com.fenterex.lib.ILSApi
    public void onStop() {
    }

    public BasePlatform(Context context, GameData gameData, LSListener lSListener) {
        JSONObject jSONObject = new JSONObject();
        this.gameInfo = jSONObject;
        this.context = context;
        this.gameData = gameData;
        this.lsListener = lSListener;
        ActionLogImp.onCreate(context);
    }

    @Override // com.fenterex.lib.ILSApi
    public void onDestroy() {
        ActionLogImp.onDestroy(this.context);
        SdkLoginManager.getInstance().cancelPendingMessages();
    }

    @Override // com.fenterex.lib.ILSApi
    public void reportData(JSONObject jSONObject) {
        this.gameInfo = jSONObject;
    }

    @Override // com.fenterex.lib.ILSApi
    public void setContext(Context context) {
    }

    protected void loginByPartner(Context context, PartnerLoginBean partnerLoginBean) {
        loginByPartner(context, partnerLoginBean, null);
    }

    protected void loginByPartner(Context context, PartnerLoginBean partnerLoginBean, Callback callback) {
        SdkLoginManager.getInstance().requestLogin(context, partnerLoginBean.toJson(), partnerLoginBean.getPtoken(), callback);
    }

    @Deprecated
    protected void loginDataCallBack(Context context, String str, String str2) {
        SdkLoginManager.getInstance().requestLogin(context, str, str2, (Callback) null);
    }

    @Deprecated
    protected void loginDataCallBack(Context context, String str, String str2, Callback callback) {
        SdkLoginManager.getInstance().requestLogin(context, str, str2, callback);
    }

    @Override // com.fenterex.lib.ILSApi
    public boolean isLogin(Context context) {
        AccountInfo user = CoreData.getInstance().getUser();
        return user != null && !TextUtils.isEmpty(user.getAccount());
    }

    @Override // com.fenterex.lib.ILSApi
    public void login(Context context) {
        loginPlatform(context, this.lsListener);
    }

    @Override // com.fenterex.lib.ILSApi
    public void logout(Context context) {
        try {
            AccountStore.setLoggedIn(context, false);
            CoreData.getInstance().setUser(null);
            HttpRequest.getInstance().clear();
            SdkLoginManager.getInstance().cancelPendingMessages();
            context.sendBroadcast(new Intent(NativeBridge.decode(new byte[]{}, new byte[]{})));
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            this.lsListener.logout();
        }
    }

    @Override // com.fenterex.lib.ILSApi
    public void onPause() {
        ActionLogImp.onPause(this.context);
        ActionCounter.getInstance().stop();
    }

    @Override // com.fenterex.lib.ILSApi
    public void onResume() {
        ActionLogImp.onResume(this.context);
        ActionCounter.getInstance().start();
    }

    @Override // com.fenterex.lib.ILSApi
    public void pay(Context context, LSOrder lSOrder) {
        PayManager.getInstance().submitOrder(context, lSOrder, pdata);
    }

    public void pay(Context context, LSOrder lSOrder, String str) {
        NativeBridge.decode(new byte[]{}, new byte[]{});
        payPlatform(context, lSOrder, str, this.lsListener);
    }

    @Override // com.fenterex.lib.ILSApi
    public void exit(Context context) {
        ActionCounter.getInstance().report(1);
        this.lsListener.exit();
    }
}
