/*
 * Builds a consent dialog entirely in code: a title, a message, policy entries parsed from a JSON
 * string resource, a paragraph of links, and deny and agree buttons. The static show checks
 * isAgreedPrivacyPolicy and either reports agreement at once or displays the dialog. Agreeing
 * stores a false flag in shared preferences, which isAgreedPrivacyPolicy later reads as consent,
 * then dismisses and calls onAgreed. Denying opens a nested ConfirmDialog; only its deny choice
 * dismisses this dialog, uploads device info through HttpClient and reports onDenied from the
 * upload callback. Link spans are built with a reference to this dialog, and showWebPage lazily
 * creates one WebViewDialog per dialog and reuses it.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenterex.AccountStore;
import com.fenterex.lib.http.HttpClient;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.utils.ResourceHelper;
import com.belviren.NativeBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {
    private final String title;
    /**
     * Used for both the link text and the agree button fill, so one color resource sets the
     * accent.
     */
    private final int linkColor;
    private TextView denyButton;
    private TextView agreeButton;

    /**
     * Created on the first showWebPage call and reused for every later page.
     */
    private WebViewDialog webDialog;
    /**
     * Created on the first deny click and kept, so repeated deny clicks reuse the same
     * confirmation dialog.
     */
    private ConfirmDialog confirmDialog;

    private Callback callback;
    /**
     * Kept apart from getContext(): the device-info upload on deny is given the context passed to
     * the constructor.
     */
    private final Context context;

    /**
     * Renders one policy entry as a single TextView: the title part is black, the message part
     * gray, and the drawable named by pic sits on the left. The black span covers exactly
     * title.length() characters, so for title "Camera" and message " access" only the first six
     * characters are black.
     */
    private View createPolicyItem(String pic, String title, String message) {
        TextView item = new TextView(getContext());
        item.setTextColor(Color.GRAY);

        SpannableString spannableString = new SpannableString(title + message);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setText(spannableString);
        item.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.getDrawable2(getContext(), pic), null, null, null);
        item.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        item.setCompoundDrawablePadding((int) dpToPixels(getContext(), 6));
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setTextSize(14);
        int padding = (int) dpToPixels(getContext(), 3);
        item.setPadding(0, padding, 0, padding);

        return item;
    }

    /**
     * Title and link color are resolved here, before onCreate, because both are read while the
     * views are built.
     */
    public PrivacyPolicyDialog(Context context, Callback callback) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        this.title = ResourceHelper.getString2(context, NativeBridge.decode(new byte[]{}, new byte[]{}));
        this.linkColor = ResourceHelper.getColor2(context, NativeBridge.decode(new byte[]{}, new byte[]{}));
        this.callback = callback;
        this.context = context;
    }

    /**
     * Treated as agreed when the game property has the fixed value or the stored flag has been cleared.
     */
    public static boolean isAgreedPrivacyPolicy(Context context) {
        // The preference defaults to true, so a missing entry counts as not agreed; only the false
        // written by the agree button turns it into consent. The game property is compared first,
        // so a match skips the preference read.
        return NativeBridge.decode(new byte[]{}, new byte[]{}).equals(GameData.get(context).getProperty(NativeBridge.decode(new byte[]{}, new byte[]{})))
                || !context.getApplicationContext().getSharedPreferences(NativeBridge.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE).getBoolean(NativeBridge.decode(new byte[]{}, new byte[]{}), true);
    }

    /**
     * When consent already holds, onAgreed runs synchronously and no dialog is created; otherwise
     * the dialog's buttons drive the callback later.
     */
    public static void show(Context context, Callback callback) {
        if (!isAgreedPrivacyPolicy(context)) {
            new PrivacyPolicyDialog(context, callback).show();
        } else {
            callback.onAgreed();
        }
    }

    /**
     * Density-independent pixels times the display density, e.g. 16 dp becomes 32 px at density
     * 2.0.
     */
    private static float dpToPixels(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * A 1-pixel light gray line with 8 dp above and below, separating the message, the policy
     * entries and the link paragraph.
     */
    private View createDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.LTGRAY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
        );
        int margin = (int) dpToPixels(getContext(), 8);
        params.setMargins(0, margin, 0, margin);
        divider.setLayoutParams(params);
        return divider;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // A transparent window background lets the rounded white drawable of root form the visible
        // edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps cannot close it; it closes only through agree or a
        // confirmed deny.
        setCancelable(false);

        LinearLayout root = new LinearLayout(getContext());
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) dpToPixels(getContext(), 16);
        content.setPadding(padding, padding, padding, padding);

        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(content);

        GradientDrawable bg = new GradientDrawable();
        int radius = (int) dpToPixels(getContext(), 12);
        bg.setCornerRadius(radius);
        bg.setColor(Color.WHITE);
        root.setBackground(bg);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the scroll view take whatever space the button row leaves,
        // so long content scrolls while the buttons stay in view.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        int width = (int) dpToPixels(getContext(), 320);
        // Width is fixed at 320 dp; the height wraps the content.
        setContentView(root, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(getContext());
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(title);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 12 dp corner radius value is reused as the gap under the title.
        titleLayoutParams.setMargins(0, 0, 0, radius);
        content.addView(titleView, titleLayoutParams);

        TextView contentView = new TextView(getContext());
        contentView.setTextColor(Color.GRAY);
        contentView.setTextSize(13);
        contentView.setText(ResourceHelper.getString2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        content.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        content.addView(createDivider());

        // Expected to hold a JSON array whose objects each have the three keys read below; an
        // empty string adds no entries.
        String policies = ResourceHelper.getString2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(policies)) {
            try {
                JSONArray array = new JSONArray(policies);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // The three values are passed in icon name, title, message order to
                    // createPolicyItem.
                    View item = createPolicyItem(obj.getString(NativeBridge.decode(new byte[]{}, new byte[]{})), obj.getString(NativeBridge.decode(new byte[]{}, new byte[]{})), obj.getString(NativeBridge.decode(new byte[]{}, new byte[]{})));
                    content.addView(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        content.addView(createDivider());

        TextView policy = new TextView(getContext());
        policy.setMovementMethod(LinkMovementMethod.getInstance());
        policy.setHighlightColor(0x30000000);
        policy.setLinkTextColor(linkColor);
        policy.setTextColor(Color.GRAY);
        policy.setTextSize(13);
        Spannable policySpannable;
        // A non-empty game property supplies HTML for the link paragraph; otherwise raw resource
        // text is used and the links are placed by searching it.
        String text = GameData.get(getContext()).getProperty(NativeBridge.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(text)) {
            // Cast to Spannable so the link spans can be swapped in place; API 24 and later use
            // the overload that takes a mode.
            policySpannable = (Spannable) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text));
            URLSpan[] urlSpans = policySpannable.getSpans(0, text.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                String url = urlSpan.getURL();
                int start = policySpannable.getSpanStart(urlSpan);
                int end = policySpannable.getSpanEnd(urlSpan);
                // Each URLSpan is removed and replaced by a PrivacyLinkSpan over the same range,
                // carrying this dialog and the URL, so the default URL handling no longer applies
                // to that text.
                policySpannable.removeSpan(urlSpan);
                policySpannable.setSpan(new PrivacyLinkSpan(this, url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // getRawId supplies the id that getResources().getString reads as the base text.
            String baseText = getContext().getResources().getString(ResourceHelper.getRawId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
            SpannableString spannableString = new SpannableString(baseText);

            String serviceTerms = ResourceHelper.getString2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{}));
            int termsIndex = baseText.indexOf(serviceTerms);
            // The span starts one character before the found terms and ends one after, so the
            // characters around them are part of the link; for terms of length 4 found at index 10
            // the span covers 9 to 15.
            spannableString.setSpan(new ServiceTermsSpan(this, serviceTerms), termsIndex - 1, termsIndex + serviceTerms.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String userAgreement = ResourceHelper.getString2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{}));
            int userAgreementIndex = baseText.indexOf(userAgreement);
            // Same widening as the service terms span: one character on each side of the found
            // user agreement text.
            spannableString.setSpan(new UserAgreementSpan(this, userAgreement), userAgreementIndex - 1, userAgreementIndex + userAgreement.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            policySpannable = spannableString;
        }
        policy.setText(policySpannable);

        // Height 0 with weight 1 inside the vertical content layout.
        LinearLayout.LayoutParams policyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        policyLayoutParams.setMargins(0, radius / 2, 0, 0);
        content.addView(policy, policyLayoutParams);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);

        // The button row goes into root, not the scrolled content, so it stays outside the
        // ScrollView: 44 dp tall, with side and bottom margins equal to the 16 dp content padding.
        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) dpToPixels(getContext(), 44));
        buttonsLayoutParams.setMargins(padding, 0, padding, padding);
        root.addView(buttons, buttonsLayoutParams);

        denyButton = new TextView(getContext());
        // Deny is drawn as a 1 dp light gray outline with 6 dp corners, while agree is filled with
        // linkColor.
        GradientDrawable denyBg = new GradientDrawable();
        denyBg.setCornerRadius(dpToPixels(getContext(), 6));
        denyBg.setStroke((int) dpToPixels(getContext(), 1), Color.LTGRAY);
        denyButton.setBackground(denyBg);
        denyButton.setGravity(Gravity.CENTER);
        denyButton.setTextSize(18);
        denyButton.setText(ResourceHelper.getString2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        denyButton.setOnClickListener(this);
        // Both buttons have width 0 and weight 1 and split the row equally; the agree button's
        // start margin makes the gap between them.
        buttons.addView(denyButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        agreeButton = new TextView(getContext());
        agreeButton.setBackground(createButtonBackground(dpToPixels(getContext(), 6), linkColor));
        agreeButton.setTextColor(Color.WHITE);
        agreeButton.setGravity(Gravity.CENTER);
        agreeButton.setTextSize(18);
        agreeButton.setText(ResourceHelper.getString2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        agreeButton.setOnClickListener(this);
        LinearLayout.LayoutParams agreeButtonLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        agreeButtonLayoutParams.setMarginStart(padding);
        buttons.addView(agreeButton, agreeButtonLayoutParams);
    }

    /**
     * Reported to the caller of show, and also used as the callback type of ConfirmDialog.
     */
    public interface Callback {
        void onAgreed();

        void onDenied();
    }

    @Override
    public void onClick(View v) {
        // Deny does not close this dialog at once; it asks for confirmation first.
        if (v == denyButton) {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(getContext());
            }
            // A fresh callback is set on every deny click; choosing agree in the confirmation only
            // closes the confirmation and leaves this dialog open.
            confirmDialog.setCallback(new Callback() {
                @Override
                public void onDenied() {
                    // This dialog closes before the upload starts, and the caller's onDenied runs
                    // only when HttpClient invokes the callback.
                    dismiss();
                    HttpClient.getInstance().uploadDeviceInfo(context, new com.fenterex.lib.http.Callback() {
                        @Override
                        public void callback(String result) {
                            callback.onDenied();
                        }
                    });
                }

                @Override
                public void onAgreed() {
                }
            });
            confirmDialog.show();
        } else if (v == agreeButton) {
            // Writing false is what isAgreedPrivacyPolicy reads as consent; apply updates the
            // in-memory value at once and writes to disk in the background.
            SharedPreferences preferences = getContext().getApplicationContext().getSharedPreferences(NativeBridge.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(NativeBridge.decode(new byte[]{}, new byte[]{}), false);
            editor.apply();

            // The flag is stored before the callback, so a consent check made from onAgreed
            // already sees agreement.
            dismiss();
            callback.onAgreed();
        }
    }

    /**
     * Takes the dialog as a parameter instead of using this; creates the WebViewDialog on first
     * call, reuses it afterwards, and passes the title and URL to setContent.
     */
    static void showWebPage(PrivacyPolicyDialog policyDialog, String title, String url) {
        if (policyDialog.webDialog == null) {
            policyDialog.webDialog = new WebViewDialog(policyDialog.getContext());
        }

        policyDialog.webDialog.setContent(title, url);
    }

    /**
     * Second-step dialog with an HTML message and two equal buttons split by a 1-pixel separator.
     * Each click dismisses it and forwards to the Callback if one was set, so without setCallback
     * the buttons only close it.
     */
    private static class ConfirmDialog extends Dialog implements View.OnClickListener {
        private TextView agreeButton;
        private TextView denyButton;
        private Callback callback;

        public ConfirmDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Transparent so the rounded white root drawable forms the visible corners.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LinearLayout root = new LinearLayout(getContext());
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius((int) dpToPx(getContext(), 8));
            bg.setColor(Color.WHITE);
            root.setBackground(bg);
            root.setOrientation(LinearLayout.VERTICAL);
            // Fixed at 250 dp wide; the height wraps the message and the 32 dp button row.
            setContentView(root, new FrameLayout.LayoutParams((int) dpToPx(getContext(), 250), ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView message = new TextView(getContext());
            String text = ResourceHelper.getString2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{}));
            // The message resource is parsed as HTML; API 24 and later use the overload that takes
            // a mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                message.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                //noinspection deprecation
                message.setText(Html.fromHtml(text));
            }
            int padding = (int) dpToPx(getContext(), 24);
            message.setPadding(padding, padding, padding, padding);
            message.setGravity(Gravity.CENTER);
            message.setTextColor(Color.GRAY);
            message.setTextSize(11);
            root.addView(message);

            View divider = new View(getContext());
            divider.setBackgroundColor(Color.GRAY);
            root.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);

            LinearLayout buttons = new LinearLayout(getContext());
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            root.addView(buttons, ViewGroup.LayoutParams.MATCH_PARENT, (int) dpToPx(getContext(), 32));

            agreeButton = new TextView(getContext());
            agreeButton.setText(ResourceHelper.getString2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
            agreeButton.setGravity(Gravity.CENTER);
            agreeButton.setBackground(AccountStore.getButtonBackground(getContext()));
            agreeButton.setOnClickListener(this);
            agreeButton.setTextColor(Color.GRAY);
            agreeButton.setTextSize(12);
            buttons.addView(agreeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

            View separator = new View(getContext());
            separator.setBackgroundColor(Color.GRAY);
            // A 1-pixel wide, full-height view placed between the two weighted buttons.
            buttons.addView(separator, 1, ViewGroup.LayoutParams.MATCH_PARENT);

            denyButton = new TextView(getContext());
            denyButton.setText(ResourceHelper.getString2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
            denyButton.setGravity(Gravity.CENTER);
            denyButton.setBackground(AccountStore.getButtonBackground(getContext()));
            denyButton.setOnClickListener(this);
            denyButton.setTextColor(Color.GRAY);
            denyButton.setTextSize(12);
            buttons.addView(denyButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        @Override
        public void onClick(View v) {
            if (v == agreeButton) {
                dismiss();
                // The callback may be unset, so both branches check for null after dismissing.
                if (callback != null) {
                    callback.onAgreed();
                }
            } else if (v == denyButton) {
                dismiss();
                if (callback != null) {
                    callback.onDenied();
                }
            }
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }
    }

    /**
     * Same conversion as dpToPixels; the ConfirmDialog layout uses this one.
     */
    static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns a StateListDrawable holding two rounded fills of the same color. The pressed fill
     * has alpha 187 of 255, about 73% opacity. States are matched in the order added, and the
     * second entry matches any state that is not pressed.
     */
    static Drawable createButtonBackground(float radius, int color) {
        int[][] states = new int[][]{
                {android.R.attr.state_pressed},
                {-android.R.attr.state_pressed}
        };

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setCornerRadius(radius);
        pressedDrawable.setColor(color);
        pressedDrawable.setAlpha(187);

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(radius);
        normalDrawable.setColor(color);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(states[0], pressedDrawable);
        stateListDrawable.addState(states[1], normalDrawable);

        return stateListDrawable;
    }
}
