package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterex.AccountStore;
import com.fenterex.lib.utils.ResourceHelper;
import com.belviren.NativeBridge;

public class ConfirmDialog extends Dialog {

    final ConfirmListener listener;

    public ConfirmDialog(Context context, ConfirmListener listener) {
        super(context, ResourceHelper.getStyleId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);

        RelativeLayout rootLayout = new RelativeLayout(getContext());
        rootLayout.setBackground(ResourceHelper.getDrawable2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));

        View mLine = new View(getContext());
        int bottomLineViewId = View.generateViewId();
        mLine.setId(bottomLineViewId);
        mLine.setBackgroundColor(ResourceHelper.getColor2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        RelativeLayout.LayoutParams mLineParams = new RelativeLayout.LayoutParams(AccountStore.dpToPx(getContext(), 0.67f), AccountStore.dpToPx(getContext(), 38));
        mLineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(mLine, mLineParams);

        View mLine2 = new View(getContext());
        mLine2.setBackgroundColor(ResourceHelper.getColor2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        RelativeLayout.LayoutParams mLineParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AccountStore.dpToPx(getContext(), 0.67f));
        mLineParams2.addRule(RelativeLayout.ABOVE, bottomLineViewId);
        rootLayout.addView(mLine2, mLineParams2);

        TextView mBtnCancelView = new TextView(getContext());
        mBtnCancelView.setText(ResourceHelper.getRawId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        mBtnCancelView.setTextColor(ResourceHelper.getColor2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        mBtnCancelView.setTextSize(14);
        mBtnCancelView.setBackground(AccountStore.getButtonBackground(getContext()));
        mBtnCancelView.setGravity(Gravity.CENTER);
        mBtnCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });
        RelativeLayout.LayoutParams mBtnCancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBtnCancelParams.addRule(RelativeLayout.ALIGN_TOP, bottomLineViewId);
        mBtnCancelParams.addRule(RelativeLayout.START_OF, bottomLineViewId);
        mBtnCancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(mBtnCancelView, mBtnCancelParams);

        TextView mBtnConfirmView = new TextView(getContext());
        mBtnConfirmView.setText(ResourceHelper.getRawId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        mBtnConfirmView.setTextColor(ResourceHelper.getColor2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        mBtnConfirmView.setTextSize(14);
        mBtnConfirmView.setBackground(AccountStore.getButtonBackground(getContext()));
        mBtnConfirmView.setGravity(Gravity.CENTER);
        mBtnConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });
        RelativeLayout.LayoutParams mBtnConfirmParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBtnConfirmParams.addRule(RelativeLayout.ALIGN_TOP, bottomLineViewId);
        mBtnConfirmParams.addRule(RelativeLayout.END_OF, bottomLineViewId);
        mBtnConfirmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(mBtnConfirmView, mBtnConfirmParams);

        TextView content = new TextView(getContext());
        String contentString = content.getResources().getString(ResourceHelper.getRawId(content.getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        SpannableString sp = new SpannableString(contentString);

        String url1 = content.getResources().getString(ResourceHelper.getRawId(content.getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        int url1Start = contentString.indexOf(url1);
        int url1End = url1Start + url1.length();

        sp.setSpan(new LinkSpan(this), url1Start, url1End, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        String url2 = content.getResources().getString(ResourceHelper.getRawId(content.getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        int url2Start = contentString.indexOf(url2);
        int url2End = url2Start + url2.length();
        sp.setSpan(new LinkSpan2(this), url2Start, url2End, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(sp);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(Color.TRANSPARENT);
        content.setTextSize(16);
        content.setTextColor(ResourceHelper.getColor2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        content.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams messParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AccountStore.dpToPx(getContext(), 96));
        rootLayout.addView(content, messParams);

        setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (getWindow() != null)
            getWindow().setLayout(AccountStore.dpToPx(getContext(), 292), AccountStore.dpToPx(getContext(), 136));
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();

        void onLinkClick(int code);
    }


}
