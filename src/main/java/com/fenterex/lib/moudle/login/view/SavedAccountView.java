/*
 * Shows one remembered account with how long ago it last logged in, and lets the user log in with
 * it, pick another one, or switch pages. initView chooses the account with the same priority as
 * the main login form: first the stored account/password pair, then the last saved entry. The
 * chosen credentials go into savedAccount and savedPassword. The use button submits those fields,
 * and a popup selection or fillAccount replaces them. bindListeners uses the widgets found in
 * initView, so it must run after initView.
 */
package com.fenterex.lib.moudle.login.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenterex.AccountInfo;
import com.fenterex.AccountStore;
import com.fenterex.BaseView;
import com.fenterex.LoginController;
import com.fenterex.lib.moudle.login.view.popview.AccountPopupWindow;
import com.fenterex.lib.utils.AccountStorage;
import com.fenterex.lib.utils.DeviceIdentity;
import com.fenterex.lib.utils.ResourceHelper;
import com.belviren.NativeBridge;

import java.util.List;

/**
 * 最后登录账号View
 */
public class SavedAccountView extends BaseView {

    private TextView accountText;
    private TextView loginTimeText;
    private CheckBox dropdownCheck;
    private View selectBtn;
    private TextView useBtn;
    private TextView deleteBtn;
    /**
     * The click handler dereferences it without a check, so it must be set before clicks arrive.
     */
    private LoginController presenter;

    /**
     * Stays null when there is neither a stored pair nor a saved list, and the use button then
     * passes null credentials.
     */
    private String savedAccount;

    private String savedPassword;
    private View itemAnchor;

    @Override
    public void initView(Context context) {
        itemAnchor = findViewById(ResourceHelper.getMenuId(getContext(),NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        selectBtn = findViewById(ResourceHelper.getMenuId(getContext(),NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        dropdownCheck = findViewById(ResourceHelper.getMenuId(getContext(),NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        accountText = findViewById(ResourceHelper.getMenuId(getContext(),NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        loginTimeText = findViewById(ResourceHelper.getMenuId(getContext(),NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        deleteBtn = findViewById(ResourceHelper.getMenuId(getContext(),NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        useBtn = findViewById(ResourceHelper.getMenuId(getContext(),NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        String account = AccountStore.getAccount(mContext);
        String password = AccountStore.getPassword(mContext);
        List<AccountInfo> savedAccounts = AccountStorage.loadAccounts(mContext);
        // Fewer than two saved accounts leaves nothing else to pick, so the dropdown is hidden
        // while keeping its space.
        if(savedAccounts.size()<2){
            dropdownCheck.setVisibility(INVISIBLE);
        }
        if (!account.equals("") && !"".equals(password)) {
            accountText.setText(account);
            savedAccount = account;
            savedPassword = password;

            // The login time is read under a key made of a fixed prefix followed by the account,
            // with 0 as the default when no time is stored.
            long loginTime = AccountStore.getLong(mContext, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) + account, 0L);
            loginTimeText.setText(DeviceIdentity.formatTimeAgo(mContext, loginTime));
        } else if (savedAccounts.size() > 0) {
            // Falls back to the most recently appended entry, which is the last in the list.
            AccountInfo accountInfo =  savedAccounts.get(savedAccounts.size() - 1);
            savedAccount = accountInfo.getAccount();
            accountText.setText(savedAccount);
            savedPassword = accountInfo.getPassword();
            loginTimeText.setText(DeviceIdentity.formatTimeAgo(mContext, accountInfo.getLoginTime()));

        }
    }

    public SavedAccountView(Context context) {
        super(context, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
    }

    public void setPresenter(LoginController presenter) {
        this.presenter = presenter;
    }

    /**
     * Casts to LoginController, so any other type throws ClassCastException.
     */
    public void setPresenter(Object presenter) {
        setPresenter((LoginController) presenter);
    }

    @Override
    public void bindListeners() {
        OnClickListener onClickHandler = new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Ignores clicks while this view's animation is still running.
                Animation animation = getAnimation();
                if (animation != null && !animation.hasEnded()) {
                    return;
                }
                if (v == selectBtn) {
                    presenter.showWebDialog();
                } else if (v == dropdownCheck) {
                    presenter.showPopup(itemAnchor, dropdownCheck, new AccountPopupWindow.OnAccountSelectedListener() {
                        @Override
                        public void onDismissed() {
                            // Nothing in this view shows the dropdown again after a dismissal.
                            dropdownCheck.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAccountSelected(String account, String password, long loginTime) {
                            // Replaces the credentials the use button will submit, and refreshes
                            // the time label from the selected entry.
                            accountText.setText(account);
                            savedAccount = account;
                            savedPassword = password;
                            loginTimeText.setText(DeviceIdentity.formatTimeAgo(mContext, loginTime));
                        }
                    });
                } else if (v == useBtn) {
                    presenter.login(savedAccount, savedPassword);
                } else if (v == deleteBtn) {
                    // The delete button opens the phone-login page through the presenter. This
                    // view does not remove an account itself.
                    presenter.showPhoneLoginPage();
                }
            }
        };
        selectBtn.setOnClickListener(onClickHandler);
        dropdownCheck.setOnClickListener(onClickHandler);
        useBtn.setOnClickListener(onClickHandler);
        deleteBtn.setOnClickListener(onClickHandler);
    }

    /**
     * Updates the label and the credentials but not loginTimeText, so the previous account's time
     * stays on screen.
     */
    public void fillAccount(String account, String password) {
        accountText.setText(account);
        savedAccount = account;
        savedPassword = password;
    }

}
