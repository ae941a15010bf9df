/*
 * Builds every row in code: the account name on the left and a "×" mark on the right. Tapping the
 * mark removes that entry both from the list shared with the caller and from AccountStorage, then
 * updates the popup. The popup shrinks to wrap its content once fewer than three rows remain.
 * After that the list is refreshed and the account now at the end of the list is passed to the
 * listener.
 */
package com.fenterex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenterex.lib.core.CoreEventListener;
import com.fenterex.lib.utils.AccountStorage;

import java.util.List;

/**
 * The rows of the saved-accounts dropdown: each account with a delete mark. Deleting removes the
 * account from {@link AccountStorage}; the listener hears {@code onEvent()} when none is left, else
 * {@code onTimedEvent(...)} with the most recent account that remains.
 */
public class AccountListAdapter extends BaseAdapter {
    private final Context context;
    private final PopupWindow popupWindow;
    private final LayoutInflater inflater;
    /**
     * The caller's list, used and changed in place, so removals here are seen by whoever passed it
     * in.
     */
    private final List<AccountInfo> accounts;
    private final String highlightColor;
    private final CoreEventListener listener;

    public AccountListAdapter(Context context, PopupWindow popupWindow, LayoutInflater inflater, List<AccountInfo> accounts,
                              String highlightColor, CoreEventListener listener) {
        this.context = context;
        this.popupWindow = popupWindow;
        this.inflater = inflater;
        this.accounts = accounts;
        this.highlightColor = highlightColor;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds a fresh row.
        LinearLayout row = new LinearLayout(inflater.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = AccountStore.dpToPx(context, 10);
        row.setPadding(padding, padding, padding, padding);
        row.setBackgroundColor(Color.WHITE);

        AccountInfo info = accounts.get(position);
        TextView accountText = new TextView(row.getContext());
        accountText.setText(info.getAccount());
        // highlightColor must be a string Color.parseColor accepts, for example "#FF6600"; any
        // other string throws IllegalArgumentException while the row is drawn.
        accountText.setTextColor(info.getAccount().equals(AccountStore.getAccount(context))
                ? Color.parseColor(highlightColor) : Color.DKGRAY);
        // Width 0 with weight 1 gives the name all the width left beside the delete mark.
        row.addView(accountText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView deleteMark = new TextView(row.getContext());
        deleteMark.setText("×");
        deleteMark.setTextColor(Color.GRAY);
        deleteMark.setPadding(padding, 0, 0, 0);
        // The captured position is the row's index when it was built; notifyDataSetChanged
        // rebuilds the rows, so later rows capture the shifted indices.
        deleteMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(position);
            }
        });
        row.addView(deleteMark);
        return row;
    }

    private void remove(int position) {
        AccountStorage.removeAccount(context, accounts.remove(position).getAccount());
        // When the last entry is gone, the method returns before notifyDataSetChanged, so the
        // listener alone decides what happens to the popup.
        if (accounts.isEmpty()) {
            listener.onEvent();
            return;
        }
        // For example, with two rows left the fixed height is dropped in favour of wrap content.
        if (accounts.size() < 3) {
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }
        notifyDataSetChanged();
        // This is the last entry in list order, after the removal.
        AccountInfo last = accounts.get(accounts.size() - 1);
        listener.onTimedEvent(last.getAccount(), last.getPassword(), last.getLoginTime());
    }
}
