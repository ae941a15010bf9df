/*
 * Shows a drop-down list of saved accounts under an anchor view, opening or closing it on each
 * call. togglePopup reloads the accounts from AccountStorage every time and, when no popup is
 * showing, builds a PopupWindow around a ListView and AccountListAdapter before showing it; a
 * popup that is already showing is dismissed instead. Item clicks go through ItemClickListener and
 * adapter events go through LoginPopCallback, both of which are given the caller's
 * OnAccountSelectedListener. PopupDismissListener receives the toggle checkbox for when the popup
 * closes.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenterex.AccountInfo;
import com.fenterex.AccountListAdapter;
import com.fenterex.AccountStore;
import com.fenterex.lib.core.CoreEventListener;
import com.fenterex.lib.utils.AccountStorage;
import com.fenterex.lib.utils.ResourceHelper;
import com.belviren.NativeBridge;

import java.util.List;

public class AccountPopupWindow {
    /**
     * Colour string handed unchanged to each AccountListAdapter this class creates.
     */
    private final String highlightColor;
    private final Context context;
    private AccountListAdapter adapter;

    /**
     * maxHeightDp caps the list height only when there are three or more accounts. The context
     * given to the constructor must be an Activity, because its layout inflater is obtained by a
     * cast.
     */
    public void togglePopup(View anchor, CheckBox toggle, int maxHeightDp, OnAccountSelectedListener listener) {
        accounts = AccountStorage.loadAccounts(context);

        // With no saved accounts nothing happens: the checkbox is not changed and a popup that is
        // already showing stays up.
        if (accounts.isEmpty()) {
            return;
        }

        // A new popup, list and adapter are built only when none is showing, so each opening sees
        // freshly loaded accounts. A popup that is showing skips this block and is dismissed
        // below.
        if (popupWindow == null || !popupWindow.isShowing()) {
            String accountSummary = NativeBridge.decode(new byte[]{}, new byte[]{}) + accounts;
            for (int i = 0; i < accounts.size(); i++) {
                NativeBridge.decode(new byte[]{}, new byte[]{});
                accounts.get(i).getAccount();
                NativeBridge.decode(new byte[]{}, new byte[]{});
                accounts.get(i).getPassword();
            }
            if (toggle != null) {
                toggle.setChecked(true);
            }
            ListView listView = (ListView) View.inflate(context, ResourceHelper.getLayoutId(context, NativeBridge.decode(new byte[]{}, new byte[]{})), null);
            listView.setOnItemClickListener(new ItemClickListener(this, listener));

            // For example, 2 accounts give a wrap-content height, while 5 accounts with
            // maxHeightDp 150 give a fixed height of 150dp converted by AccountStore.dpToPx, so
            // the list scrolls.
            int height = (accounts.size() < 3) ? WindowManager.LayoutParams.WRAP_CONTENT : AccountStore.dpToPx(context, maxHeightDp);
            // The width matches the anchor, and the trailing true makes the popup focusable.
            popupWindow = new PopupWindow(listView, anchor.getWidth(), height, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupDismissListener(this, toggle));
            coreCallback = new LoginPopCallback(this, listener);
            adapter = new AccountListAdapter(context, popupWindow, ((Activity) context).getLayoutInflater(), accounts, highlightColor, coreCallback);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        // Right after a build the popup is not showing, so it is shown; otherwise this call closes
        // it.
        if (!popupWindow.isShowing()) {
            if (toggle != null) {
                toggle.invalidate();
            }
            // Both branches drop the popup directly below the anchor with no offset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] location = new int[2];
                anchor.getLocationInWindow(location);
                popupWindow.showAsDropDown(anchor, 0, 0);
            } else {
                popupWindow.showAsDropDown(anchor);
            }
        } else {
            popupWindow.dismiss();
        }
    }

    PopupWindow popupWindow;
    List<AccountInfo> accounts;

    private CoreEventListener coreCallback;

    /**
     * Receives the chosen account, password and login time, or notice that the list went away.
     */
    public interface OnAccountSelectedListener {

        void onAccountSelected(String account, String password, long loginTime);

        void onDismissed();
    }

    public AccountPopupWindow(Context context, String highlightColor) {
        this.context = context;
        this.highlightColor = highlightColor;
    }
}
