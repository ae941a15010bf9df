/*
 * Adapts a WebPopupDialog to the content controller interface used by WebViewJsBridge. Closing can
 * persist a one-time flag before the dialog is dismissed.
 */
package com.fenterex.lib.views.weidgets;

import com.fenterex.AccountStore;
import com.fenterex.ConfigLoader;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.utils.WebViewJsBridge;

class DialogDismissCallback implements WebViewJsBridge.ContentController {
    final WebPopupDialog dialog;

    DialogDismissCallback(WebPopupDialog webPopupDialog) {
        this.dialog = webPopupDialog;
    }

    @Override
    public void dismiss() {
        // Only when both flags are set: dismissable is cleared, so the boolean under
        // ConfigLoader.bundleDir and AppState.popupDismissed are written once. Dismissal itself
        // always happens.
        if (this.dialog.cancelLocked && this.dialog.dismissable) {
            this.dialog.dismissable = false;
            AccountStore.putBoolean(CoreData.getInstance().getContext(), ConfigLoader.bundleDir, true);
            AppState.popupDismissed = true;
        }
        this.dialog.dismiss();
    }

    @Override
    public void show() {
        this.dialog.show();
    }

    @Override
    public void setCancelMode(int mode) {
        // Mode 1 blocks back-key cancellation; any other mode allows it.
        this.dialog.setCancelable(mode != 1);
    }
}
