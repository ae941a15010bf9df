/*
 * Relays core events to the account popup's selection listener. A plain event tells the listener
 * the popup is dismissed and then closes it. A Bundle event or a timed event forwards an account,
 * password and login time as a selection.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.os.Bundle;

import com.fenterex.lib.core.CoreEventListener;
import com.belviren.NativeBridge;

class LoginPopCallback implements CoreEventListener {
    final AccountPopupWindow accountPopupWindow;
    final AccountPopupWindow.OnAccountSelectedListener callback;

    LoginPopCallback(AccountPopupWindow accountPopupWindow, AccountPopupWindow.OnAccountSelectedListener onAccountSelectedListener) {
        this.accountPopupWindow = accountPopupWindow;
        this.callback = onAccountSelectedListener;
    }

    @Override // com.fenterex.lib.core.CoreEventListener
    public void onEvent() {
        // The listener hears of the dismissal before the popup closes; popupWindow must be
        // non-null here, as it is dismissed without a check.
        this.callback.onDismissed();
        this.accountPopupWindow.popupWindow.dismiss();
    }

    @Override // com.fenterex.lib.core.CoreEventListener
    public void onEventBundle(Bundle bundle) {
        NativeBridge.decode(new byte[]{}, new byte[]{});
        bundle.getString(NativeBridge.decode(new byte[]{}, new byte[]{}));
        NativeBridge.decode(new byte[]{}, new byte[]{});
        bundle.getString(NativeBridge.decode(new byte[]{}, new byte[]{}));
        // Each value is read under a key from NativeBridge.decode. A missing login time yields 0L,
        // while a missing account or password reaches the listener as null.
        this.callback.onAccountSelected(bundle.getString(NativeBridge.decode(new byte[]{}, new byte[]{})), bundle.getString(NativeBridge.decode(new byte[]{}, new byte[]{})), bundle.getLong(NativeBridge.decode(new byte[]{}, new byte[]{}), 0L));
    }

    @Override // com.fenterex.lib.core.CoreEventListener
    public void onTimedEvent(String account, String password, long loginTime) {
        this.callback.onAccountSelected(account, password, loginTime);
        // The popup is refreshed with update() rather than dismissed, so it stays open after this
        // selection.
        this.accountPopupWindow.popupWindow.update();
    }
}
