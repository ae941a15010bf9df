/*
 * Forwards ProgressWebView page-state events to its FloatMenuActivity: loading marks a sub page as
 * open, titles go to setTitleText, and the close-button events show or hide backView.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.view.View;

import com.fenterex.lib.views.weidgets.ProgressWebView;

class FloatMenuWebListener implements ProgressWebView.PageStateListener {
    final FloatMenuActivity activity;

    FloatMenuWebListener(FloatMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showLoading() {
        // Nothing here resets the flag; only the activity's back-view click clears it.
        activity.subPageOpened = true;
    }

    @Override
    public void dismissLoading() {
        // intentionally empty
    }

    @Override
    public void updateTitle(String title) {
        FloatMenuActivity.setTitleText(activity, title);
    }

    @Override
    public void showCloseButton() {
        activity.backView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCloseButton() {
        activity.backView.setVisibility(View.GONE);
    }
}
