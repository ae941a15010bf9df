/*
 * Connects the bridge's ContentController to NoticeActivity: a dismiss request finishes the
 * activity, and progress and load-start events are ignored.
 */
package com.fenterex.lib.views.activitys;

import com.fenterex.lib.utils.WebViewJsBridge;

class NoticeCallback implements WebViewJsBridge.ContentController {

    final NoticeActivity activity;

    NoticeCallback(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void dismiss() {
        activity.finish();
    }
}
