/*
 * Hosts the login and register pages in one centered ScrollView and swaps them by an int mode: 1
 * saved account, 3 register success, 4 phone login, 5 login. onCreate reads the starting mode from
 * the intent extra, using 4 when it is absent, and calls switchMode. switchMode clears the
 * container, picks an optional 200 ms slide-in and adds the page together with its presenter.
 * Results go back through CoreData's listener: a back press reports 205, and destruction not
 * caused by finish() under singleTask reports -1. dispatchTouchEvent watches for a four-finger
 * hold-and-swipe that opens DeviceInfoDialog.
 */
package com.fenterex.lib.moudle.login.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.fenterex.AccountStore;
import com.fenterex.LoginFlowController;
import com.fenterex.LoginPresenter;
import com.fenterex.LoginController;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.utils.DeviceIdentity;
import com.fenterex.lib.utils.ResourceHelper;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.DeviceInfoDialog;
import com.belviren.NativeBridge;

import java.util.Arrays;

/**
 * 登录/注册Activity
 */
public class LoginRegisterActivity extends Activity {
    public static String EXTRA_MODE_KEY = NativeBridge.decodeString(new byte[]{}, new byte[]{});
    /**
     * Start Y for pointer ids 0 to 3 of the four-finger gesture. A zero in slot 0 means no gesture
     * has started. All slots are reset when a single pointer remains.
     */
    private final float[] touchDownY = new float[]{0, 0, 0, 0};
    /**
     * Animation chosen by the latest switchMode call, or null for no animation.
     */
    Animation pendingAnimation;
    public ViewGroup container;
    public RegisterSuccessView registerSuccessView;
    private SavedAccountView savedAccountView;
    private PhoneLoginView phoneLoginView;
    private LoginView loginView;
    /**
     * Mode last shown; onBackPressed uses it to block back on the register-success page.
     */
    private int currentMode;
    private TranslateAnimation enterFromRightAnim;
    private TranslateAnimation enterFromLeftAnim;
    /**
     * Set only by finish(); onDestroy uses it to tell a requested finish from other destruction.
     */
    private boolean finishedManually; // 主动
    /**
     * Time at which the fourth finger landed; the hold check measures from here.
     */
    private long touchStartTime;
    /**
     * Most pointers seen since the last reset. It is set to 5 after a gesture check so the same
     * touch is not evaluated again until the reset.
     */
    private int maxPointerCount;
    private DeviceInfoDialog deviceInfoDialog;

