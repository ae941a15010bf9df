package com.fenterex.lib.views.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterex.SdkLoginManager;
import com.fenterex.AccountInfo;
import com.fenterex.BindHelper;
import com.fenterex.StepIndicator;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.utils.DeviceIdentity;
import com.fenterex.lib.utils.ResourceHelper;
import com.fenterex.lib.utils.SyncLock;
import com.fenterex.lib.views.weidgets.CodeEditView;
import com.belviren.NativeBridge;

import java.util.Locale;

public class LSBindInfoActivity extends Activity implements View.OnClickListener {

    private boolean needLoginResult = false;
    private BindHelper presenter;
    private boolean finishing;

    private LinearLayout bindPanel;
    private LinearLayout verifyPanel;
    private LinearLayout unbindPanel;

    private EditText phoneEdit;
    private View backView;
    private TextView sendCodeText;
    private Button getCodeButton;
    private Button verifyButton;
    private TextView hintText;
    private TextView accountText;
    private StepIndicator inputPanel;
    private RelativeLayout inputContainer;

    private EditText accountEdit;
    private EditText passwordEdit;
    private Button confirmButton;

    private CountDownTimer countDownTimer;
    private CodeEditView codeInputView;
    private String phoneNumber;

    private TextView switchLink;
    private TextView statusText;

    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideBackAnimation;

    private final SyncLock lock = new SyncLock();

    public static Intent newIntent(Context context, boolean needLoginResult) {
        Intent intent = new Intent(context, LSBindInfoActivity.class);
        intent.putExtra(NativeBridge.decrypt(new byte[]{}, new byte[]{}), needLoginResult);
        return intent;
    }

    private void initViews() {
        setContentView(ResourceHelper.getLayoutId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));

        setFinishOnTouchOutside(false);

        bindPanel = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        verifyPanel = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        unbindPanel = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        accountText = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        AccountInfo mLoginAccount = CoreData.getInstance().getUser();
        if (mLoginAccount != null) {
            accountText.setText(mLoginAccount.getAccount());
        }

        backView = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        backView.setOnClickListener(this);

