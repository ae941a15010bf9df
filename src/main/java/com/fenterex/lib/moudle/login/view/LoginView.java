/*
 * Shows the account-and-password login form, prefills it from stored credentials and hands every
 * user action to a LoginPresenter. initView looks up each widget, wires text watchers that keep
 * the submit button and clear icons in step with the two fields, and chooses which credentials to
 * prefill. bindListeners then attaches one shared click handler that dispatches by view identity.
 * It uses the fields initView assigns, so initView must have run first. hasSavedAccounts is set in
 * initView and cleared when the account popup closes; while it is false,
 * setAccountDropdownVisibility does nothing.
 */
package com.fenterex.lib.moudle.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterex.AccountInfo;
import com.fenterex.AccountStore;
import com.fenterex.BaseView;
import com.fenterex.LoginPresenter;
import com.fenterex.lib.moudle.login.view.popview.AccountPopupWindow;
import com.fenterex.lib.utils.AccountStorage;
import com.fenterex.lib.utils.ResourceHelper;
import com.belviren.NativeBridge;

import java.util.List;

/**
 * 登录View
 */
public class LoginView extends BaseView {

    /**
     * Set through setPresenter; the click handler dereferences it without a check, so it must be
     * set before any click arrives.
     */
    private LoginPresenter presenter;
    private TextView registerBtn;
    private TextView forgetPwdBtn;
    private CheckBox accountDropdownBtn;
    private View otherLoginBtn;
    private View loginBtn;
    private View historyBtn;
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView submitBtn;
    private CheckBox showPasswordCheck;
    private ImageView clearAccountIcon;
    private ImageView clearPasswordIcon;
    private View accountAnchor;
    /**
     * True only when at least two saved accounts existed at init. It is cleared when the popup is
     * dismissed.
     */
    private boolean hasSavedAccounts;

