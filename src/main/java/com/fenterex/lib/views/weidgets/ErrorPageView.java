/*
 * Builds an error card in code: a full-screen FrameLayout that centres a fixed-width vertical
 * LinearLayout holding a title and a confirm button, plus an optional action button. The
 * constructor creates the title and confirm button once, and the setters only change their text
 * and listeners, each returning this so calls can be chained. The action button is created on the
 * first non-null listener and removed again when null is passed. Because it is appended later, it
 * always sits below the confirm button.
 */
package com.fenterex.lib.views.weidgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterex.AccountStore;
import com.fenterex.lib.utils.ResourceHelper;
import com.belviren.NativeBridge;

public class ErrorPageView extends FrameLayout {
    private TextView titleView;
    private TextView confirmButton;
    private TextView actionButton;
    /**
     * Card that holds every child view; the action button is added to and removed from it after
     * construction.
     */
    private LinearLayout container;

    public ErrorPageView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        container = new LinearLayout(getContext());
        container.setBackgroundResource(ResourceHelper.getDrawableId(getContext(), NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        int padding = AccountStore.dpToPx(getContext(), 12);
        container.setPadding(padding, padding, padding, padding);
        // The card is 280dp wide (set below) and at least 180dp tall, so a short title still gives
        // a card of stable size.
        container.setMinimumHeight(AccountStore.dpToPx(getContext(), 180));
        // The FrameLayout gravity centres the card inside the full-screen frame; its height
        // follows the content above the 180dp minimum.
        LayoutParams containerParams = new LayoutParams(AccountStore.dpToPx(getContext(), 280), LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        this.addView(container, containerParams);
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(ResourceHelper.getColor2(getContext(), NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        int shadowRadius = AccountStore.dpToPx(getContext(), 6);
        // The shadow is offset by half its radius, for example 12px radius and a 6px offset on a
        // density of 2.
        titleView.setShadowLayer(shadowRadius, shadowRadius / 2f, shadowRadius / 2f, Color.WHITE);
        container.addView(titleView);
        confirmButton = new TextView(getContext());
        confirmButton.setIncludeFontPadding(false);
        confirmButton.setTextColor(ResourceHelper.getColor2(getContext(), NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        confirmButton.setBackground(AccountStore.getButtonBackground(getContext()));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int buttonPadding = AccountStore.dpToPx(getContext(), 12);
        // The top margin separates the confirm button from the title, and the same 12dp value is
        // reused as inner padding.
        buttonParams.topMargin = buttonPadding;
        confirmButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        container.addView(confirmButton, buttonParams);
    }

    /**
     * Passing null removes the action button; passing a listener reuses the existing button and
     * only swaps its click handler.
     */
    public ErrorPageView setActionListener(OnClickListener listener) {
        if (listener != null) {
            if (actionButton == null) {
                actionButton = new TextView(getContext());
                actionButton.setIncludeFontPadding(false);
                actionButton.setText(ResourceHelper.getRawId(getContext(), NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                actionButton.setTextColor(ResourceHelper.getColor2(getContext(), NativeBridge.decrypt(new byte[]{}, new byte[]{})));
                actionButton.setBackground(AccountStore.getButtonBackground(getContext()));
                int buttonPadding = AccountStore.dpToPx(getContext(), 12);
                actionButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
                // It is added with no top margin, so it sits directly under the confirm button.
                container.addView(actionButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            actionButton.setOnClickListener(listener);
        } else if (actionButton != null) {
            // The parent is checked so that removeView runs only while the button is still
            // attached.
            if (actionButton.getParent() != null) {
                container.removeView(actionButton);
            }
            // Clearing the field makes the next non-null listener build and attach a fresh button.
            actionButton = null;
        }
        return this;
    }

    public ErrorPageView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * The listener is set as given, so passing null leaves the confirm button with no click
     * handler.
     */
    public ErrorPageView setConfirmButton(String title, OnClickListener listener) {
        confirmButton.setText(title);
        confirmButton.setOnClickListener(listener);
        return this;
    }

}