    /**
     * 四个手指按住超过3秒后同时滑动超过500像素时弹出对话框
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int pointerCount = ev.getPointerCount();
        if (maxPointerCount < pointerCount) {
            maxPointerCount = pointerCount;
        }
        // ACTION_DOWN and any unlisted action go straight to the superclass and skip the reset at
        // the end.
        switch (ev.getActionMasked()) {
            // 第一个手指按下
            case MotionEvent.ACTION_DOWN:
            default:
                return super.dispatchTouchEvent(ev);
            // 非第一个手指按下
            case MotionEvent.ACTION_POINTER_DOWN:
                // Starts timing only when exactly four fingers are down, no fifth finger has been
                // seen, and no start has been recorded yet.
                if (maxPointerCount <= 4 && pointerCount == 4 && touchDownY[0] == 0) {
                    touchStartTime = System.currentTimeMillis();
                    try {
                        for (int i = 0; i < 4; i++) {
                            // Indexed by pointer id rather than index, so later positions match
                            // the same finger even if indices shift. An id above 3 throws, and the
                            // exception is caught, leaving the gesture partly recorded.
                            touchDownY[ev.getPointerId(i)] = ev.getY(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            // 非最后一个手指抬起
            case MotionEvent.ACTION_POINTER_UP:
                // A touch that has had five fingers, or has already been checked, is not
                // evaluated.
                if (maxPointerCount > 4) {
                    break;
                }

                try {


                    // Runs as the first of the four fingers lifts, while getPointerCount still
                    // counts it, and only after a hold longer than 3000 ms.
                    if (pointerCount == 4 && System.currentTimeMillis() - touchStartTime > 3000) {

                        // Marks the gesture as evaluated so later POINTER_UP events of this touch
                        // are skipped.
                        maxPointerCount = 5;
                        int id;
                        boolean movedFar[] = {false, false, false, false};

                        for (int i = 3; i > -1; i--) {
                            id = ev.getPointerId(i);
                            // Compares vertical travel only. Each finger needs more than 500 px,
                            // for example from y 300 to y 850.
                            movedFar[i] = Math.abs(ev.getY(i) - touchDownY[id]) > 500f;
                        }
                        if (movedFar[0] && movedFar[1] && movedFar[2] && movedFar[3]) {
                            if (deviceInfoDialog == null) {
                                deviceInfoDialog = new DeviceInfoDialog(this, true);
                            }
                            if (!deviceInfoDialog.isShowing()) {
                                deviceInfoDialog.show();

                            }
                            // Consumes the event so the views underneath do not receive this
                            // pointer-up.
                            return true;
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            // POINTER_UP falls through to here when no dialog was shown, then continues to the
            // reset check.
            case MotionEvent.ACTION_UP:

                break;

        }
        // Resets when one pointer remains, as on the final ACTION_UP, so the next touch sequence
        // starts fresh.
        if (pointerCount == 1) {
            maxPointerCount = 0;
            Arrays.fill(touchDownY, 0);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 切换显示的页面
     *
     * @param mode      要显示的页面
     * @param direction 1为从右侧进入，2为从左侧进入，其他值无动画
     */
    public void switchMode(int mode, int direction) {
        // Does nothing before onCreate has created the container.
        if (container == null) {
            return;
        }
        int containerWidth = container.getWidth();
        // Width is 0 before the first layout, as on the call from onCreate, so the screen width is
        // used as the slide distance.
        if (containerWidth == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            containerWidth = dm.widthPixels;
        }

        container.removeAllViews();

        switch (direction) {
            case 1: {
                // Each animation is built once and reused, so its distance keeps the width from
                // the first call even if the size changes later.
                if (enterFromRightAnim == null) {
                    enterFromRightAnim = new TranslateAnimation(containerWidth, 0, 0, 0);
                    enterFromRightAnim.setDuration(200);
                }
                pendingAnimation = enterFromRightAnim;
                break;
            }
            case 2: {
                if (enterFromLeftAnim == null) {
                    enterFromLeftAnim = new TranslateAnimation(-containerWidth, 0, 0, 0);
                    enterFromLeftAnim.setDuration(200);
                }
                pendingAnimation = enterFromLeftAnim;
                break;
            }
            default: {
                pendingAnimation = null;
                break;
            }
        }
        switch (mode) {
            case 1: {
                // Unlike the other pages, the saved-account view is rebuilt on every visit with a
                // fresh LoginController.
                savedAccountView = new SavedAccountView(this);
                savedAccountView.setPresenter(new LoginController(this, this));
                container.addView(savedAccountView);
                if (pendingAnimation != null) {
                    savedAccountView.startAnimation(pendingAnimation);
                }
                break;
            }
            case 4: {
                if (phoneLoginView == null) {
                    phoneLoginView = new PhoneLoginView(this);
                    phoneLoginView.setPresenter(new LoginFlowController(this));
                }
                // The confirm button shows only when the activity was launched with mode 1; it
                // stays hidden when the start mode was 4 or the extra was absent.
                phoneLoginView.setConfirmButtonVisible(getIntent().getIntExtra(EXTRA_MODE_KEY, 4) == 1);
                container.addView(phoneLoginView);
                if (pendingAnimation != null) {
                    phoneLoginView.startAnimation(pendingAnimation);
                }
                break;
            }
            case 5: {
                if (loginView == null) {
                    loginView = new LoginView(this);
                    loginView.setPresenter(new LoginPresenter(this));
                }
                container.addView(loginView);
                if (pendingAnimation != null) {
                    loginView.startAnimation(pendingAnimation);
                }
                break;
            }
            case 3: {
                if (registerSuccessView == null) {
                    registerSuccessView = new RegisterSuccessView(this, null);
                }
                container.addView(registerSuccessView);
                // Posted so it runs after the view is attached and laid out, giving captureView a
                // measured info layout.
                registerSuccessView.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity;
                        String resName;
                        // On API 23 and above, when the permission is not granted, the capture is
                        // skipped and a different message resource is chosen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && checkCallingOrSelfPermission(NativeBridge.decodeString(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                            activity = LoginRegisterActivity.this;
                            resName = NativeBridge.decodeString(new byte[]{}, new byte[]{});
                        } else {
                            DeviceIdentity.captureView(LoginRegisterActivity.this, registerSuccessView.getInfoLayout());
                            activity = LoginRegisterActivity.this;
                            resName = NativeBridge.decodeString(new byte[]{}, new byte[]{});
                        }
                        // Resolves the chosen resource name to an id and shows its text as a
                        // toast.
                        ToastUtil.toast(activity, activity.getString(ResourceHelper.getRawId(activity, resName)));
                    }
                });

                if (pendingAnimation != null) {
                    registerSuccessView.startAnimation(pendingAnimation);
                }
                break;
            }
            default:
                break;
        }
        // Recorded even for unknown modes, which leave the container empty.
        currentMode = mode;
    }

    @Override
    public void finish() {
        // Marks this destruction as requested so onDestroy does not report -1.
        finishedManually = true;
        super.finish();
        // Disables the exit transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on the register-success page, so the user stays on it.
        if (currentMode == 3) {
            return;
        }
        // Reports code 205 to the listener before the activity closes.
        CoreData.getInstance().getListener().login(205, NativeBridge.decodeString(new byte[]{}, new byte[]{}));
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps touches outside the window from closing the activity.
        setFinishOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams layoutParams;
        // A ScrollView lets tall pages scroll, and it holds a single child, which is why
        // switchMode removes the old page first.
        container = new ScrollView(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            container.setElevation(10);
        }
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setContentView(container, layoutParams);
        // Defaults to 4, the phone login page, when the extra is absent.
        currentMode = getIntent().getIntExtra(EXTRA_MODE_KEY, 4);
        switchMode(currentMode, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (phoneLoginView != null) {
            // Stops the phone page's countdown so it does not keep running after the activity is
            // gone.
            phoneLoginView.cancelCountDown();
        }

        // Destruction without finish(), such as by the system, reports -1 only when this
        // activity's declared launch mode is singleTask.
        if (!finishedManually) {
            ActivityInfo info = DeviceIdentity.findOwnActivityInfo(this);
            if (info != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                CoreData.getInstance().getListener().login(-1, NativeBridge.decodeString(new byte[]{}, new byte[]{}));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared flag is cleared here even when no saved-account page exists to refill.
        if (AppState.needsRefresh) {
            if (savedAccountView != null) {
                // 重新填充账号和密码
                String account = AccountStore.getAccount(this);
                String password = AccountStore.getPassword(this);
                NativeBridge.decodeString(new byte[]{}, new byte[]{});
                NativeBridge.decodeString(new byte[]{}, new byte[]{});
                savedAccountView.fillAccount(account, password);
            }
            AppState.needsRefresh = false;
        }
    }
}
