package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterex.AccountStore;

import java.util.Locale;

/**
 * The anti-addiction notice: the play time left today ({@link Type#COUNTDOWN}), time used up
 * ({@link Type#TIME_UP}) or no play allowed now ({@link Type#FORCE_EXIT}). It stays until its one
 * button is pressed, which goes to the listener (or just closes it when there is none).
 */
public class AntiAddictionDialog extends Dialog {

    public enum Type {TIME_UP, COUNTDOWN, FORCE_EXIT}

    public interface Listener {
        void onClick(AntiAddictionDialog dialog);
    }

    private final TextView messageView;
    private Listener listener;

    private AntiAddictionDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        int padding = AccountStore.dpToPx(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(15);
        root.addView(messageView);
        Button button = new Button(context);
        button.setText("确定");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AntiAddictionDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(button, buttonParams);
        setContentView(root);
    }

    public static AntiAddictionDialog create(Context context) {
        return new AntiAddictionDialog(context);
    }

    public AntiAddictionDialog setType(Type type) {
        return setType(type, 0);
    }

    /** For {@link Type#COUNTDOWN}, minutes is the play time left. */
    public AntiAddictionDialog setType(Type type, int minutes) {
        switch (type) {
            case COUNTDOWN:
                messageView.setText(String.format(Locale.CHINA, "根据防沉迷规定，您今日剩余游戏时间为 %d 分钟，请合理安排游戏时间。", minutes));
                break;
            case TIME_UP:
                messageView.setText("您今日的游戏时间已用完，请注意休息。");
                break;
            default:
                messageView.setText("根据防沉迷规定，当前时段无法进行游戏，请注意休息。");
                break;
        }
        return this;
    }

    public AntiAddictionDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }
}
