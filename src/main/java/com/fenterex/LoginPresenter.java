package com.fenterex;

import android.view.View;
import android.widget.CheckBox;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.moudle.login.view.popview.AccountPopupWindow;

/**
 * Presenter of the account-and-password page (mode 5). Its jobs are those of the other pages'
 * presenters, so it hands each to {@link LoginController} or {@link LoginFlowController}.
 */
public class LoginPresenter {
    private final LoginController controller;
    private final LoginFlowController flowController;

    public LoginPresenter(LoginRegisterActivity activity) {
        this.controller = new LoginController(activity, activity);
        this.flowController = new LoginFlowController(activity);
    }

    // 快速注册
    public void register() {
        flowController.quickLogin();
    }

    // 网页客服
    public void forgetPassword() {
        controller.showWebDialog();
    }

    // 手机号登录页
    public void otherLogin() {
        controller.showPhoneLoginPage();
    }

    public void showPopup(View anchor, CheckBox checkBox, AccountPopupWindow.OnAccountSelectedListener listener) {
        controller.showPopup(anchor, checkBox, listener);
    }

    // 手机号登录页
    public void onLoginClick() {
        controller.showPhoneLoginPage();
    }

    // 上次登录的账号页
    public void onHistoryClick() {
        flowController.showSavedAccountPage();
    }

    public void login(String account, String password) {
        controller.login(account, password);
    }
}
