package com.fenterex.lib.moudle.login.view.popview;

import android.widget.CheckBox;
import android.widget.PopupWindow;

/**
 * Unchecks the dropdown toggle when the saved-accounts popup closes.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final AccountPopupWindow accountPopupWindow;
    final CheckBox toggle;

    PopupDismissListener(AccountPopupWindow accountPopupWindow, CheckBox toggle) {
        this.accountPopupWindow = accountPopupWindow;
        this.toggle = toggle;
    }

    @Override
    public void onDismiss() {
        if (toggle != null) {
            toggle.setChecked(false);
        }
    }
}
