/*
 * Dialog that fills the screen with a ProgressWebView loading a given URL, built through create so
 * that the URL is set before onCreate inflates the content. onCreate attaches a
 * DismissPageListener and a WebViewJsBridge wrapping the dialog, then loads the page after 50 ms.
 * show plays two 700 ms property animations on the content view; back presses step back through
 * web history before closing, and dismiss also releases FloatWindowManager. Below API 21, create
 * first shows the dialog at zero size and shows it again through DialogShowRunnable once it is
 * laid out.
 */
package com.fenterex.lib.views.weidgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.fenterex.FloatWindowManager;
import com.fenterex.lib.utils.ResourceHelper;
import com.fenterex.lib.utils.WebViewJsBridge;
import com.belviren.NativeBridge;

public class WebViewDialog2 extends Dialog {

    public WebViewDialog2(Context context) {
        super(context, ResourceHelper.getAnimId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
    }

    private String url;
    private ProgressWebView webView;
    private View contentView;

    /**
     * Needs the web view found in onCreate, which happens only when url was non-empty; the bridge
     * is removed before the view is destroyed.
     */
    public void destroyWebView() {
        webView.removeJavascriptInterface(NativeBridge.decode(new byte[]{}, new byte[]{}));
        webView.destroy();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Releases the floating window after the dialog itself is dismissed.
        FloatWindowManager.getInstance().release();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the dialog only once there is no earlier
        // page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayoutId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})), null, false);

        setCanceledOnTouchOutside(false);

        // With an empty URL the web view is never looked up or loaded, and the dialog shows only
        // the inflated layout.
        if (!TextUtils.isEmpty(url)) {
            webView = contentView.findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setPageStateListener(new DismissPageListener(this));
            if (webView != null) {
                webView.addJavascriptInterface(new WebViewJsBridge(webView, new DialogWrapper(this)), NativeBridge.decode(new byte[]{}, new byte[]{}));
                // The load is delayed by 50 ms rather than started straight away.
                webView.loadUrlDelayed(url, 50, false);
            }
        }

        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void show() {
        super.show();
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators run at the same time, each going 0.1, 0.5, 1 over 700 ms on contentView,
        // so show needs onCreate to have run first.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(contentView, NativeBridge.decode(new byte[]{}, new byte[]{}), 0.1f, 0.5f, 1f).setDuration(700),
                ObjectAnimator.ofFloat(contentView, NativeBridge.decode(new byte[]{}, new byte[]{}), 0.1f, 0.5f, 1f).setDuration(700));
        animatorSet.start();
    }

    public static WebViewDialog2 create(Context context, boolean isCancelable, String url) {
        if (context == null) {
            return null;
        }

        WebViewDialog2 dialog = new WebViewDialog2(context);
        dialog.setCancelable(isCancelable);
        // Set before create() or show() below, because either one runs onCreate, which reads url.
        dialog.url = url;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Calling create() runs onCreate now, so the window exists and can be sized to full
            // screen before it is shown.
            dialog.create();
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow == null) {
                return dialog;
            }
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            return dialog;
        } else {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // The zero-size layout lets show() build the content without a visible full-size
                // window, then full size is set after.
                dialogWindow.setLayout(0, 0);
            }

            dialog.show();
            dialog.contentView.post(new DialogShowRunnable(dialog));
            if (dialogWindow == null) {
                return dialog;
            }
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            return dialog;
        }
    }

    /**
     * Before API 21 the dialog is first shown at no size to build its views; once its content is
     * laid out, this shows it again so that its opening animation runs at full size.
     */
    static class DialogShowRunnable implements Runnable {
        final WebViewDialog2 dialog;

        DialogShowRunnable(WebViewDialog2 dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            dialog.show();
        }
    }
}
