/*
 * A clickable span for a link in ConfirmDialog's message: a tap passes code 1 to the dialog's
 * listener without dismissing the dialog.
 */
package com.fenterex.lib.views.weidgets;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenterex.lib.utils.ResourceHelper;
import com.belviren.NativeBridge;

class LinkSpan2 extends ClickableSpan {

    final ConfirmDialog dialog;
    LinkSpan2(ConfirmDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.listener.onLinkClick(1);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ResourceHelper.getColor2(dialog.getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        // Because super is not called, ClickableSpan's default underline and link color are
        // skipped, and the background stays transparent.
        ds.bgColor = Color.TRANSPARENT;
    }
}
