/*
 * Builds a scrollable diagnostic panel entirely in code. It has a column of buttons, then
 * selectable, shadow-colored text rows showing the values from GameCore.getSDKDev,
 * DeviceIdentity.getImei, OaidCache.getOaid and AppState.getSummary, the AppLog device id when one
 * exists, and the package name. Every label and format string comes from NativeBridge.decrypt. The
 * dialog is the single click listener and dispatches by comparing the clicked view with its button
 * fields. Two buttons send ActionLogImp events and toast, one records consent, one reopens the
 * panel, and one closes it.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.fenterex.AccountStore;
import com.fenterex.AppConfig;
import com.fenterex.OaidCache;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.analytics.ActionLogImp;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.utils.DeviceIdentity;
import com.belviren.NativeBridge;

public class DeviceInfoDialog extends Dialog implements View.OnClickListener {
    private Button agreeButton;
    private Button cancelButton;
    private Button purchaseButton;
    private Button registerButton;
    /**
     * Fixed at construction; when false, no switch button is built and switchButton stays null.
     */
    private final boolean showSwitch;
    private Button switchButton;

    public DeviceInfoDialog(Context context, boolean showSwitch) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        this.showSwitch = showSwitch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The 20dp padding is converted to pixels through AccountStore.dpToPx so spacing matches
        // across screen densities.
        int padding = AccountStore.dpToPx(getContext(), 20.0f);
        layout.setPadding(padding, padding, padding, padding);
        this.registerButton = new Button(getContext());
        this.registerButton.setText(NativeBridge.decrypt(new byte[]{}, new byte[]{}));
        this.registerButton.setOnClickListener(this);
        layout.addView(this.registerButton);
        this.purchaseButton = new Button(getContext());
        this.purchaseButton.setText(NativeBridge.decrypt(new byte[]{}, new byte[]{}));
        this.purchaseButton.setOnClickListener(this);
        layout.addView(this.purchaseButton);
        // A fixed 60dp, single-line centered label separates the two event buttons from the
        // remaining buttons.
        TextView textView = new TextView(getContext());
        textView.setHeight(AccountStore.dpToPx(getContext(), 60.0f));
        textView.setText(NativeBridge.decrypt(new byte[]{}, new byte[]{}));
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setMaxLines(1);
        layout.addView(textView);
        // The consent button is only built while AppConfig.agreed is false. Once consent is
        // recorded, a panel opened later leaves agreeButton null, and its click branch can never
        // match.
        if (!AppConfig.agreed) {
            this.agreeButton = new Button(getContext());
            this.agreeButton.setText(NativeBridge.decrypt(new byte[]{}, new byte[]{}));
            this.agreeButton.setOnClickListener(this);
            layout.addView(this.agreeButton);
        }
        if (this.showSwitch) {
            this.switchButton = new Button(getContext());
            this.switchButton.setText(NativeBridge.decrypt(new byte[]{}, new byte[]{}));
            this.switchButton.setOnClickListener(this);
            layout.addView(this.switchButton);
        }
        this.cancelButton = new Button(getContext());
        this.cancelButton.setText(NativeBridge.decrypt(new byte[]{}, new byte[]{}));
        this.cancelButton.setOnClickListener(this);
        layout.addView(this.cancelButton);
        // Each info row passes one value into a decrypted format string; the row colors are red,
        // green, blue, yellow, magenta and black in that order.
        TextView sdkTextView = createShadowTextView(Color.RED);
        sdkTextView.setText(String.format(NativeBridge.decrypt(new byte[]{}, new byte[]{}), GameCore.getSDKDev(getContext())));
        sdkTextView.setPadding(0, 12, 0, 0);
        layout.addView(sdkTextView);
        TextView imeiTextView = createShadowTextView(Color.GREEN);
        imeiTextView.setText(String.format(NativeBridge.decrypt(new byte[]{}, new byte[]{}), DeviceIdentity.getImei(getContext())));
        layout.addView(imeiTextView);
        TextView oaidTextView = createShadowTextView(Color.BLUE);
        oaidTextView.setText(String.format(NativeBridge.decrypt(new byte[]{}, new byte[]{}), OaidCache.getOaid(getContext())));
        layout.addView(oaidTextView);
        TextView stateTextView = createShadowTextView(Color.YELLOW);
        stateTextView.setText(String.format(NativeBridge.decrypt(new byte[]{}, new byte[]{}), AppState.getSummary(getContext())));
        layout.addView(stateTextView);
        // The device id row is added only when AppLog returns a non-empty id. Any Throwable from
        // AppLog is swallowed so the rest of the panel, including the package row, is still built.
        try {
            String did = AppLog.getDid();
            if (!TextUtils.isEmpty(did)) {
                TextView didTextView = createShadowTextView(Color.MAGENTA);
                didTextView.setText(String.format(NativeBridge.decrypt(new byte[]{}, new byte[]{}), did));
                layout.addView(didTextView);
            }
        } catch (Throwable th) {
        }
        TextView packageTextView = createShadowTextView(Color.BLACK);
        packageTextView.setText(String.format(NativeBridge.decrypt(new byte[]{}, new byte[]{}), getContext().getPackageName()));
        layout.addView(packageTextView);
        // Wrapping the column in a ScrollView keeps every row reachable on short screens.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(layout);
        setContentView(scrollView);
        // Taps outside the window do not close the panel; the cancel button or back key must be
        // used.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Rows are selectable so the shown identifiers can be copied. The shadow has radius 2 and a
     * 1px offset in the given color.
     */
    private TextView createShadowTextView(int color) {
        TextView textView = new TextView(getContext());
        textView.setTextIsSelectable(true);
        textView.setShadowLayer(2.0f, 1.0f, 1.0f, color);
        return textView;
    }

    @Override
    public void onClick(View view) {
        // Branches compare view identity with the button fields. A field left null, such as
        // switchButton when showSwitch was false, never equals a clicked view.
        if (view == this.registerButton) {
            ActionLogImp.logRegister(getContext(), NativeBridge.decrypt(new byte[]{}, new byte[]{}));
            Toast.makeText(getContext(), NativeBridge.decrypt(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
        } else if (view == this.purchaseButton) {
            // Sends the order-completion event with the value 1000 before the purchase event.
            ActionLogImp.logCompleteOrder(getContext(), 1000);
            ActionLogImp.logPurchase(getContext(), NativeBridge.decrypt(new byte[]{}, new byte[]{}));
            Toast.makeText(getContext(), NativeBridge.decrypt(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
        } else if (view == this.switchButton) {
            // The current panel is dismissed first. The new one uses the context from CoreData and
            // passes false, so it has no switch button and cannot chain further copies.
            dismiss();
            new DeviceInfoDialog(CoreData.getInstance().getContext(), false).show();
        } else if (view == this.agreeButton) {
            // Sets the global flag and hides the button in place, so the panel stays open after
            // consent.
            AppConfig.agreed = true;
            this.agreeButton.setVisibility(View.GONE);
            getContext();
            ActionLogImp.onAppExit();
        } else if (view == this.cancelButton) {
            dismiss();
        }
    }
}
