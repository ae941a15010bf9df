/*
 * A phone-number and SMS-code login screen that keeps its buttons' enabled state in step with the
 * inputs and sends every action to a LoginFlowController. Text watchers on the two inputs turn the
 * send-code and login buttons on or off. The editor actions on the keyboard replay clicks on those
 * buttons. A single click listener makes most actions wait for the agreement checkbox. When the
 * box is unchecked it saves the click as pendingAction and shows a confirm dialog; confirming
 * checks the box and replays the click. A successful SMS request starts a 60-second countdown, and
 * the countingDown flag keeps the send button disabled meanwhile.
 */
package com.fenterex.lib.moudle.login.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenterex.AccountStore;
import com.fenterex.BaseView;
import com.fenterex.LoginFlowController;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ResourceHelper;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.ConfirmDialog;
import com.belviren.NativeBridge;

import org.json.JSONObject;

public class PhoneLoginView extends BaseView {
    private TextView sendCodeButton;
    private TextView loginButton;
    private View clearPhoneButton;
    private View closeButton;
    private View alipayButton;
    private View confirmButton;
    private View otherLoginButton;
    private EditText phoneInput;
    private EditText codeInput;

    private CheckBox agreeCheckBox;

    private ConfirmDialog agreePolicyTipsDialog;

    private LoginFlowController presenter;

    /**
     * The click to replay once the user accepts the policy dialog. It is set by the click listener
     * and cleared after one run in onConfirm.
     */
    private Runnable pendingAction;

    private CountDownTimer countDownTimer;
    /**
     * True from a successful SMS send until the timer finishes. The phone watcher reads it so that
     * typing cannot re-enable the send button during the countdown.
     */
    private boolean countingDown;

