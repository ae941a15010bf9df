/*
 * Default platform. Init reports code 0 at once. Exit shows a dialog unless the game data turns it
 * off. Login tries saved credentials, then the stored account list. Its pay override calls the
 * base pay, so orders go to PayManager, while payPlatform makes only a decode call.
 */
package com.fenterex.lib.platform;

import android.content.Context;

import com.fenterex.AccountInfo;
import com.fenterex.AccountStore;
import com.fenterex.ExitDialogHelper;
import com.fenterex.SdkLoginManager;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.utils.AccountStorage;
import com.fenterex.lib.utils.Logger;
import com.belviren.NativeBridge;

import java.util.ArrayList;

public class CorePlatform extends BasePlatform {
    private static final String TAG = NativeBridge.decode(new byte[]{}, new byte[]{});

    public CorePlatform(Context context, GameData gameData, LSListener listener) {
        super(context, gameData, listener);
    }

    @Override
    public void initPlatform(Context context) {
        // Reports code 0 to the listener right away, with no platform setup first.
        this.lsListener.init(0, NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    protected void payPlatform(Context context, LSOrder order, String pData, LSListener listener) {
        NativeBridge.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void pay(Context context, LSOrder order) {
        NativeBridge.decode(new byte[]{}, new byte[]{});
        super.pay(context, order);
    }

    @Override
    public void exit(Context context) {
        Logger.i(NativeBridge.decode(new byte[]{}, new byte[]{}));
        if (this.gameData.isDoNotShowExit()) {
            superExit(context);
        } else {
            ExitDialogHelper.getInstance().showDialog(context);
        }
    }

    /**
     * Exposes the base exit so that it can still be reached while this class's exit override shows
     * a dialog instead.
     */
    public void superExit(Context context) {
        super.exit(context);
    }

    @Override
    protected void loginPlatform(Context context, LSListener listener) {
        SdkLoginManager sdkLoginManager = SdkLoginManager.getInstance();
        NativeBridge.decode(new byte[]{}, new byte[]{});
        // A login already in progress is turned away: the CoreData listener gets code -1, and no
        // stored credentials are read.
        if (!AppState.loggingIn) {
            String savedAccount = AccountStore.getAccount(context);
            String savedPassword = AccountStore.getPassword(context);
            // Both saved values must differ from the empty string; a null value passes this test,
            // since "".equals(null) is false.
            if (!"".equals(savedAccount) && !"".equals(savedPassword)) {
                // A stored boolean under a decoded key, false by default, decides between logging
                // in directly with the saved pair and calling showLogin with 1.
                if (AccountStore.getBoolean(context, NativeBridge.decode(new byte[]{}, new byte[]{}), false)) {
                    sdkLoginManager.loginWithPassword(context, savedAccount, savedPassword, null);
                } else {
                    AccountStore.showLogin(context, 1);
                }
            } else {
                // No saved credentials: fall back to the most recent stored account
                ArrayList<AccountInfo> list = (ArrayList) AccountStorage.loadAccounts(context);
                if (list.size() > 0) {
                    // The last list entry is used; with three stored accounts that is index 2. Its
                    // pair is saved first, so a later call takes the saved-credentials branch.
                    String account = list.get(list.size() - 1).getAccount();
                    String password = list.get(list.size() - 1).getPassword();
                    AccountStore.saveAccount(context, account);
                    AccountStore.savePassword(context, password);
                    sdkLoginManager.loginWithPassword(context, account, password, null);
                } else {
                    // With no saved pair and no stored accounts, showLogin is called with 4.
                    AccountStore.showLogin(context, 4);
                }
            }
        } else {
            CoreData.getInstance().getListener().login(-1, NativeBridge.decode(new byte[]{}, new byte[]{}));
        }
    }
}
