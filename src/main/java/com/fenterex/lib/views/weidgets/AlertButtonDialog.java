package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenterex.UiUtils;
import com.fenterex.lib.utils.ResUtils;
import com.belviren.NativeBridge;

public class AlertButtonDialog extends Dialog {

    private TextView actionButton;

    public AlertButtonDialog(Context context) {
        super(context, ResUtils.getAnimId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(getContext(), ResUtils.getLayoutId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})), null);
        actionButton = rootView.findViewById(ResUtils.getMenuId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        actionButton.setBackground(UiUtils.createButtonSelector(getContext()));
        TextView cancelButton = rootView.findViewById(ResUtils.getMenuId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelButton.setBackground(UiUtils.createButtonSelector(getContext()));
        setContentView(rootView);

        if (getWindow() != null) {
            getWindow().setLayout(UiUtils.dp2px(getContext(), 292), UiUtils.dp2px(getContext(), 136));
        }
    }

    public void showWithAction(View.OnClickListener listener) {
        show();
        actionButton.setOnClickListener(listener);
    }
}
