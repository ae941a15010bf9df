package com.fenterex.lib.views.weidgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenterex.ConfigLoader;

class ServiceTermsSpan extends ClickableSpan {
    final PrivacyPolicyDialog dialog;
    final String url;

    ServiceTermsSpan(PrivacyPolicyDialog ownerDialog, String linkUrl) {
        this.dialog = ownerDialog;
        this.url = linkUrl;
    }

    @Override
    public void onClick(View view) {
        PrivacyPolicyDialog.showMessage(this.dialog, this.url, ConfigLoader.manifestPath);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setUnderlineText(false);
    }
}
