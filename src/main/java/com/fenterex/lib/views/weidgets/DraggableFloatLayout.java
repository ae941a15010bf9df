/*
 * Implements a draggable floating button whose position lives in FloatWindowManager's shared
 * layoutParams: every drag, snap and hide writes x and y there and then calls updateLayout. A
 * touch-down stops any snap or fade, clears the pending idle message and restores full alpha.
 * Dragging moves the window with the finger. Touch-up reports a click when the finger moved less
 * than CLICK_SLOP on both axes, then starts the idle timer and snaps to the nearer side edge. When
 * the timer fires with half-hiding on, the button fades to half alpha while sliding part of its
 * width off screen.
 */
package com.fenterex.lib.views.weidgets;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.fenterex.AccountStore;
import com.fenterex.FloatWindowManager;
import com.fenterex.lib.utils.ResourceHelper;
import com.belviren.NativeBridge;

public class DraggableFloatLayout extends FrameLayout {
    // 动画插值器 - 减速
    private final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
    /**
     * Tension 3 gives a strong overshoot, so the half-hide slide briefly goes past its target
     * before settling.
     */
    private final TimeInterpolator overshootInterpolator = new OvershootInterpolator(3);
    /**
     * Visible area of the activity window, used to clamp the snap and convert raw touch
     * coordinates; it stays empty until refreshVisibleFrame or restoreAlpha fills it.
     */
    private final android.graphics.Rect visibleFrame = new android.graphics.Rect();

    // 动画控制器
    private ValueAnimator animator;
    /**
     * Layout params of edgeView, kept so the half-hide step can flip its gravity between left and
     * right.
     */
    private FrameLayout.LayoutParams edgeParams;

    private View fadeView;
    private View edgeView;

    /**
     * Off by default, so the idle message does nothing until setHalfHide(true) is called.
     */
    private boolean halfHide = false;

    /**
     * Touch point inside this view at ACTION_DOWN, subtracted while dragging so the grabbed spot
     * stays under the finger.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Last raw pointer position from ACTION_MOVE; isLeftHalf reads touchRawX, so it stays 0 (left
     * side) until the first move.
     */
    private float touchRawX;
    private float touchRawY;
    /**
     * Raw position at ACTION_DOWN, compared with the ACTION_UP position to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;

    /**
     * Static and so shared by all instances; initViews overwrites it with 5 dp converted to
     * pixels, so 15 only applies before any instance exists.
     */
    private static int CLICK_SLOP = 15;

    private com.fenterex.UpdateListener listener;
    // 保存当前的Activity上下文
    private final Activity activity;

    /**
     * Falls back to 1920 pixels when no activity is given.
     */
    public static int getScreenHeight(Activity activity) {
        return activity != null ? activity.getResources().getDisplayMetrics().heightPixels : 1920;
    }

