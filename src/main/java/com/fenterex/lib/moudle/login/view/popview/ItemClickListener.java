/*
 * Handles a tap on a row of the account popup's list. It closes the popup when one exists, then
 * passes the tapped entry's account, password and login time to the selection callback.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.view.View;
import android.widget.AdapterView;

import com.belviren.NativeBridge;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final AccountPopupWindow accountPopupWindow;
    final AccountPopupWindow.OnAccountSelectedListener callback;

    ItemClickListener(AccountPopupWindow accountPopupWindow, AccountPopupWindow.OnAccountSelectedListener onAccountSelectedListener) {
        this.accountPopupWindow = accountPopupWindow;
        this.callback = onAccountSelectedListener;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The popup may be null, so the dismiss is skipped in that case, but the callback below
        // still runs.
        if (this.accountPopupWindow.popupWindow != null) {
            this.accountPopupWindow.popupWindow.dismiss();
        }
        NativeBridge.decode(new byte[]{}, new byte[]{});
        this.accountPopupWindow.accounts.get(position).getAccount();
        NativeBridge.decode(new byte[]{}, new byte[]{});
        this.accountPopupWindow.accounts.get(position).getPassword();
        // position indexes the popup's accounts list directly, so the adapter must show that list
        // in the same order; the entry is looked up again for each of the three fields.
        this.callback.onAccountSelected(this.accountPopupWindow.accounts.get(position).getAccount(), this.accountPopupWindow.accounts.get(position).getPassword(), this.accountPopupWindow.accounts.get(position).getLoginTime());
    }
}