    @Override
    public void initView(Context context) {
        // Each widget id is resolved at runtime through ResourceHelper.getMenuId with this view's
        // context; if an id is absent, findViewById yields null and the later setBackground or
        // listener calls on that widget throw.
        loginBtn = findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        accountAnchor = findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        otherLoginBtn = findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        accountDropdownBtn = findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        clearAccountIcon = findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        clearPasswordIcon = findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        registerBtn = findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        registerBtn.setBackground(AccountStore.getButtonBackground(context));
        forgetPwdBtn = findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        forgetPwdBtn.setBackground(AccountStore.getButtonBackground(context));
        accountEdit = findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        passwordEdit = findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        submitBtn = findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        submitBtn.setBackground(PhoneLoginView.buildButtonBackground(getContext()));
        showPasswordCheck = findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        historyBtn = findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        // Puts the cursor after any text already present.
        accountEdit.setSelection(accountEdit.getText().length());
        // Restricts the account field to numeric input.
        accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        accountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher tests its own field and the other one, so submit is enabled only
                // when both are non-empty. Example: account "123" and empty password gives
                // disabled; typing "a" as the password gives enabled.
                submitBtn.setEnabled(s.length()>0&&passwordEdit.getText().length()>0);
                // The clear icon shows only while the field has text.
                clearAccountIcon.setVisibility(s.length() == 0 ? GONE : VISIBLE);
            }
        });
        passwordEdit.setSelection(passwordEdit.getText().length());
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                submitBtn.setEnabled(s.length()>0&&accountEdit.getText().length()>0);
                clearPasswordIcon.setVisibility(s.length() == 0 ? GONE : VISIBLE);
            }
        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard submits only when submit is enabled, and returns true to
                // consume the action. Otherwise false lets the default IME handling run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (submitBtn.isEnabled()) {
                        submitBtn.performClick();
                        return true;
                    }
                }
                return false;
            }
        });
        // Prefill order: the stored account/password pair wins when both are non-empty; otherwise
        // the last entry of the saved list is used; otherwise the fields stay as they are.
        String account = AccountStore.getAccount(mContext);
        String password = AccountStore.getPassword(mContext);
        List<AccountInfo> savedAccounts = AccountStorage.loadAccounts(mContext);

        if (!account.equals("") && !"".equals(password)) {
            accountEdit.setText(account);
            passwordEdit.setText(password);
        } else if (savedAccounts.size() > 0) {
            // The last list entry is taken. Example: three saved accounts gives index 2.
            accountEdit.setText(savedAccounts.get(savedAccounts.size() - 1).getAccount());
            passwordEdit.setText(savedAccounts.get(savedAccounts.size() - 1).getPassword());
        }
        // INVISIBLE hides the history button but keeps its layout space.
        if (savedAccounts.isEmpty()) {
            historyBtn.setVisibility(INVISIBLE);
        }
        // The dropdown only appears with two or more saved accounts, because a single one is
        // already prefilled. Example: one saved account gives GONE and the flag false.
        if (savedAccounts.size() < 2) {
            accountDropdownBtn.setVisibility(GONE);
            hasSavedAccounts = false;
        } else {
            accountDropdownBtn.setVisibility(View.VISIBLE);
            hasSavedAccounts = true;
        }

    }

    public LoginView(Context context) {
        super(context, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
    }

    /**
     * Changes the dropdown only while hasSavedAccounts is true and the widget was found. After a
     * dismissal it does nothing.
     */
    private void setAccountDropdownVisibility(int visibility) {
        if (accountDropdownBtn != null && hasSavedAccounts) {
            accountDropdownBtn.setVisibility(visibility);
        }
    }

    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Casts to LoginPresenter, so any other type throws ClassCastException.
     */
    public void setPresenter(Object presenter) {
        setPresenter((LoginPresenter) presenter);
    }

    @Override
    public void bindListeners() {
        OnClickListener onClickHandler = new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Ignores clicks while this view's animation has started but not ended.
                Animation animation = getAnimation();
                if (animation != null && !animation.hasEnded()) {
                    return;
                }
                if (v == registerBtn) {
                    presenter.register();
                } else if (v == forgetPwdBtn) {
                    presenter.forgetPassword();
                } else if (v == otherLoginBtn) {
                    presenter.otherLogin();
                } else if (v == accountDropdownBtn) {
                    // The popup is anchored at accountAnchor, and its callbacks update this form.
                    presenter.showPopup(accountAnchor, accountDropdownBtn, new AccountPopupWindow.OnAccountSelectedListener() {
                        @Override
                        public void onDismissed() {
                            // The hide must come before the flag is cleared, because
                            // setAccountDropdownVisibility checks the flag first and would skip
                            // the hide.
                            setAccountDropdownVisibility(View.INVISIBLE);
                            hasSavedAccounts = false;
                        }

                        @Override
                        public void onAccountSelected(String account, String password, long loginTime) {
                            accountEdit.setText(account);
                            // setText fires the watchers, so submit state and clear icons update.
                            // The selections put the cursor at the end.
                            accountEdit.setSelection(account.length());
                            passwordEdit.setText(password);
                            passwordEdit.setSelection(password.length());
                        }
                    });
                } else if (v == clearAccountIcon) {
                    // Clearing fires afterTextChanged, which hides this icon and disables submit.
                    accountEdit.setText("");
                } else if (v == clearPasswordIcon) {
                    passwordEdit.setText("");
                } else if (v == loginBtn) {
                    accountEdit.getText().toString().trim();
                    presenter.onLoginClick();
                } else if (v == historyBtn) {
                    presenter.onHistoryClick();
                } else if (v == submitBtn) {
                    // Sends the raw, untrimmed text of both fields.
                    presenter.login(accountEdit.getText().toString(), passwordEdit.getText().toString());
                }
            }
        };
        registerBtn.setOnClickListener(onClickHandler);
        forgetPwdBtn.setOnClickListener(onClickHandler);
        otherLoginBtn.setOnClickListener(onClickHandler);
        accountDropdownBtn.setOnClickListener(onClickHandler);
        clearAccountIcon.setOnClickListener(onClickHandler);
        clearPasswordIcon.setOnClickListener(onClickHandler);
        loginBtn.setOnClickListener(onClickHandler);
        submitBtn.setOnClickListener(onClickHandler);
        historyBtn.setOnClickListener(onClickHandler);
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HideReturnsTransformationMethod shows the password characters, and
                // PasswordTransformationMethod masks them.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                }
            }
        });
    }
}
