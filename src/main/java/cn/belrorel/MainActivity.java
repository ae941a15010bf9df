/*
 * Shows a centered loading spinner as the whole screen and starts the LSCore SDK, whose init
 * result comes back through the listener registered just before init is called. On code 0 the
 * Lebian SDK is marked privacy-checked and asked for updates. On any other code a non-cancelable
 * dialog offers retry, which repeats the update query and init, or exit. The dialog is kept in a
 * field so repeated failures share one instance, and the field is cleared in onDestroy.
 */
package cn.belrorel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.belrorel.dialog.loading.LoadingView;

import com.excelliance.lbsdk.LebianSdk;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.views.weidgets.PrivacyPolicyDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainActivity extends Activity {

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadingView view = new LoadingView(this);
        // 150 dp converted for the current screen, e.g. 300 px at density 2.0, used for both width
        // and height.
        int size = dp2px(150);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        setContentView(view, layoutParams);
        startSdk();
    }

    private int dp2px(float value) {
        // applyDimension multiplies by the display density and the cast drops the fraction, so 1.5
        // dp at density 1.0 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void startSdk() {
        // With consent already recorded, the Lebian SDK is told before init; otherwise a static
        // enableClip(false) is called by reflection, and every reflective failure is swallowed, so
        // a build without that class just skips the step.
        if (PrivacyPolicyDialog.isAgreedPrivacyPolicy(this)) {
            LebianSdk.setPrivacyChecked(getApplication());
        } else {   //百度剪切禁用
            try {
                Class<?> clazz = Class.forName("com.baidu.mobads.action.BaiduAction");
                Method enableClip = clazz.getMethod("enableClip",boolean.class);
                enableClip.invoke(null,false);
            } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }
        // Only init does anything here; the login, logout, exit and payment callbacks are empty.
        LSCore.getInstance().addCallback(new LSListener() {
            @Override
            public void init(int code,String message) {
                if(code == 0){
                    LebianSdk.setPrivacyChecked(getApplication());
                    LebianSdk.queryUpdate(MainActivity.this,null,null);

                }else {
                    // Built once and then reused, so repeated failures show the same dialog
                    // instead of stacking new ones, and its message stays the one from the first
                    // failure.
                    if(dialog == null) {
                        dialog = new AlertDialog.Builder(MainActivity.this)
                                .setTitle("加载失败")
                                .setMessage(message)
                                .setCancelable(false)
                                .setNegativeButton("重试", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Pressing either button dismisses the AlertDialog; retry
                                        // runs init again with the listener already registered, so
                                        // another failure shows the same dialog again.
                                        LebianSdk.queryUpdate(getApplicationContext(),null,null);
                                        LSCore.getInstance().init(MainActivity.this);
                                    }
                                })
                                .setNeutralButton("退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .create();
                    }
                    dialog.show();
                }
            }

            @Override
            public void login(int code,String message) {

            }

            @Override
            public void logout() {

            }

            @Override
            public void exit() {

            }

            @Override
            public void paySuccess(int code,String message) {

            }

            @Override
            public void payCancel() {

            }
        });
        LSCore.getInstance().init(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener and the dialog tied to this activity, so a later failure builds a new one.
        LSCore.getInstance().onDestroy();
        dialog = null;
    }
}
