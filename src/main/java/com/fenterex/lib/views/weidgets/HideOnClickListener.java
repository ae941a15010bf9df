package com.fenterex.lib.views.weidgets;

import android.view.View;

class HideOnClickListener implements View.OnClickListener {
    final PromptDialog dialog;
    final View.OnClickListener listener;

    HideOnClickListener(PromptDialog outerDialog, View.OnClickListener clickListener2) {
        this.dialog = outerDialog;
        this.listener = clickListener2;
    }

    @Override
    public void onClick(View view) {
        this.dialog.hide();
        this.listener.onClick(view);
    }
}
