/*
 * Handles the account-and-password login screen on behalf of a LoginRegisterActivity. It opens the
 * web dialog, switches the activity to another mode, and shows a saved-account popup anchored to a
 * view. Before a password login is handed to the SdkLoginManager singleton, it checks the username
 * and then the password.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.moudle.login.view.popview.AccountPopupWindow;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.WebDialog;

public class LoginController {
    private final Context context;
    private final LoginRegisterActivity activity;
    private WebDialog webDialog;
    private AccountPopupWindow popupView;

    public LoginController(Context context, LoginRegisterActivity activity) {
        this.context = context;
        this.activity = activity;
    }
    public void showWebDialog() {
        // The dialog is created on first use and then reused, so repeated calls show the same
        // instance.
        if (this.webDialog == null) {
            this.webDialog = new WebDialog(this.activity);
        }
        this.webDialog.show();
    }

    public void showPhoneLoginPage() {
        // Asks the activity to switch to mode 4, with 0 as the second argument.
        this.activity.switchMode(4, 0);
    }

    public void showPopup(View anchor, CheckBox checkBox, AccountPopupWindow.OnAccountSelectedListener listener) {
        String highlightColor = com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{});
        // A new popup is built on every call and replaces the previous reference, so only the
        // latest popup stays reachable here.
        this.popupView = new AccountPopupWindow(this.activity, highlightColor);
        this.popupView.togglePopup(anchor, checkBox, 93, listener);
    }

    public void login(String username, String password) {
        // The username is checked first, so when both fields are empty only the username message
        // is shown.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.toast(this.context, com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{}));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.toast(this.context, com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{}));
        } else {
            // The activity is passed as the last argument, so it receives the result of the login
            // request.
            SdkLoginManager.getInstance().loginWithPassword(this.context, username, password, this.activity);
        }
    }
}
