/*
 * Click listener that hides the PromptDialog first and then forwards the click to the wrapped
 * listener.
 */
package com.fenterex.lib.views.weidgets;

import android.view.View;

class HideOnClickListener implements View.OnClickListener {
    final PromptDialog dialog;
    final View.OnClickListener listener;

    HideOnClickListener(PromptDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Hiding runs before the wrapped listener, so that listener may reopen the dialog.
        this.dialog.hide();
        this.listener.onClick(view);
    }
}