    public PhoneLoginView(Context context) {
        super(context, NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void initView(Context context) {
        setProtocolTips(findViewById(ResourceHelper.getMenuId(context, NativeBridge.decode(new byte[]{}, new byte[]{}))));
        phoneInput = findViewById(ResourceHelper.getMenuId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty phone field hides the clear button and disables both actions. Otherwise
                // the send button follows countingDown, and login is only turned on here, never
                // off, when the code already has four or more characters.
                clearPhoneButton.setVisibility(editable.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                if (editable.length() == 0) {
                    loginButton.setEnabled(false);
                    sendCodeButton.setEnabled(false);
                } else {
                    sendCodeButton.setEnabled(!countingDown);
                    if (codeInput.getText().length() > 3) {
                        loginButton.setEnabled(true);
                    }
                }
            }
        });
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action acts as a tap on the send-code button, but only while
                // that button is enabled. Otherwise the event is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (sendCodeButton.isEnabled()) {
                        sendCodeButton.performClick();
                        return true;
                    }
                }
                return false;
            }
        });
        codeInput = findViewById(ResourceHelper.getMenuId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done action taps login only when the button is enabled, so the same phone
                // and code checks apply.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (loginButton.isEnabled()) {
                        loginButton.performClick();
                        return true;
                    }
                }
                return false;
            }
        });
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER); //设置输入类型为数字
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Login needs at least four code characters and a non-empty phone. For example,
                // "123" with a phone entered keeps it disabled, and "1234" enables it.
                loginButton.setEnabled(editable.length() > 3 && phoneInput.getText().length() > 0);
            }
        });
        sendCodeButton = findViewById(ResourceHelper.getMenuId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        int textColor = sendCodeButton.getCurrentTextColor();
        // The disabled text colour keeps the RGB of the current colour and replaces its alpha with
        // 119 of 255. For example, 0xFF3366CC becomes 0x773366CC.
        sendCodeButton.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_enabled}, {-android.R.attr.state_enabled}}, new int[]{textColor, (textColor & 0xFFFFFF) | (119 << 24)}));
        loginButton = findViewById(ResourceHelper.getMenuId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        loginButton.setBackground(buildButtonBackground(getContext()));
        clearPhoneButton = findViewById(ResourceHelper.getMenuId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        closeButton = findViewById(ResourceHelper.getMenuId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        alipayButton = findViewById(ResourceHelper.getMenuId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        alipayButton.setBackground(AccountStore.getButtonBackground(context));
        otherLoginButton = findViewById(ResourceHelper.getMenuId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        otherLoginButton.setBackground(AccountStore.getButtonBackground(context));
        agreeCheckBox = findViewById(ResourceHelper.getMenuId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        agreeCheckBox.setChecked(false);
        confirmButton = findViewById(ResourceHelper.getMenuId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        // The timer is created only once, so calling initView again reuses the same timer and its
        // callbacks.
        if (countDownTimer == null) {
            // The extra 500 ms makes the first tick, which fires at once with about 60500 ms left,
            // show 60 / 1000 = 60 and not 59. Ticks then count down once per second.
            countDownTimer = new CountDownTimer(60 * 1000 + 500, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendCodeButton.setText(millisUntilFinished / 1000 + NativeBridge.decode(new byte[]{}, new byte[]{}));
                }

                @Override
                public void onFinish() {
                    // Clearing countingDown first means that later edits in the phone field can
                    // re-enable the button. The button is re-enabled here no matter what the phone
                    // field holds.
                    countingDown = false;
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText(ResourceHelper.getString2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
                }
            };
        }
    }

    /**
     * Builds the agreement text with two clickable ranges that open tips 0 and 1 through the
     * presenter. The span text must appear in fullText with at least one character before it and
     * one after, because each span reaches one character beyond its match.
     */
    private void setProtocolTips(TextView protocolTips) {
        String fullText = protocolTips.getResources().getString(ResourceHelper.getRawId(protocolTips.getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        SpannableString spannableString = new SpannableString(fullText);
        String serviceProtocol = protocolTips.getResources().getString(ResourceHelper.getRawId(protocolTips.getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        int serviceStart = fullText.indexOf(serviceProtocol);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceHelper.getColor2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
                // A zero background colour stops the span from drawing a highlight behind the link
                // text.
                ds.bgColor = 0;
            }

            @Override
            public void onClick(View widget) {
                presenter.showTip(0);
            }
        }, serviceStart - 1, serviceStart + serviceProtocol.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String privacyPolicy = protocolTips.getResources().getString(ResourceHelper.getRawId(protocolTips.getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        int privacyStart = fullText.indexOf(privacyPolicy);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceHelper.getColor2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
                ds.bgColor = 0;
            }

            @Override
            public void onClick(View widget) {
                presenter.showTip(1);
            }
        }, privacyStart - 1, privacyStart + privacyPolicy.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolTips.setText(spannableString);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps. A highlight colour
        // of 0 hides the selection flash when a link is tapped.
        protocolTips.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTips.setHighlightColor(0);
    }

    /**
     * Returns a state-dependent rounded background with a 3dp corner radius, converted to pixels
     * for the current display density.
     */
    public static Drawable buildButtonBackground(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        GradientDrawable normal = createRoundedDrawable(cornerRadius, ResourceHelper.getColor2(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        GradientDrawable disabled = createRoundedDrawable(cornerRadius, ResourceHelper.getColor2(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        GradientDrawable pressed = createRoundedDrawable(cornerRadius, ResourceHelper.getColor2(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        disabled.setAlpha(119);
        // StateListDrawable uses the first state set that matches, so the disabled entry is listed
        // first. A disabled button therefore shows the faded look even while pressed.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normal);
        return stateListDrawable;
    }

    public static GradientDrawable createRoundedDrawable(float cornerRadius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * The dialog is created on first use and reused afterwards. Confirming checks the agreement
     * box before running pendingAction, so the replayed click then passes its checkbox test.
     */
    public ConfirmDialog getAgreePolicyTipsDialog() {
        if (agreePolicyTipsDialog == null) {
            agreePolicyTipsDialog = new ConfirmDialog(getContext(), new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (agreeCheckBox != null) {
                        agreeCheckBox.setChecked(true);
                    }
                    if (pendingAction != null) {
                        pendingAction.run();
                        pendingAction = null;
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onLinkClick(int index) {
                    presenter.showTip(index);
                }
            });
        }
        return agreePolicyTipsDialog;
    }

    public void setPresenter(LoginFlowController presenter) {
        this.presenter = presenter;
    }

    /**
     * Casts the argument, so anything that is not a LoginFlowController throws ClassCastException.
     */
    public void setPresenter(Object presenter) {
        setPresenter((LoginFlowController) presenter);
    }

    /**
     * Stops further ticks and onFinish. countingDown and the button's current text are left as
     * they are.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void bindListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = getAnimation();
                // Clicks are ignored while an animation on this view is still running.
                if (animation != null && !animation.hasEnded()) {
                    return;
                }
                final View view = v;
                // Any click with the box unchecked is stored for replay. The close and clear
                // buttons still act at once and return, while the other buttons fall through to
                // the policy dialog.
                if (!agreeCheckBox.isChecked()) {
                    pendingAction = new Runnable() {
                        @Override
                        public void run() {
                            view.performClick();
                        }
                    };
                }
                if (v == closeButton) {
                    presenter.showWebDialog();
                    return;
                } else if (v == alipayButton) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.showPasswordPage();
                        return;
                    }
                } else if (v == otherLoginButton) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.quickLogin();
                        return;
                    }
                } else if (v == sendCodeButton) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.sendSmsCode(phoneInput.getText().toString(), new Callback() {
                            @Override
                            public void callback(String data) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    // A result value of 0 counts as success. optInt's default of
                                    // -1 makes a missing field count as failure, and failure shows
                                    // the server's message in a toast.
                                    if (jsonObject.optInt(NativeBridge.decode(new byte[]{}, new byte[]{}), -1) == 0) {
                                        sendCodeButton.setEnabled(false);
                                        countingDown = true;
                                        countDownTimer.start();
                                    } else {
                                        ToastUtil.mctoast(getContext(), jsonObject.getString(NativeBridge.decode(new byte[]{}, new byte[]{})), 0L);
                                    }
                                } catch (Exception e) {
                                    ToastUtil.mctoast(getContext(), e.getMessage(), 0L);
                                }
                            }
                        });
                        return;
                    }
                } else if (v == loginButton) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.loginWithCode(phoneInput.getText().toString(), codeInput.getText().toString());
                        return;
                    }
                } else if (v == clearPhoneButton) {
                    phoneInput.setText("");
                    return;
                } else if (v == confirmButton) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.showSavedAccountPage();
                        return;
                    }
                } else {
                    // Views other than the seven listed ones take no action and never show the
                    // dialog.
                    return;
                }
                // Reached only when an action that needs agreement was tapped with the box
                // unchecked.
                getAgreePolicyTipsDialog().show();
            }
        };
        closeButton.setOnClickListener(listener);
        alipayButton.setOnClickListener(listener);
        otherLoginButton.setOnClickListener(listener);
        loginButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
        sendCodeButton.setOnClickListener(listener);
        clearPhoneButton.setOnClickListener(listener);
    }

    /**
     * Hiding uses INVISIBLE, not GONE, so the button keeps its space in the layout.
     */
    public void setConfirmButtonVisible(boolean visible) {
        if (confirmButton != null) {
            confirmButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
