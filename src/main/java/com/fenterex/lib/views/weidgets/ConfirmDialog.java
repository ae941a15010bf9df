/*
 * Builds a fixed-size confirmation dialog entirely in code: a message with two clickable link
 * ranges sits above a row of cancel and confirm buttons split by a thin divider. Each button click
 * first dismisses the dialog and then reports to the ConfirmListener given at construction. Link
 * spans report through the same listener via the dialog's package-visible field. Theme, colors,
 * drawables and strings are looked up by names produced by NativeBridge.decode and resolved
 * through ResourceHelper. The layout is assembled in onCreate, so it exists only once the dialog
 * has been shown.
 */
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

    /**
     * Package-visible so the link spans created in onCreate can reach it. It is used on every
     * click without a null check, so a non-null listener is required.
     */
    final ConfirmListener listener;

    public ConfirmDialog(Context context, ConfirmListener listener) {
        // The theme resource id is resolved by name at construction time, before any view exists.
        super(context, ResourceHelper.getStyleId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside no longer closes the dialog, but back still cancels it, and cancelling
        // calls neither listener method.
        setCanceledOnTouchOutside(false);

        RelativeLayout rootLayout = new RelativeLayout(getContext());
        rootLayout.setBackground(ResourceHelper.getDrawable2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));

        View verticalLine = new View(getContext());
        // The vertical divider gets a generated id because the horizontal line and both buttons
        // position themselves relative to it.
        int bottomLineViewId = View.generateViewId();
        verticalLine.setId(bottomLineViewId);
        verticalLine.setBackgroundColor(ResourceHelper.getColor2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        // At 0.67dp wide by 38dp tall, centered and pinned to the bottom, this line marks the
        // split between the buttons and sets the height of the button row.
        RelativeLayout.LayoutParams verticalLineParams = new RelativeLayout.LayoutParams(AccountStore.dpToPx(getContext(), 0.67f), AccountStore.dpToPx(getContext(), 38));
        verticalLineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        verticalLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(verticalLine, verticalLineParams);

        View horizontalLine = new View(getContext());
        horizontalLine.setBackgroundColor(ResourceHelper.getColor2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        RelativeLayout.LayoutParams horizontalLineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AccountStore.dpToPx(getContext(), 0.67f));
        // Placing the line ABOVE the vertical divider puts it along the top edge of the button
        // row.
        horizontalLineParams.addRule(RelativeLayout.ABOVE, bottomLineViewId);
        rootLayout.addView(horizontalLine, horizontalLineParams);

        TextView cancelButton = new TextView(getContext());
        cancelButton.setText(ResourceHelper.getRawId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        cancelButton.setTextColor(ResourceHelper.getColor2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        cancelButton.setTextSize(14);
        cancelButton.setBackground(AccountStore.getButtonBackground(getContext()));
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses itself before notifying, so the listener never needs to
                // close it.
                dismiss();
                listener.onCancel();
            }
        });
        RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ALIGN_TOP together with ALIGN_PARENT_BOTTOM stretches the button to the divider's 38dp
        // height, and START_OF limits it to the half before the divider.
        cancelButtonParams.addRule(RelativeLayout.ALIGN_TOP, bottomLineViewId);
        cancelButtonParams.addRule(RelativeLayout.START_OF, bottomLineViewId);
        cancelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(cancelButton, cancelButtonParams);

        TextView confirmButton = new TextView(getContext());
        confirmButton.setText(ResourceHelper.getRawId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        confirmButton.setTextColor(ResourceHelper.getColor2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        confirmButton.setTextSize(14);
        confirmButton.setBackground(AccountStore.getButtonBackground(getContext()));
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });
        RelativeLayout.LayoutParams confirmButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmButtonParams.addRule(RelativeLayout.ALIGN_TOP, bottomLineViewId);
        // Mirrors the cancel button: END_OF fills the half after the divider.
        confirmButtonParams.addRule(RelativeLayout.END_OF, bottomLineViewId);
        confirmButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(confirmButton, confirmButtonParams);

        TextView content = new TextView(getContext());
        String contentString = content.getResources().getString(ResourceHelper.getRawId(content.getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        SpannableString sp = new SpannableString(contentString);

        String url1 = content.getResources().getString(ResourceHelper.getRawId(content.getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        // indexOf finds only the first occurrence, so only that one is linked, and the link text
        // must occur in the message for the index to be valid. For example, with message "Read
        // Terms here" and url1 "Terms", the span covers indexes 5 to 10.
        int url1Start = contentString.indexOf(url1);
        int url1End = url1Start + url1.length();

        // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either edge.
        sp.setSpan(new LinkSpan(this), url1Start, url1End, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        String url2 = content.getResources().getString(ResourceHelper.getRawId(content.getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        int url2Start = contentString.indexOf(url2);
        int url2End = url2Start + url2.length();
        // Tapping this range makes LinkSpan2 report code 1 to onLinkClick.
        sp.setSpan(new LinkSpan2(this), url2Start, url2End, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(sp);
        // Without LinkMovementMethod the ClickableSpans would be drawn but never receive taps. The
        // transparent highlight hides the tint shown while a link is pressed.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(Color.TRANSPARENT);
        content.setTextSize(16);
        content.setTextColor(ResourceHelper.getColor2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        content.setGravity(Gravity.CENTER);
        // The message takes a 96dp band at the top. With the 38dp button row and the 0.67dp line,
        // the total is about 134.67dp, close to the 136dp window height set below.
        RelativeLayout.LayoutParams messParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AccountStore.dpToPx(getContext(), 96));
        rootLayout.addView(content, messParams);

        setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The window size is forced to 292dp by 136dp after setContentView. The null check covers
        // a dialog that has no window.
        if (getWindow() != null)
            getWindow().setLayout(AccountStore.dpToPx(getContext(), 292), AccountStore.dpToPx(getContext(), 136));
    }

    /**
     * onConfirm and onCancel are called by the buttons after dismissal. onLinkClick is called by
     * LinkSpan2 with code 1, and that call leaves the dialog open.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();

        void onLinkClick(int code);
    }


}
