/*
 * Shows a fixed-size dialog built from a layout looked up by name, with an action button and a
 * cancel button that both get their background from AccountStore. Callers open it through
 * showWithAction, which shows the dialog first and only then attaches the action listener. That
 * order matters because the action button is looked up during onCreate.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenterex.AccountStore;
import com.fenterex.lib.utils.ResourceHelper;
import com.belviren.NativeBridge;

public class AlertButtonDialog extends Dialog {

    private TextView actionButton;

    public AlertButtonDialog(Context context) {
        // The dialog theme is a resource id that ResourceHelper.getAnimId resolves from the name
        // returned by NativeBridge.decode.
        super(context, ResourceHelper.getAnimId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(getContext(), ResourceHelper.getLayoutId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})), null);
        // Kept in a field so showWithAction can attach the caller's listener later; the cancel
        // button needs no field because its listener is fixed below.
        actionButton = rootView.findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        actionButton.setBackground(AccountStore.getButtonBackground(getContext()));
        TextView cancelButton = rootView.findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelButton.setBackground(AccountStore.getButtonBackground(getContext()));
        setContentView(rootView);

        if (getWindow() != null) {
            // Applied after setContentView so the window takes the fixed 292 by 136 dp size
            // instead of wrapping its content; skipped when there is no window.
            getWindow().setLayout(AccountStore.dpToPx(getContext(), 292), AccountStore.dpToPx(getContext(), 136));
        }
    }

    public void showWithAction(View.OnClickListener listener) {
        // The first show() runs onCreate, which assigns actionButton; setting the listener before
        // this call would use a null field on first display.
        show();
        actionButton.setOnClickListener(listener);
    }
}
