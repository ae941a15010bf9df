/*
 * Confirm handler that only hides the given MessageDialog.
 */
package com.fenterex.lib.views.weidgets;

final class DialogHideCallback implements MessageDialog.OnConfirmListener {
    @Override
    public void onConfirm(MessageDialog dialog) {
        dialog.hide();
    }
}
