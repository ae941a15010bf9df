/*
 * Walks the signed-in user through binding a phone number, an identity card, or both, by switching
 * between three panels in one activity: phone entry, code verification and identity card entry.
 * onCreate may first ask which binding to do and rewrite the AppState flags, then initViews reads
 * those flags to pick which panels to wire up, which one shows first, whether back is allowed and
 * which step labels appear. Every click goes through onClick, which passes input to BindHelper;
 * its callbacks clear the matching AppState flags and either move to the next panel or close the
 * page. onDestroy uses needLoginResult and the finishing flag to hand control back to the login
 * flow.
 */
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
import com.fenterex.lib.utils.ShakeAnimation;
import com.fenterex.lib.views.weidgets.CodeEditView;
import com.belviren.NativeBridge;

import java.util.Locale;

public class LSBindInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Read from the launch intent in onCreate; when true, onDestroy reports back to the login
     * flow.
     */
    private boolean needLoginResult = false;
    private BindHelper presenter;
    /**
     * Set only by finish(), so onDestroy can tell an explicit finish from the activity being
     * destroyed some other way.
     */
    private boolean finishing;

    private LinearLayout phonePanel;
    private LinearLayout verifyPanel;
    private LinearLayout idcardPanel;

    private EditText phoneEdit;
    private View backView;
    private TextView sendCodeText;
    private Button getCodeButton;
    private Button verifyButton;
    private TextView hintText;
    private TextView accountText;
    private StepIndicator stepIndicator;
    private RelativeLayout inputContainer;

    private EditText nameEdit;
    private EditText idcardEdit;
    private Button confirmButton;

    /**
     * Created only in setupPhoneViews, so it stays null when only identity card binding is needed;
     * onClick and onDestroy both check for null.
     */
    private CountDownTimer countDownTimer;
    private CodeEditView codeInputView;
    /**
     * The number the last code was sent to, recorded only after a successful send; the resend link
     * reuses it and onClick compares it with the field during the countdown.
     */
    private String phoneNumber;

    private TextView switchLink;
    private TextView statusText;

    /**
     * Both slide animations are built on first use, because the view width they need is only known
     * after layout; the cached width is then reused.
     */
    private TranslateAnimation slideFromLeftAnimation;
    private TranslateAnimation slideFromRightAnimation;

    private final ShakeAnimation shakeAnimation = new ShakeAnimation();

    /**
     * onCreate reads this boolean extra back with the same key expression, so the two must stay in
     * sync.
     */
    public static Intent newIntent(Context context, boolean needLoginResult) {
        Intent intent = new Intent(context, LSBindInfoActivity.class);
        intent.putExtra(NativeBridge.decrypt(new byte[]{}, new byte[]{}), needLoginResult);
        return intent;
    }

    /**
     * Runs either straight from onCreate or from a choice dialog button after the AppState flags
     * have been rewritten, so the layout is only set once the binding type is settled; presenter
     * must already exist because the click handlers use it.
     */
    private void initViews() {
        setContentView(ResourceHelper.getLayoutId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));

        // Stops a tap outside the window from closing it, which would bypass the forced-binding
        // check in onBackPressed.
        setFinishOnTouchOutside(false);

        phonePanel = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        verifyPanel = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        idcardPanel = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        accountText = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        // The account label is only filled in when a user is logged in; otherwise the layout's own
        // text stays.
        AccountInfo loginAccount = CoreData.getInstance().getUser();
        if (loginAccount != null) {
            accountText.setText(loginAccount.getAccount());
        }

        backView = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        backView.setOnClickListener(this);

        inputContainer = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        statusText = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));

        // both phone binding and id card binding are required
        if (AppState.needBindPhone && AppState.needBindIdcard) {
            setupPhoneViews();
            setupIdcardViews();

            // Labels for the step indicator; the order passed to addStepIndicator must match the
            // order the panels are shown in.
            String stepPhone = getString(ResourceHelper.getRawId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
            String stepCode = getString(ResourceHelper.getRawId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
            String stepIdcard = getString(ResourceHelper.getRawId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));

            // With both bindings pending, forced phone binding wins; forced identity card binding
            // alone shows that panel first and orders the labels identity card, phone, code; with
            // neither forced, phone comes first and back stays usable.
            if (AppState.forceBindPhone) {
                phonePanel.setVisibility(View.VISIBLE);
                backView.setVisibility(View.INVISIBLE);
                addStepIndicator(stepPhone, stepCode, stepIdcard);
            } else if (AppState.forceBindIdcard) {
                idcardPanel.setVisibility(View.VISIBLE);
                backView.setVisibility(View.INVISIBLE);
                addStepIndicator(stepIdcard, stepPhone, stepCode);
            } else {
                phonePanel.setVisibility(View.VISIBLE);
                backView.setVisibility(View.VISIBLE);
                addStepIndicator(stepPhone, stepCode, stepIdcard);
            }

        } else if (AppState.needBindPhone) { // bind phone
            phonePanel.setVisibility(View.VISIBLE);
            setupPhoneViews();

            String stepPhone = getString(ResourceHelper.getRawId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
            String stepCode = getString(ResourceHelper.getRawId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
            addStepIndicator(stepPhone, stepCode);

            if (AppState.forceBindPhone) {
                backView.setVisibility(View.INVISIBLE);
            } else {
                backView.setVisibility(View.VISIBLE);
            }

        } else if (AppState.needBindIdcard) { // bind id card
            idcardPanel.setVisibility(View.VISIBLE);
            setupIdcardViews();
            if (AppState.forceBindIdcard) {
                backView.setVisibility(View.INVISIBLE);
            } else {
                backView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Wires the phone and code panels and builds the resend countdown; called only when phone
     * binding is pending, so these fields stay null otherwise.
     */
    private void setupPhoneViews() {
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
                // The keyboard's next action acts as the get-code button only while that button is
                // enabled (eleven characters typed); otherwise returning false leaves the default
                // handling.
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
        // Runs 60.5 seconds with one-second ticks; since the label is millisUntilFinished / 1000
        // truncated, the first tick at about 60500 ms shows 60 rather than 59.
        countDownTimer = new CountDownTimer(60500, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Disables and recolours the resend link only on the first tick instead of every
                // second.
                if (sendCodeText.isEnabled()) {
                    sendCodeText.setEnabled(false);
                    sendCodeText.setTextColor(ResourceHelper.getColor2(LSBindInfoActivity.this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                }
                // onClick reads the remaining seconds back from this text by dropping its final
                // character, so this format and that parse are coupled.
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
                // The get-code button is enabled exactly while the field holds 11 characters;
                // typing the eleventh enables it, deleting one disables it, and the isEnabled
                // checks skip redundant background changes.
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
        // Done closes input on the code field, and the no-extract flag keeps the keyboard from
        // switching to its full-screen editing mode.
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
                // The verify button is enabled only when exactly four characters have been
                // entered.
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

    /**
     * Wires the identity card panel: an HTML notice, a confirm button and two fields whose
     * watchers mirror each other, so confirm is enabled only while both name and number are
     * non-empty, whichever field changes last.
     */
    private void setupIdcardViews() {
        TextView description = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        String bindNoticeMsg = ResourceHelper.getString2(this, NativeBridge.decrypt(new byte[]{}, new byte[]{}));
        // Html.fromHtml(String) is deprecated from API 24, so newer devices use the flagged
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            description.setText(Html.fromHtml(bindNoticeMsg, Html.FROM_HTML_MODE_LEGACY));
        } else {
            description.setText(Html.fromHtml(bindNoticeMsg));
        }

        confirmButton = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        confirmButton.setOnClickListener(this);

        nameEdit = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, name "A" with an empty number keeps confirm disabled; typing a
                // digit into the number field lets its own watcher enable it.
                if (s.length() > 0 && idcardEdit.getText().length() > 0) {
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
        idcardEdit = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        // Restricts the number field to the characters listed in a string resource.
        idcardEdit.setKeyListener(DigitsKeyListener.getInstance(ResourceHelper.getString2(this, NativeBridge.decrypt(new byte[]{}, new byte[]{}))));
        idcardEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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
        idcardEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && nameEdit.getText().length() > 0) {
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

    /**
     * Builds the indicator with the labels in the given order and places it below a header view,
     * with 27dp side margins and a 14dp top margin converted to pixels for the screen density; at
     * density 2.0, 27dp becomes 54 px, truncated by the int cast.
     */
    private void addStepIndicator(String... stepNames) {
        stepIndicator = new StepIndicator(this, stepNames);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        lp.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics()), 0);
        inputContainer.addView(stepIndicator, lp);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the indicator is animating, so a second click cannot move
        // panels again mid-transition.
        if (stepIndicator != null && stepIndicator.isAnimating()) {
            return;
        }

        if (v == getCodeButton) {
            String phoneValue = phoneEdit.getText().toString();

            // Remaining countdown seconds, parsed from the resend label; a failed parse is caught
            // and leaves 0, meaning no countdown is running.
            int remaining = 0;
            if (countDownTimer != null) {
                String timerText = sendCodeText.getText().toString();
                try {
                    remaining = Integer.parseInt(timerText.substring(0, timerText.length() - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // During a countdown no new code is sent: the same number goes straight back to the
            // verify panel to use the pending code, while a different number gets a toast with the
            // seconds left and a shake.
            if (remaining > 0) {
                if (!phoneValue.equals(phoneNumber)) {
                    ToastUtil.toast(this, NativeBridge.decrypt(new byte[]{}, new byte[]{}) + remaining + NativeBridge.decrypt(new byte[]{}, new byte[]{}));
                    inputContainer.startAnimation(shakeAnimation);
                } else {
                    switchPanels(phonePanel, verifyPanel, AppState.forceBindPhone);
                }
            } else if (!TextUtils.isEmpty(phoneValue)) {
                // On success the verify panel slides in, the code field takes focus, the number is
                // remembered and shown in the hint, the resend link is disabled and the countdown
                // starts.
                presenter.sendCode(phoneValue, new BindHelper.BindCallback() {
                    @Override
                    public void onSuccess() {
                        switchPanels(phonePanel, verifyPanel, AppState.forceBindPhone);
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
                        inputContainer.startAnimation(shakeAnimation);
                    }
                });
            } else {
                ToastUtil.toast(this, ResourceHelper.getString2(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                inputContainer.startAnimation(shakeAnimation);
            }

        } else if (v == verifyButton) {
            // Sends the phone field text with the entered code; on success all three phone-related
            // flags are cleared, so onBackPressed no longer blocks on phone binding.
            presenter.bindPhone(phoneEdit.getText().toString(), codeInputView.getText(), new BindHelper.BindCallback() {
                @Override
                public void onSuccess() {
                    AppState.needBindPhone = false;
                    AppState.forceBindPhone = false;
                    AppState.chooseBindType = false;
                    // If an identity card is still needed the flow moves to that panel and focuses
                    // the name field; otherwise the presenter closes the page.
                    if (AppState.needBindIdcard) {
                        switchPanels(verifyPanel, idcardPanel, AppState.forceBindIdcard);
                        nameEdit.setFocusable(true);
                        nameEdit.setFocusableInTouchMode(true);
                        nameEdit.requestFocus();
                    } else {
                        presenter.closePage();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // A wrong code is cleared so the user re-enters it from the start, and the
                    // server message is shown.
                    codeInputView.clear();
                    inputContainer.startAnimation(shakeAnimation);
                    statusText.setText(msg);
                }
            });

        } else if (v == confirmButton) {
            presenter.bindIdcard(nameEdit.getText().toString(), idcardEdit.getText().toString(), new BindHelper.BindCallback() {
                @Override
                public void onSuccess() {
                    // Clears the identity card flags, then moves on to phone binding if it is
                    // still pending, which happens when the forced identity card step came first.
                    AppState.needBindIdcard = false;
                    AppState.forceBindIdcard = false;
                    AppState.chooseBindType = false;
                    if (AppState.needBindPhone) {
                        switchPanels(idcardPanel, phonePanel, AppState.forceBindPhone);
                    } else {
                        presenter.closePage();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    statusText.setText(msg);
                    inputContainer.startAnimation(shakeAnimation);
                }
            });

        } else if (v == backView) {
            // Goes through onBackPressed so the forced-binding check still applies.
            onBackPressed();

        } else if (v == switchLink) {
            // Returns from the verify panel to phone entry: clears the code, slides the phone
            // panel in from the left, steps the indicator back and focuses the phone field.
            codeInputView.clear();
            verifyPanel.setVisibility(View.GONE);
            phonePanel.setVisibility(View.VISIBLE);
            if (slideFromLeftAnimation == null) {
                View contentView = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                // The content width is read at first use, after layout, so it is non-zero; later
                // width changes are not picked up because the animation is cached.
                slideFromLeftAnimation = new TranslateAnimation(-contentView.getWidth(), 0, 0, 0);
                slideFromLeftAnimation.setDuration(200);
            }
            phonePanel.startAnimation(slideFromLeftAnimation);
            if (stepIndicator != null) {
                stepIndicator.goPrevious();
            }

            statusText.setText("");

            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.requestFocus();

        } else if (v == sendCodeText) {
            // Disabled at once so repeated taps cannot send several requests; on success the
            // countdown keeps it disabled, and on failure it is re-enabled.
            sendCodeText.setEnabled(false);

            // Resends to the stored number, the one the first code went to, not to whatever the
            // phone field now holds.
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

    /**
     * Hides one panel and slides the other in from the right; back visibility follows the forced
     * flag for the step being shown, the indicator advances one step and any old status message is
     * cleared.
     */
    private void switchPanels(View hideTarget, View showTarget, boolean hideBack) {
        hideTarget.setVisibility(View.GONE);
        showTarget.setVisibility(View.VISIBLE);
        backView.setVisibility(hideBack ? View.INVISIBLE : View.VISIBLE);
        if (slideFromRightAnimation == null) {
            View root = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
            slideFromRightAnimation = new TranslateAnimation(root.getWidth(), 0, 0, 0);
            slideFromRightAnimation.setDuration(200);
        }
        showTarget.startAnimation(slideFromRightAnimation);

        if (stepIndicator != null) {
            stepIndicator.goNext();
        }

        statusText.setText("");
    }

    /**
     * Keeps the keyboard state unchanged and creates the presenter before any views exist. When
     * the user must choose a type, a dialog that cannot be cancelled sets exactly one of the two
     * pending flags before building the views.
     */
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
        // Back is blocked while the phone or verify panel is showing and phone binding is forced,
        // or while the identity card panel is showing and that binding is forced; isShown also
        // requires every ancestor to be visible.
        boolean backBlocked = (phonePanel.isShown() || verifyPanel.isShown()) && AppState.forceBindPhone;
        backBlocked = backBlocked || idcardPanel.isShown() && AppState.forceBindIdcard;
        if (backBlocked) {
            ToastUtil.toast(this, ResourceHelper.getString2(this, NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Set before super.finish() so onDestroy knows the activity was finished on purpose.
        finishing = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks do not touch views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Only when the caller asked for a login result: destruction without finish() under
        // singleTask launch mode reports login code -1 to the listener; any other case, including
        // no activity info found, resumes the login flow.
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
