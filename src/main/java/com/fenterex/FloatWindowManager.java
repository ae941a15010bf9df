/*
 * Shows a single draggable floating layout above an activity's window and manages its lifetime. A
 * lazily created singleton keeps the view, the WindowManager and the LayoutParams between calls.
 * The first show() call builds the view and its params, then posts an AddFloatViewTask to a
 * main-thread handler. Later show() calls reuse that view and only reset it and post the add
 * again. display() and hide() toggle its edge visibility, and updateLayout() pushes the shared
 * layoutParams to the window. destroy() removes the view, clears all state and drops queued tasks,
 * so the next show() starts fresh.
 */
package com.fenterex;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.fenterex.lib.views.weidgets.DraggableFloatLayout;
import com.belviren.NativeBridge;

/**
 * 浮标窗口管理类
 */
public class FloatWindowManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FloatWindowManager instance;

    /**
     * Bound to the main looper, so every posted add task runs on the UI thread after show()
     * returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private DraggableFloatLayout floatView;
    WindowManager windowManager;
    /**
     * Public and mutable; changes reach the screen only when updateLayout() is called.
     */
    public WindowManager.LayoutParams layoutParams;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    public void display(){
        if (floatView != null) {
            floatView.setEdgeVisibility(DraggableFloatLayout.VISIBLE);
        }
    }




    //浮标窗口初始化
    public void show(Activity activity, boolean isOrientationPortrait, UpdateListener listener) {
        synchronized (this) {
            // Runs before the null check on activity; on the first call it returns at once because
            // windowManager and floatView are still null.
            addView();

            if (activity == null) return;
            if (windowManager == null) {
                // If getSystemService yields null, windowManager stays null and the add task below
                // is never posted, although floatView is still created.
                windowManager = (WindowManager) activity.getSystemService(NativeBridge.decrypt(new byte[]{}, new byte[]{}));
            }
            if (floatView == null) {
                DraggableFloatLayout view = new DraggableFloatLayout(activity, null, 0);
                floatView = view;
                view.setListener(listener);
                view.setHalfHide(isOrientationPortrait);
                // The view wraps its content and starts at x 0 and y one sixth of screen height,
                // e.g. 1920 px tall gives y 320. The attached-dialog type needs the activity's
                // window token, and FLAG_NOT_FOCUSABLE leaves key input with the activity.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        0,
                        DraggableFloatLayout.getScreenHeight(activity) / 6,
                        WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.RGBA_8888
                );
                // TOP | START makes the x and y offsets count from the top-left corner.
                params.gravity = Gravity.TOP | Gravity.START;
                params.token = activity.getWindow().getDecorView().getWindowToken();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Copies the activity's cutout mode so the overlay uses the display cutout
                    // area the same way the activity does.
                    params.layoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
                }
                layoutParams = params;
                if (windowManager != null) {
                    handler.post(new AddFloatViewTask(this, view, params));
                }
            }
        }
    }

    private FloatWindowManager() {

    }



    public void destroy() {
        if (floatView != null) {
            // Stops the view's own timers and animation before it leaves the window.
            floatView.cancelAndHide();
        }
        if (windowManager == null) {
            return;
        }
        // A view whose add task has not run yet is not attached, so removal is skipped for it.
        if (floatView != null && isViewAttached(floatView)) {
            try {
                windowManager.removeViewImmediate(floatView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        floatView = null;
        layoutParams = null;
        windowManager = null;
        if (handler != null) {
            // Clears queued AddFloatViewTask posts, so a pending add cannot run after teardown.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void updateLayout() {
        if (windowManager == null) {
            return;
        }
        try {
            // Exceptions are caught, e.g. the IllegalArgumentException WindowManager throws for a
            // view that is not attached.
            windowManager.updateViewLayout(floatView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //浮标隐藏
    public void hide() {
        if (floatView != null) {
            floatView.setEdgeVisibility(DraggableFloatLayout.GONE);
        }
    }


    /**
     * Re-shows an existing view. It needs both windowManager and floatView from an earlier show(),
     * cancels any running animation, resets state, restarts auto-hide and posts the add again with
     * the saved params.
     */
    private void addView() {

        if (windowManager == null) {
          return;
        } else if (floatView == null) {
            return;
        }else {
            floatView.animate().cancel();
            floatView.resetState();
            if (floatView != null) {
                floatView.scheduleAutoHide();
            }
            if (windowManager != null) {
                handler.post(new AddFloatViewTask(this, floatView, layoutParams));
            }
        }


    }

    /**
     * Restarts the auto-hide countdown of the current view, if one exists.
     */
    public void release() {
        if (floatView != null) {
            floatView.scheduleAutoHide();
        }
    }

    public static boolean isViewAttached(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        }
        // Below KitKat, isAttachedToWindow is unavailable, so a non-null window token counts as
        // attached.
        return view.getWindowToken() != null;
    }

}
