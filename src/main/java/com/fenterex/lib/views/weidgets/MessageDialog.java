package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterex.AccountStore;
import com.fenterex.lib.utils.ResourceHelper;
import com.belviren.NativeBridge;

public class MessageDialog extends Dialog implements View.OnClickListener {
    private LinearLayout container;
    private String title = NativeBridge.decode(new byte[]{}, new byte[]{});
    private String message = "";
    private String buttonText = NativeBridge.decode(new byte[]{}, new byte[]{});
    private OnConfirmListener listener;
    private final TextView titleView = new TextView(getContext());
    private final TextView messageView = new TextView(getContext());
    private final Button button = new Button(getContext());

    public MessageDialog build() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((int) dipToPx(6f));
        gradientDrawable.setColor(Color.WHITE);
        container.setBackground(gradientDrawable);
        container.setOrientation(LinearLayout.VERTICAL);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        );
        setContentView(container, layoutParams);
        int layoutPaddingVertical = (int) dipToPx(32f);

        titleView.setTextSize(16);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor(NativeBridge.decode(new byte[]{}, new byte[]{})));
        titleView.setText(title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParamsTitle.setMargins(0, layoutPaddingVertical, 0, 0);
        container.addView(titleView, layoutParamsTitle);

        dipToPx(28);
        dipToPx(18);
        dipToPx(10);
        int layoutPadding = (int) dipToPx(16);
        dipToPx(5);
        int layoutPaddingHorizontal = (layoutPadding);
        // 中央信息面板
        messageView.setPadding(layoutPaddingHorizontal, layoutPadding, layoutPaddingHorizontal, layoutPadding + layoutPadding);
        messageView.setTextColor(Color.parseColor(NativeBridge.decode(new byte[]{}, new byte[]{})));
        messageView.setTextSize(14);
        messageView.setText(message);
        LinearLayout.LayoutParams layoutParamsMessage = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
        );
        container.addView(messageView, layoutParamsMessage);

        //横线
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.LTGRAY);
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        container.addView(divider);

        int buttonPadding = (int) dipToPx(12);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor(NativeBridge.decode(new byte[]{}, new byte[]{})));
        button.setTextSize(15);
        button.setText(buttonText);
        button.setPadding(0, buttonPadding, 0, buttonPadding);
        button.setBackground(AccountStore.getButtonBackground(getContext()));
        LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParamsButton.gravity = Gravity.CENTER;
        container.addView(button, layoutParamsButton);
        button.setOnClickListener(this);

        container.post(new Runnable() {
            @Override
            public void run() {
                double percent = (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? 0.75 : 0.46;
                DisplayMetrics metrics = new DisplayMetrics();
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = (int) (metrics.widthPixels * percent);
                getWindow().setAttributes(params);
            }
        });

        return this;
    }

    private float dipToPx(float value) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
    }

    public MessageDialog(Context context) {
        super(context, ResourceHelper.getAnimId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    public void onClick(View v) {
        if (v == button) {
            if (listener != null) listener.onConfirm(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    public MessageDialog setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    public MessageDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public MessageDialog setButtonText(String buttonText) {
        this.buttonText = buttonText;
        if (button != null) {
            button.setText(buttonText);
        }
        return this;
    }

    public MessageDialog setTitleText(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm(MessageDialog sender);
    }
}
