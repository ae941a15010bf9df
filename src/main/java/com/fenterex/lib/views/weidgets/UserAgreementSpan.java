/*
 * Clickable span that opens ConfigLoader.userAgreementUrl through PrivacyPolicyDialog.showWebPage,
 * titled with the text given at construction.
 */
package com.fenterex.lib.views.weidgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenterex.ConfigLoader;

class UserAgreementSpan extends ClickableSpan {
    final PrivacyPolicyDialog dialog;
    final String title;

    UserAgreementSpan(PrivacyPolicyDialog ownerDialog, String linkText) {
        this.dialog = ownerDialog;
        this.title = linkText;
    }

    @Override
    public void onClick(View view) {
        // The URL field is read at click time, so a value loaded after the span was created is
        // still used.
        PrivacyPolicyDialog.showWebPage(this.dialog, this.title, ConfigLoader.userAgreementUrl);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setUnderlineText(false);
    }
}