    // 消息1：闲置后半隐藏到屏幕边缘
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the idle timer posted by scheduleAutoHide.
            if (msg.what == 1) {
                try {
                    // Alpha other than exactly 1 means a fade has already run or is running, so
                    // the button is not hidden twice.
                    if (!FloatWindowManager.isViewAttached(DraggableFloatLayout.this) || fadeView.getAlpha() != 1) {
                        return;
                    }
                    if (halfHide) {
                        // Slide distance is 60% of the measured width, e.g. a 200 px button moves
                        // 120 px off the edge.
                        float targetX = getMeasuredWidth() * 0.6f;
                        if (isLeftHalf()) {
                            int startX = FloatWindowManager.getInstance().layoutParams.x;
                            fadeView.animate().alpha(0.5f).setInterpolator(overshootInterpolator).setDuration(500).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    try {
                                        // The animation's progress value runs from 0 to 1, so x
                                        // moves from startX to startX - targetX; with startX 0 and
                                        // targetX 120 it ends at -120.
                                        FloatWindowManager.getInstance().layoutParams.x = Math.round(startX - targetX * ((float) animation.getAnimatedValue()));
                                        FloatWindowManager.getInstance().updateLayout();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // The return here only skips the gravity flip; the fade and slide were
                            // already started above.
                            if (edgeView == null || edgeParams == null || (edgeParams.gravity & Gravity.LEFT) != Gravity.LEFT) {
                                return;
                            }
                            // With the button pushed off the left edge, edgeView moves to its
                            // right side, the part still on screen.
                            edgeParams.gravity = Gravity.RIGHT;
                            edgeView.setLayoutParams(edgeParams);
                        } else {
                            int startX = FloatWindowManager.getInstance().layoutParams.x;
                            fadeView.animate().alpha(0.5f).setInterpolator(overshootInterpolator).setDuration(500).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    try {
                                        FloatWindowManager.getInstance().layoutParams.x = Math.round(startX + targetX * ((float) animation.getAnimatedValue()));
                                        FloatWindowManager.getInstance().updateLayout();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            if (edgeView == null || edgeParams == null || (edgeParams.gravity & Gravity.RIGHT) != Gravity.RIGHT) {
                                return;
                            }
                            edgeParams.gravity = Gravity.LEFT;
                            edgeView.setLayoutParams(edgeParams);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // 动画到边缘
    private void animateToEdge() {
        int startX = FloatWindowManager.getInstance().layoutParams.x;
        int startY = FloatWindowManager.getInstance().layoutParams.y;
        // Left half snaps to x 0, right half to the frame width minus the button width, e.g. 1080
        // - 150 = 930.
        int finalX = isLeftHalf() ? 0 : (visibleFrame.width() - getMeasuredWidth());
        float finalY = startY;
        // Clamps y into the visible frame; with frame height 2000, button height 150 and startY
        // 1900, finalY becomes 1850.
        if (finalY < 0) {
            finalY = 0;
        } else if (finalY > (visibleFrame.height() - getMeasuredHeight())) {
            finalY = visibleFrame.height() - getMeasuredHeight();
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(600);
        animator.setInterpolator(decelerateInterpolator);
        float targetY = finalY;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                // Linear blend from start to final by the eased value: at 0.5 with startX 400 and
                // finalX 930, x is 665.
                FloatWindowManager.getInstance().layoutParams.x = Math.round(startX - (startX - finalX) * value);
                FloatWindowManager.getInstance().layoutParams.y = Math.round(startY - (startY - targetY) * value);
                FloatWindowManager.getInstance().updateLayout();
            }
        });
        animator.start();
    }

    // 触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Saves the grab point before anything else so that following move events can
                // place the window relative to it.
                offsetX = event.getX();
                offsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // 取消之前可能的动画
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                // Stops any running half-hide fade, whose update listener would otherwise keep
                // changing x during the drag.
                fadeView.animate().cancel();
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                restoreAlpha();
                break;
            case MotionEvent.ACTION_MOVE:
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                // Converts the finger position into window coordinates: raw 500, grab offset 40
                // and frame left 0 give x = 460.
                FloatWindowManager.getInstance().layoutParams.x = Math.round(touchRawX - offsetX - visibleFrame.left);
                FloatWindowManager.getInstance().layoutParams.y = Math.round(touchRawY - offsetY - visibleFrame.top);
                FloatWindowManager.getInstance().updateLayout();
                break;
            case MotionEvent.ACTION_UP:
                // The distance is measured only between down and up, so a drag that comes back
                // near its start still counts as a click.
                float distanceX = Math.abs(Math.abs(downRawX) - Math.abs(event.getRawX()));
                float distanceY = Math.abs(Math.abs(downRawY) - Math.abs(event.getRawY()));
                if (distanceX < CLICK_SLOP) {
                    if (distanceY < CLICK_SLOP) {
                        if (listener != null) {
                            listener.onUpdateFound(this);
                        }
                    }
                }
                // Runs on every touch-up, click or not, so the button always returns to an edge
                // and then waits before hiding again.
                scheduleAutoHide();
                animateToEdge();
                break;
        }
        return true;
    }


    /** Stops a running snap or half-hide and shows the button fully again, as before a new show. */
    public void resetState() {
        // The snap animator is cancelled first so its updates do not overwrite the position after
        // the reset.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        fadeView.animate().cancel();
        restoreAlpha();
    }

    /**
     * Also clears every pending handler message, which cancels a scheduled half-hide, and
     * refreshes visibleFrame.
     */
    public void restoreAlpha() {
        // 恢复透明度
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        fadeView.setAlpha(1f);
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and above the float window takes the activity's cutout mode, so both
                // treat the notch area the same way; the layout is only updated when the mode
                // differs.
                int mode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
                if (FloatWindowManager.getInstance().layoutParams.layoutInDisplayCutoutMode != mode) {
                    FloatWindowManager.getInstance().layoutParams.layoutInDisplayCutoutMode = mode;
                    FloatWindowManager.getInstance().updateLayout();
                }
            }
        }
        if (activity != null) {
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        }
    }

    /**
     * An activity is required rather than any context: it is used for the visible frame, cutout
     * mode and screen height.
     */
    public DraggableFloatLayout(Activity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        this.activity = activity;

        initViews();
    }

    // 初始化视图
    private void initViews() {
        int layoutId = ResourceHelper.getLayoutId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{}));
        inflate(getContext(), layoutId, this);
        fadeView = findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        edgeView = findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        edgeParams = (FrameLayout.LayoutParams) edgeView.getLayoutParams();

        setClipChildren(false);
        setClipToPadding(false);
        setClickable(true);
        scheduleAutoHide();
        // Reset here on every construction, which changes the shared static value for all
        // instances.
        CLICK_SLOP = AccountStore.dpToPx(getContext(), 5);

        // Posted because the decor view's visible frame may not be set until the current layout
        // pass has finished.
        post(new Runnable() {
            @Override
            public void run() {
                refreshVisibleFrame();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Deferred until after the new configuration's layout, then refreshes the frame, re-arms
        // the idle timer and snaps to the edge of the new frame.
        post(new Runnable() {
            @Override
            public void run() {
                restoreAlpha();
                scheduleAutoHide();
                animateToEdge();
            }
        });
    }

    public void setHalfHide(boolean halfHide) {
        this.halfHide = halfHide;
    }

    public void setListener(com.fenterex.UpdateListener listener) {
        this.listener = listener;
    }

    protected boolean isLeftHalf() {
        // A right edge of 0 means visibleFrame was never filled, so the left side is assumed.
        if (visibleFrame.right == 0f) {
            return true;
        }
        return touchRawX < visibleFrame.centerX();
    }

    protected void refreshVisibleFrame() {
        if (activity == null) {
            return;
        }
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
    }

    /**
     * The hasMessages check means repeated calls do not restart the 2.5-second countdown; only
     * restoreAlpha or a touch-down clears it.
     */
    public void scheduleAutoHide() {
        if (handler != null && !handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, 2500);
        }
    }

    /**
     * Stops the timer and the snap, then tells the listener through onNoUpdate.
     */
    public void cancelAndHide() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        clearAnimation();
        if (listener != null) {
            listener.onNoUpdate();
        }
    }

    public void setEdgeVisibility(final int visibility) {
        if (edgeView != null) {
            // Posted to edgeView's message queue, so the change is applied on the UI thread later,
            // not immediately.
            edgeView.post(new Runnable() {
                @Override
                public void run() {
                    edgeView.setVisibility(visibility);
                }
            });
        }
    }
}
