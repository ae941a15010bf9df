/*
 * Singleton entry point that starts the SDK. init loads game data and common request parameters,
 * then requests remote configuration with an InitCallback, which calls showSplash on success.
 * showSplash either shows a SplashDialog whose SplashCallback holds the initializer, or goes
 * straight to autoLogin. autoLogin switches the listener between show and hide from stored session
 * counters. When quiet login applies, it logs in with the saved credentials, with the newest
 * stored account, or through a quick login.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.http.HttpClient;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.model.SDKCommonParams;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.moudle.login.view.popview.FloatMenuActivity;
import com.fenterex.lib.utils.AccountStorage;
import com.fenterex.lib.utils.DeviceIdentity;

import java.util.ArrayList;

public class SdkInitializer extends SdkHolder {

    private static SdkInitializer instance = null;

    /**
     * Created on the first call; the lock only guards that creation.
     */
    public static SdkInitializer getInstance() {
        if (instance == null) {
            synchronized (SdkInitializer.class) {
                if (instance == null) {
                    instance = new SdkInitializer();
                }
            }
        }
        return instance;
    }


    public void init(Context context) {
        FloatMenuActivity.lastTabType = 1;
        // The shared gameData must be set here before the callback path reaches showSplash and
        // autoLogin.
        gameData = GameData.get(context);
        AppConfig.debug = gameData.getDebug() == 1;
        GameCore.sdkCommonParams = new SDKCommonParams.Builder()
                .setRefer(GameCore.getRefer(context))
                .build();

        // The request is asynchronous; the flow continues in InitCallback.
        HttpClient.getInstance().loadConfig(context, new InitCallback(this, context));
    }

    final synchronized void autoLogin() {
        // onShow is called only when both stored counters are zero; any other state calls onHide.
        if (AccountStore.sessionCount == 0 && AccountStore.sessionFlag == 0) {
            listener.onShow();
        } else {
            listener.onHide();
        }

        // 判断是否自动快速登录
        if (gameData.isUseQuietLogin()
                && !AppState.loginDisabled
                && !LSCore.getInstance().isLogin(CoreData.getInstance().getContext())) {
            String account = AccountStore.getAccount(CoreData.getInstance().getContext());
            String password = AccountStore.getPassword(CoreData.getInstance().getContext());
            // Both saved values must be non-empty; otherwise the stored account list is used.
            if (!account.isEmpty() && !password.isEmpty()) {
                // 有上次登录保存记录，使用上次登录记录
                SdkLoginManager.getInstance().loginWithPassword(CoreData.getInstance().getContext(),
                        account, password, null);
            } else {
                ArrayList<AccountInfo> accountInfoList = (ArrayList) AccountStorage.loadAccounts(CoreData.getInstance().getContext());
                if (accountInfoList.size() > 0) {
                    // 使用最新账号
                    account = accountInfoList.get(accountInfoList.size() - 1).getAccount();
                    password = accountInfoList.get(accountInfoList.size() - 1).getPassword();
                    AccountStore.saveAccount(CoreData.getInstance().getContext(), account);
                    AccountStore.savePassword(CoreData.getInstance().getContext(), password);

                    SdkLoginManager.getInstance().loginWithPassword(CoreData.getInstance().getContext(),
                            account, password, null);
                } else {
                    // With no stored accounts, a quick login is requested using a value from
                    // DeviceIdentity.getRandomNumber.
                    SdkLoginManager.getInstance().requestQuickLogin(CoreData.getInstance().getContext(),
                            DeviceIdentity.getRandomNumber(CoreData.getInstance().getContext(), 6), null);
                }
            }
        }
    }

    static void showSplash(SdkInitializer initializer) {
        // The splash is shown only when its flag is 1; in every other case, including a null
        // gameData, login proceeds immediately.
        if (gameData != null && gameData.getIsSplashShow() == 1) {
            new SplashDialog(CoreData.getInstance().getContext()).setCallback(new SplashCallback(initializer)).show();
        } else {
            CoreData.getInstance().getListener();
            initializer.autoLogin();
        }
    }
}
