package com.fenterex;

import android.view.WindowManager;

import com.fenterex.lib.views.weidgets.DraggableFloatLayout;

/**
 * Adds the float button to the window manager on the main thread, unless it is already shown.
 */
class AddFloatViewTask implements Runnable {
    final FloatWindowManager manager;
    final DraggableFloatLayout view;
    final WindowManager.LayoutParams params;

    AddFloatViewTask(FloatWindowManager manager, DraggableFloatLayout view, WindowManager.LayoutParams params) {
        this.manager = manager;
        this.view = view;
        this.params = params;
    }

    @Override
    public void run() {
        if (manager.windowManager != null && !FloatWindowManager.isViewAttached(view)) {
            manager.windowManager.addView(view, params);
        }
    }
}
