/*
 * Shows a banner dialog at the top of the screen. If the user does nothing, it logs in with the
 * stored account and password 1.5 seconds after it appears. If the user presses its button first,
 * the banner closes and the login screen opens. show() formats the message with the account and
 * posts message 3. The main-looper handler then calls sendRequest, which either starts an HTTP
 * login with a ResponseCallback or shows a tip and posts message 2. Messages 1 and 2 close the
 * dialog and either continue the login flow or return to the login screen. Call setAccount and
 * setPassword before show(), because both the message text and the delayed request read those
 * fields.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterex.AccountStore;
import com.fenterex.SdkLoginManager;
import com.fenterex.lib.http.HttpClient;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.utils.ResourceHelper;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.belviren.NativeBridge;

public class VerifyDialog extends Dialog implements View.OnClickListener {

    /**
     * Set to the wall-clock time each time show() runs.
     */
    long showTime;
    ActionButtonLayout buttonLayout;
    /**
     * Set through the chained setters and read later, when show() formats the message and when
     * message 3 sends the request.
     */
    private String account, password;

    public VerifyDialog(Context context) {
        super(context, ResourceHelper.getAnimId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    public void onBackPressed() {
        // While the button is enabled, back acts like a tap on it: pending messages are dropped,
        // the dialog closes and the login screen opens. After that the default back handling still
        // runs.
        if (buttonLayout != null && buttonLayout.confirmButton.isEnabled()) {
            buttonLayout.confirmButton.callOnClick();
        }
        super.onBackPressed();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending message, so a delayed request or dismissal can't run after the
        // window is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // The button is disabled first so repeated taps do nothing. Removing messages cancels the
        // pending message 3, so the user's choice wins over the automatic login.
        if (v == buttonLayout.confirmButton) {
            buttonLayout.confirmButton.setEnabled(false);
            handler.removeCallbacksAndMessages(null);
            dismiss();
            AccountStore.showLogin(getContext(), 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside are ignored, so only the button, back, or a handler message ends the
        // dialog.
        setCanceledOnTouchOutside(false);
        buttonLayout = new ActionButtonLayout(getContext());
        buttonLayout.confirmButton.setOnClickListener(this);
        // The banner is 350 x 44 dp and sits 55 dp below the top, so the window is made 44 + 55 dp
        // tall. At density 2 that gives 700 x 88 px content, a 110 px margin and a 700 x 198 px
        // window.
        int width = AccountStore.dpToPx(getContext(), 350.0F);
        int height = AccountStore.dpToPx(getContext(), 44.0F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = AccountStore.dpToPx(getContext(), 55.0F);
        setContentView(buttonLayout, lp);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            getWindow().setLayout(width, height + lp.topMargin);
        }
    }

    @Override
    public void show() {
        showTime = System.currentTimeMillis();
        // The window is unfocusable while super.show() attaches it and configureWindow adjusts it.
        // Focus is restored right after so the button and the back key work.
        if (getWindow() != null) {
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        AccountStore.configureWindow(getWindow());
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Sends the login request 1500 ms from now unless the button is tapped before then.
        handler.sendEmptyMessageDelayed(3, 1500);
        // Re-enables the button in case an earlier tap or handler message disabled it on a reused
        // dialog.
        if (buttonLayout != null) {
            buttonLayout.confirmButton.setEnabled(true);
        }
        if (buttonLayout != null) {
            // The account fills the template's format argument, and the result is parsed as HTML.
            // API 24 and above use the explicit legacy mode; older APIs use the one-argument form.
            buttonLayout.messageView.setText(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(String.format(messageTemplate, account), Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(String.format(messageTemplate, account)));
        }
    }

    /**
     * Returns this so the setters can be chained before show().
     */
    public VerifyDialog setAccount(String account) {
        this.account = account;
        return this;
    }

    public VerifyDialog setPassword(String password) {
        this.password = password;
        return this;
    }

    // what: 1 continues after a successful request, 2 dismisses and reports, 3 sends the request
    final Handler handler = new Handler(Looper.getMainLooper()) {
        // The handler runs on the main looper, so each case can touch views and dismiss the dialog
        // whatever thread posted the message.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (buttonLayout != null) {
                        buttonLayout.confirmButton.setEnabled(false);
                    }
                    dismiss();
                    // If any binding flag in AppState is set, the bind-info activity opens with
                    // true. Otherwise the login manager resumes its flow.
                    if (AppState.needBindPhone || AppState.chooseBindType || AppState.needBindIdcard) {
                        getContext().startActivity(LSBindInfoActivity.newIntent(getContext(), true));
                    } else {
                        SdkLoginManager.getInstance().resumeLogin();
                    }
                    break;
                case 2:
                    if (buttonLayout != null) {
                        buttonLayout.confirmButton.setEnabled(false);
                    }
                    dismiss();
                    AccountStore.showLogin(getContext(), 1);
                    break;
                case 3:
                    // Reads the fields at send time, so values set after show() but within the 1.5
                    // s delay are used.
                    sendRequest(VerifyDialog.this, getContext(), account, password);
                    break;
            }
        }
    };

    /**
     * Field initializers run after the Dialog constructor, so getContext() already returns the
     * dialog's context here.
     */
    private final String messageTemplate = ResourceHelper.getString2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{}));

    static void sendRequest(VerifyDialog dialog, Context context, String account, String password) {
        String tip;
        // The request is skipped if either value equals "" or there is no network. In those cases
        // a tip is shown and message 2 returns to the login screen after 300 ms. A null value is
        // not equal to "", so null passes this check.
        if (!"".equals(account) && !"".equals(password)) {
            if (AccountStore.isNetworkAvailable(context)) {
                // The method returns at once. ResponseCallback, which is given the dialog and the
                // credentials, handles the result.
                HttpClient.getInstance().login(context, account, password, false,
                    new ResponseCallback(dialog, context, account, password));
                return;
            } else {
                tip = NativeBridge.decode(new byte[]{}, new byte[]{});
            }
        } else {
            tip = NativeBridge.decode(new byte[]{}, new byte[]{});
        }
        ToastUtil.toast(context, tip);
        dialog.handler.sendEmptyMessageDelayed(2, 300);
    }

    /**
     * Only an error text matching one decoded string clears the saved account and marks the user
     * logged out. Any other error leaves stored state as it is. err must not be null.
     */
    static void handleResult(VerifyDialog dialog, String err, Context context, String account) {
        if (err.contentEquals(NativeBridge.decode(new byte[]{}, new byte[]{}))) {
            AccountStore.saveAccount(context, "");
            AccountStore.setLoggedIn(context, false);
        }
    }

    /**
     * Holds the banner row: the message with a leading icon at the start, an optional spinner just
     * after it, and the button at the end.
     */
    class ActionButtonLayout extends RelativeLayout {
        private TextView messageView;
        TextView confirmButton;

        public ActionButtonLayout(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            setBackground(ResourceHelper.getDrawable2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
            messageView = new TextView(getContext());
            LayoutParams messageLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            messageLP.setMarginStart(toPx(19));
            messageLP.addRule(CENTER_VERTICAL);
            messageView.setLayoutParams(messageLP);
            messageView.setCompoundDrawablesWithIntrinsicBounds(
                ResourceHelper.getDrawable2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})),
                null, null, null);
            messageView.setCompoundDrawablePadding(toPx(10));
            messageView.setGravity(Gravity.CENTER_VERTICAL);
            messageView.setTextColor(ResourceHelper.getColor2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
            messageView.setTextSize(13);
            messageView.setIncludeFontPadding(false);
            // The generated id lets the spinner be placed END_OF the message.
            int messageId = View.generateViewId();
            messageView.setId(messageId);
            addView(messageView);
            // The spinner is only added on API 21 and above. Below that, the row holds just the
            // message and the button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ProgressBar progressBar = new ProgressBar(getContext());
                LayoutParams lp = new LayoutParams(toPx(13), toPx(13));
                lp.setMarginStart(toPx(7));
                lp.addRule(END_OF, messageId);
                lp.addRule(CENTER_VERTICAL);
                RotateDrawable rotateDrawable = new RotateDrawable();
                rotateDrawable.setDrawable(ResourceHelper.getDrawable2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
                // 10000 is the top of the drawable level range, which runs from 0 to 10000.
                rotateDrawable.setLevel(10000);
                progressBar.setIndeterminateDrawable(rotateDrawable);
                progressBar.setLayoutParams(lp);
                progressBar.setScrollBarFadeDuration(1000);
                addView(progressBar);
            }
            confirmButton = new TextView(getContext());
            // MATCH_PARENT height makes the button's tap area span the full 44 dp row.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.addRule(ALIGN_PARENT_END);
            confirmButton.setPadding(toPx(12), 0, toPx(12), 0);
            confirmButton.setTextColor(ResourceHelper.getColor2(getContext(),
                NativeBridge.decode(new byte[]{}, new byte[]{})));
            confirmButton.setText(ResourceHelper.getString2(getContext(),
                NativeBridge.decode(new byte[]{}, new byte[]{})));
            confirmButton.setLayoutParams(lp);
            confirmButton.setGravity(Gravity.CENTER);
            confirmButton.setTextSize(13);
            confirmButton.setIncludeFontPadding(false);
            addView(confirmButton);
        }

        /**
         * Converts dp to pixels and truncates the result. For example, 19 dp at density 2.625 is
         * 49.875, which becomes 49 px.
         */
        int toPx(int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
        }
    }
}
