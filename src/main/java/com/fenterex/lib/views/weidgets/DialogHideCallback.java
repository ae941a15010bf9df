package com.fenterex.lib.views.weidgets;

final class DialogHideCallback implements MessageDialog.OnConfirmListener {
    @Override
    public void onDismiss(MessageDialog dialog) {
        dialog.hide();
    }
}
