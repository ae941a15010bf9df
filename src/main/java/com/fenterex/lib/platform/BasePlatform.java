/*
 * Gives each platform integration a shared base. Most ILSApi lifecycle hooks are empty, and login
 * and the three-argument pay defer to the subclass's loginPlatform and payPlatform. Logout clears
 * saved login state, the cached user, HTTP state and pending login messages, then notifies the
 * listener. Pause, resume and exit drive the action log and the action counter.
 */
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
    /**
     * Static, so all instances share one value; the two-argument pay passes it to PayManager with
     * every order.
     */
    public static String pdata = "";
    public Context context;
    public GameData gameData;
    /**
     * Starts as an empty JSONObject and is replaced whole by reportData, not merged.
     */
    public JSONObject gameInfo;
    public LSListener lsListener;

    protected abstract void loginPlatform(Context context, LSListener listener);

    protected abstract void payPlatform(Context context, LSOrder order, String pData, LSListener listener);

    @Override
    public void addCallback(LSListener listener) {
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void init(Context context) {
    }

    public abstract void initPlatform(Context context);

    @Override
    public void logAction(Context context, LSLogActionData data) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * ActionLogImp.onCreate runs during construction, matching the onDestroy call. The listener
     * must be non-null, because logout and exit call it without a check.
     */
    public BasePlatform(Context context, GameData gameData, LSListener listener) {
        this.gameInfo = new JSONObject();
        this.context = context;
        this.gameData = gameData;
        this.lsListener = listener;
        ActionLogImp.onCreate(context);
    }

    @Override
    public void onDestroy() {
        ActionLogImp.onDestroy(this.context);
        SdkLoginManager.getInstance().cancelPendingMessages();
    }

    @Override
    public void reportData(JSONObject jsonObject) {
        this.gameInfo = jsonObject;
    }

    @Override
    public void setContext(Context context) {
    }

    protected void loginByPartner(Context context, PartnerLoginBean partnerLoginBean) {
        loginByPartner(context, partnerLoginBean, null);
    }

    /**
     * The bean's JSON form goes in the account argument and its ptoken in the password argument.
     * callback may be null, as the two-argument overload passes.
     */
    protected void loginByPartner(Context context, PartnerLoginBean partnerLoginBean, Callback callback) {
        SdkLoginManager.getInstance().requestLogin(context, partnerLoginBean.toJson(), partnerLoginBean.getPtoken(), callback);
    }

    @Deprecated
    protected void loginDataCallBack(Context context, String account, String password) {
        SdkLoginManager.getInstance().requestLogin(context, account, password, null);
    }

    @Deprecated
    protected void loginDataCallBack(Context context, String account, String password, Callback callback) {
        SdkLoginManager.getInstance().requestLogin(context, account, password, callback);
    }

    @Override
    public boolean isLogin(Context context) {
        AccountInfo user = CoreData.getInstance().getUser();
        // Login state comes from the cached CoreData user, so a null user or an empty account
        // counts as logged out.
        return user != null && !TextUtils.isEmpty(user.getAccount());
    }

    @Override
    public void login(Context context) {
        loginPlatform(context, this.lsListener);
    }

    @Override
    public void logout(Context context) {
        // The clearing steps run in order inside one try. If one throws, the rest are skipped, but
        // the finally block still calls lsListener.logout.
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

    @Override
    public void onPause() {
        ActionLogImp.onPause(this.context);
        // The counter is stopped here and started again in onResume, so it follows the activity's
        // pause and resume calls.
        ActionCounter.getInstance().stop();
    }

    @Override
    public void onResume() {
        ActionLogImp.onResume(this.context);
        ActionCounter.getInstance().start();
    }

    @Override
    public void pay(Context context, LSOrder order) {
        // Subclasses that don't override this send orders straight to PayManager with the shared
        // pdata, bypassing payPlatform.
        PayManager.getInstance().submitOrder(context, order, pdata);
    }

    public void pay(Context context, LSOrder order, String pData) {
        NativeBridge.decode(new byte[]{}, new byte[]{});
        // This overload goes through the subclass's payPlatform with the caller's pData and the
        // stored listener.
        payPlatform(context, order, pData, this.lsListener);
    }

    @Override
    public void exit(Context context) {
        // The counter reports with 1 before the listener's exit callback runs.
        ActionCounter.getInstance().report(1);
        this.lsListener.exit();
    }
}
