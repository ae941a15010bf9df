/*
 * Clickable span that opens the URL given at construction through PrivacyPolicyDialog.showWebPage.
 * It passes a null title.
 */
package com.fenterex.lib.views.weidgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class PrivacyLinkSpan extends ClickableSpan {
    final PrivacyPolicyDialog dialog;
    final String url;

    PrivacyLinkSpan(PrivacyPolicyDialog ownerDialog, String linkUrl) {
        this.dialog = ownerDialog;
        this.url = linkUrl;
    }

    @Override
    public void onClick(View view) {
        PrivacyPolicyDialog.showWebPage(this.dialog, null, this.url);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The superclass styling is kept, and only the underline is removed.
        super.updateDrawState(paint);
        paint.setUnderlineText(false);
    }
}