        inputContainer = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        statusText = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));

        // both phone binding and id card binding are required
        if (AppState.needBindPhone && AppState.needBindIdcard) {
            setupVerifyViews();
            setupEditFields();

            String stepPhone = getString(ResourceHelper.getRawId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
            String stepCode = getString(ResourceHelper.getRawId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
            String stepUnbind = getString(ResourceHelper.getRawId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));

            if (AppState.forceBindPhone) {
                bindPanel.setVisibility(View.VISIBLE);
                backView.setVisibility(View.INVISIBLE);
                addInputPanel(stepPhone, stepCode, stepUnbind);
            } else if (AppState.forceBindIdcard) {
                unbindPanel.setVisibility(View.VISIBLE);
                backView.setVisibility(View.INVISIBLE);
                addInputPanel(stepUnbind, stepPhone, stepCode);
            } else {
                bindPanel.setVisibility(View.VISIBLE);
                backView.setVisibility(View.VISIBLE);
                addInputPanel(stepPhone, stepCode, stepUnbind);
            }

        } else if (AppState.needBindPhone) { // bind phone
            bindPanel.setVisibility(View.VISIBLE);
            setupVerifyViews();

            String stepPhone = getString(ResourceHelper.getRawId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
            String stepCode = getString(ResourceHelper.getRawId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
            addInputPanel(stepPhone, stepCode);

            if (AppState.forceBindPhone) {
                backView.setVisibility(View.INVISIBLE);
            } else {
                backView.setVisibility(View.VISIBLE);
            }

        } else if (AppState.needBindIdcard) { // bind id card
            unbindPanel.setVisibility(View.VISIBLE);
            setupEditFields();
            if (AppState.forceBindIdcard) {
                backView.setVisibility(View.INVISIBLE);
            } else {
                backView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupVerifyViews() {
        getCodeButton = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        getCodeButton.setOnClickListener(this);

        verifyButton = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        verifyButton.setOnClickListener(this);

        hintText = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        switchLink = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        switchLink.setOnClickListener(this);

        phoneEdit = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (getCodeButton.isEnabled()) {
                        getCodeButton.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        sendCodeText = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        sendCodeText.setOnClickListener(this);
        countDownTimer = new CountDownTimer(60500, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (sendCodeText.isEnabled()) {
                    sendCodeText.setEnabled(false);
                    sendCodeText.setTextColor(ResourceHelper.getColor2(LSBindInfoActivity.this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                }
                sendCodeText.setText(millisUntilFinished / 1000 + NativeBridge.decrypt(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onFinish() {
                sendCodeText.setEnabled(true);
                sendCodeText.setText(ResourceHelper.getString2(LSBindInfoActivity.this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                sendCodeText.setTextColor(ResourceHelper.getColor2(LSBindInfoActivity.this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
            }
        };

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 11 && !getCodeButton.isEnabled()) {
                    getCodeButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                    getCodeButton.setEnabled(true);
                } else if (s.length() != 11 && getCodeButton.isEnabled()) {
                    getCodeButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                    getCodeButton.setEnabled(false);
                }
            }
        });

        codeInputView = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        codeInputView.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        codeInputView.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (verifyButton.isEnabled()) {
                        verifyButton.performClick();
                        return true;
                    }
                }
                return false;
            }
        });
        codeInputView.setOnInputEndCallBack(new CodeEditView.InputEndListener() {
            @Override
            public void onInputEnd(String text) {
            }

            @Override
            public void onInputChange(String text) {
                if (text.length() != 4) {
                    verifyButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                    verifyButton.setEnabled(false);
                } else {
                    verifyButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                    verifyButton.setEnabled(true);
                }
            }
        });
    }

    private void setupEditFields() {
        TextView description = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        String bindNoticeMsg = ResourceHelper.getString2(this, NativeBridge.decrypt(new byte[]{}, new byte[]{}));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            description.setText(Html.fromHtml(bindNoticeMsg, Html.FROM_HTML_MODE_LEGACY));
        } else {
            description.setText(Html.fromHtml(bindNoticeMsg));
        }

        confirmButton = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        confirmButton.setOnClickListener(this);

        accountEdit = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && passwordEdit.getText().length() > 0) {
                    if (confirmButton.isEnabled()) {
                        return;
                    }
                    confirmButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                    confirmButton.setEnabled(true);
                } else {
                    if (!confirmButton.isEnabled()) {
                        return;
                    }
                    confirmButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                    confirmButton.setEnabled(false);
                }
            }
        });
        passwordEdit = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        passwordEdit.setKeyListener(DigitsKeyListener.getInstance(ResourceHelper.getString2(this, NativeBridge.decrypt(new byte[]{}, new byte[]{}))));
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (confirmButton.isEnabled()) {
                        confirmButton.performClick();
                        return true;
                    }
                }
                return false;
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && accountEdit.getText().length() > 0) {
                    if (confirmButton.isEnabled()) {
                        return;
                    }
                    confirmButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                    confirmButton.setEnabled(true);
                } else {
                    if (!confirmButton.isEnabled()) {
                        return;
                    }
                    confirmButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                    confirmButton.setEnabled(false);
                }
            }
        });
    }

    private void addInputPanel(String... stepNames) {
        inputPanel = new StepIndicator(this, stepNames);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        lp.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics()), 0);
        inputContainer.addView(inputPanel, lp);
    }

    @Override
    public void onClick(View v) {
        if (inputPanel != null && inputPanel.isAnimating()) {
            return;
        }

        if (v == getCodeButton) {
            String phoneValue = phoneEdit.getText().toString();

            int remaining = 0;
            if (countDownTimer != null) {
                String timerText = sendCodeText.getText().toString();
                try {
                    remaining = Integer.parseInt(timerText.substring(0, timerText.length() - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (remaining > 0) {
                if (!phoneValue.equals(phoneNumber)) {
                    ToastUtil.toast(this, NativeBridge.decrypt(new byte[]{}, new byte[]{}) + remaining + NativeBridge.decrypt(new byte[]{}, new byte[]{}));
                    inputContainer.startAnimation(lock);
                } else {
                    switchPanels(bindPanel, verifyPanel, AppState.forceBindPhone);
                }
            } else if (!TextUtils.isEmpty(phoneValue)) {
                presenter.sendCode(phoneValue, new BindHelper.BindCallback() {
                    @Override
                    public void onSuccess() {
                        switchPanels(bindPanel, verifyPanel, AppState.forceBindPhone);
                        codeInputView.getEditText().setFocusable(true);
                        codeInputView.getEditText().setFocusableInTouchMode(true);
                        codeInputView.getEditText().requestFocus();
                        phoneNumber = phoneValue;
                        hintText.setText(String.format(Locale.CHINA, getString(ResourceHelper.getRawId(LSBindInfoActivity.this, NativeBridge.decrypt(new byte[]{}, new byte[]{}))), phoneNumber));
                        sendCodeText.setEnabled(false);
                        sendCodeText.setTextColor(ResourceHelper.getColor2(LSBindInfoActivity.this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                        countDownTimer.start();
                    }

                    @Override
                    public void onFailure(String msg) {
                        statusText.setText(msg);
                        inputContainer.startAnimation(lock);
                    }
                });
            } else {
                ToastUtil.toast(this, ResourceHelper.getString2(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                inputContainer.startAnimation(lock);
            }

        } else if (v == verifyButton) {
            presenter.bindPhone(phoneEdit.getText().toString(), codeInputView.getText(), new BindHelper.BindCallback() {
                @Override
                public void onSuccess() {
                    AppState.needBindPhone = false;
                    AppState.forceBindPhone = false;
                    AppState.chooseBindType = false;
                    if (AppState.needBindIdcard) {
                        switchPanels(verifyPanel, unbindPanel, AppState.forceBindIdcard);
                        accountEdit.setFocusable(true);
                        accountEdit.setFocusableInTouchMode(true);
                        accountEdit.requestFocus();
                    } else {
                        presenter.closePage();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    codeInputView.clear();
                    inputContainer.startAnimation(lock);
                    statusText.setText(msg);
                }
            });

        } else if (v == confirmButton) {
            presenter.bindIdcard(accountEdit.getText().toString(), passwordEdit.getText().toString(), new BindHelper.BindCallback() {
                @Override
                public void onSuccess() {
                    AppState.needBindIdcard = false;
                    AppState.forceBindIdcard = false;
                    AppState.chooseBindType = false;
                    if (AppState.needBindPhone) {
                        switchPanels(unbindPanel, bindPanel, AppState.forceBindPhone);
                    } else {
                        presenter.closePage();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    statusText.setText(msg);
                    inputContainer.startAnimation(lock);
                }
            });

        } else if (v == backView) {
            onBackPressed();

        } else if (v == switchLink) {
            codeInputView.clear();
            verifyPanel.setVisibility(View.GONE);
            bindPanel.setVisibility(View.VISIBLE);
            if (slideInAnimation == null) {
                View contentView = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                slideInAnimation = new TranslateAnimation(-contentView.getWidth(), 0, 0, 0);
                slideInAnimation.setDuration(200);
            }
            bindPanel.startAnimation(slideInAnimation);
            if (inputPanel != null) {
                inputPanel.goPrevious();
            }

            statusText.setText("");

            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.requestFocus();

        } else if (v == sendCodeText) {
            sendCodeText.setEnabled(false);

            presenter.sendCode(phoneNumber, new BindHelper.BindCallback() {
                @Override
                public void onSuccess() {
                    sendCodeText.setTextColor(ResourceHelper.getColor2(LSBindInfoActivity.this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                    countDownTimer.start();
                }

                @Override
                public void onFailure(String msg) {
                    sendCodeText.setEnabled(true);
                    statusText.setText(msg);
                }
            });
        }
    }

    private void switchPanels(View hideTarget, View showTarget, boolean updateBack) {
        hideTarget.setVisibility(View.GONE);
        showTarget.setVisibility(View.VISIBLE);
        backView.setVisibility(updateBack ? View.INVISIBLE : View.VISIBLE);
        if (slideBackAnimation == null) {
            View root = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
            slideBackAnimation = new TranslateAnimation(root.getWidth(), 0, 0, 0);
            slideBackAnimation.setDuration(200);
        }
        showTarget.startAnimation(slideBackAnimation);

        if (inputPanel != null) {
            inputPanel.goNext();
        }

        statusText.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        presenter = new BindHelper(this);
        needLoginResult = getIntent().getBooleanExtra(NativeBridge.decrypt(new byte[]{}, new byte[]{}), false);
        if (AppState.chooseBindType) {
            new AlertDialog.Builder(this).setMessage(ResourceHelper.getString2(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})))
                    .setCancelable(false)
                    .setPositiveButton(NativeBridge.decrypt(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppState.needBindPhone = false;
                            AppState.needBindIdcard = true;
                            initViews();
                        }
                    }).setNegativeButton(NativeBridge.decrypt(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppState.needBindPhone = true;
                    AppState.needBindIdcard = false;
                    initViews();
                }
            }).show();
        } else {
            initViews();
        }
    }

    @Override
    public void onBackPressed() {
        boolean steady = (bindPanel.isShown() || verifyPanel.isShown()) && AppState.forceBindPhone;
        steady = steady || unbindPanel.isShown() && AppState.forceBindIdcard;
        if (steady) {
            ToastUtil.toast(this, ResourceHelper.getString2(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        finishing = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (needLoginResult) {
            ActivityInfo launchInfo = DeviceIdentity.findOwnActivityInfo(this);
            if (!finishing && launchInfo != null && launchInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                CoreData.getInstance().getListener().login(-1, NativeBridge.decrypt(new byte[]{}, new byte[]{}));
            } else {
                SdkLoginManager.getInstance().resumeLogin();
            }
        }
    }
}
