/*
 * Shows the web page whose address comes in the EXTRA_URL intent extra in a full-screen
 * ProgressWebView, with a close button at the top end and a round tip button at the bottom end.
 * Outcomes go to the listener from CoreData: paySuccess(-1) when no address was given, and
 * paySuccess(-2) when the user leaves by back, taps the tip button, or the activity is destroyed
 * without finish() while the own activity uses singleTask. A back press on one particular page
 * gives payCancel instead. AppState.noticeShowing is true from onCreate until onDestroy.
 */
package com.fenterex.lib.views.activitys;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterex.AccountStore;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.utils.DeviceIdentity;
import com.fenterex.lib.utils.ResourceHelper;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.belviren.NativeBridge;

public class NoticeActivity extends Activity implements ProgressWebView.PageStateListener {
    /** The pay page's address, put by PayManager. */
    public static final String EXTRA_URL = NativeBridge.decode(new byte[]{}, new byte[]{});
    private String url;
    private ProgressWebView webView;
    /**
     * Set only by finish(), so onDestroy can tell a close through finish() from the system tearing
     * the activity down.
     */
    private boolean finished;
    private ImageView closeButton;

    /**
     * Package-private so NoticeJsInterface can show or hide it from page script.
     */
    TextView tipView;

    @Override
    public void finish() {
        finished = true;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        String url = webView.getUrl();
        // Steps back in history unless the current page is the one matched here; on that page a
        // back press closes the screen instead.
        if (webView != null && webView.canGoBack()
                && !NativeBridge.decode(new byte[]{}, new byte[]{}).equals(url)) {
            webView.goBack();
        } else {
            // Leaving from any page other than the one matched here reports paySuccess(-2);
            // leaving from that page reports payCancel.
            if (webView != null && !NativeBridge.decode(new byte[]{}, new byte[]{}).equals(url)) {
                CoreData.getInstance().getListener().paySuccess(
                        -2, NativeBridge.decode(new byte[]{}, new byte[]{}));
            } else {
                CoreData.getInstance().getListener().payCancel();
            }
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountStore.configureWindow(getWindow());
        AppState.noticeShowing = true;
        url = getIntent().getStringExtra(EXTRA_URL);
        this.webView = new ProgressWebView(this, null);
        setContentView(this.webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // finish() only schedules the close, so for an empty or null address the rest of onCreate
        // still runs and builds the buttons.
        if (!TextUtils.isEmpty(url)) {
            webView.setActivity(this);
            if (this.webView != null) {
                this.webView.loadUrlDelayed(url, 0, false);
            }
        } else {
            ToastUtil.toast(this, NativeBridge.decode(new byte[]{}, new byte[]{}));
            CoreData.getInstance().getListener().paySuccess(-1, NativeBridge.decode(new byte[]{}, new byte[]{}));
            finish();
        }

        closeButton = new ImageView(this);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END);
        // Converts 24dp to pixels for the close button margins; at a density of 2.0 this gives
        // 48px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        layoutParams.setMargins(px, px, px, px);
        ((FrameLayout) findViewById(android.R.id.content)).addView(closeButton,
                layoutParams);
        webView.setPageStateListener(this);
        // Exposes NoticeJsInterface to page script under the name decoded here, which lets the
        // page toggle tipView.
        webView.addJavascriptInterface(new NoticeJsInterface(this, webView, new NoticeCallback(this)),
                NativeBridge.decode(new byte[]{}, new byte[]{}));


        // 添加显示关闭按钮
        tipView = new TextView(this);
        // 设置显示文字
        tipView.setText(ResourceHelper.getRawId(this, NativeBridge.decode(new byte[]{}, new byte[]{})));
        // 设置字体大小
        tipView.setTextSize(15f);
        // 设置按钮背景
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(ResourceHelper.getColor2(this, NativeBridge.decode(new byte[]{}, new byte[]{})));
        // 204 of 255 leaves the background about 80% opaque.
        drawable.setAlpha(204);
        tipView.setBackground(drawable);
        // 设置字体颜色
        tipView.setTextColor(Color.WHITE);
        // 初始化时不显示字体
        tipView.setVisibility(View.INVISIBLE);
        // 设置中心居中
        tipView.setGravity(Gravity.CENTER);
        // 设置4dp补白
        int fpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        // fpx is 4dp; the margins below use 2*fpx, which is 8dp.
        tipView.setPadding(fpx, fpx, fpx, fpx);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置位置在右下角
        params.gravity = Gravity.END | Gravity.BOTTOM;
        // 设置外边距
        params.setMargins(fpx*2, fpx*2, fpx*2, fpx*2);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreData.getInstance().getListener().paySuccess(-2, NativeBridge.decode(new byte[]{}, new byte[]{}));
                finish();
            }
        });
        tipView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, when the measured width is known; a height equal
                // to the width turns the oval background into a circle.
                tipView.setHeight(tipView.getMeasuredWidth());
            }
        });
        // 添加到界面
        addContentView(tipView, params);
    }

    @Override
    public void updateTitle(String title) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {
        // The page-state listener's dismissLoading closes the whole screen, not just a spinner.
        finish();
    }

    @Override
    public void showCloseButton() {

    }

    @Override
    public void hideCloseButton() {
        if (closeButton != null) {
            // INVISIBLE hides the button but keeps its space in the layout.
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        AppState.noticeShowing = false;
        if (!finished) {
            // 非主动关闭且启动页为 singleTask 时回调
            ActivityInfo launcherActivityInfo = DeviceIdentity.findOwnActivityInfo(this);
            // The paySuccess(-2) callback is only sent when the own activity's launch mode is
            // singleTask.
            if (launcherActivityInfo != null && launcherActivityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                CoreData.getInstance().getListener().paySuccess(-2,
                        NativeBridge.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A zero transition removes the animation when this screen is paused or left.
        overridePendingTransition(0, 0);
    }

}
