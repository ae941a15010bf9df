package com.fenterex.lib.views.weidgets;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenterex.lib.utils.ResourceHelper;
import com.belviren.NativeBridge;

class LinkSpan extends ClickableSpan {
    final ConfirmDialog owner;

    LinkSpan(ConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.listener.onLinkClick(0);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ResourceHelper.getColor2(owner.getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        ds.bgColor = Color.TRANSPARENT;
    }
}
