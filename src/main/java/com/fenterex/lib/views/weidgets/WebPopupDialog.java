/*
 * Shows a web page inside an inflated popup layout and fades the content in each time it is shown.
 * A URL stored with setUrl before creation is loaded once onCreate has found the web view. After
 * that, loadUrl loads directly. release removes the JavaScript bridge and destroys the web view,
 * and lockCancel stops cancelling for good.
 */
package com.fenterex.lib.views.weidgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;

import com.fenterex.lib.utils.ResourceHelper;
import com.fenterex.lib.utils.WebViewJsBridge;
import com.belviren.NativeBridge;

public class WebPopupDialog extends Dialog {
    private View contentView;
    private ProgressWebView webView;
    private String url;
    /**
     * Package-visible flags that start false and are set by lockCancel and setDismissable.
     */
    boolean cancelLocked = false;
    boolean dismissable = false;

    public WebPopupDialog(Context context) {
        super(context, ResourceHelper.getStyleId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayoutId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})), null, false);
        webView = contentView.findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})));
        // If the layout has no matching view, no bridge or listener is attached and loadUrl does
        // nothing.
        if (webView != null) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.addJavascriptInterface(new WebViewJsBridge(webView, new DialogDismissCallback(this)), NativeBridge.decode(new byte[]{}, new byte[]{}));
            webView.setPageStateListener(new WebDialogCallback(this));
        }
        // Loads a URL stored by setUrl, because calling loadUrl before creation returns without
        // storing it.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
        setContentView(contentView);
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void show() {
        super.show();
        // contentView is already set here because Dialog.show() runs onCreate on first show. Both
        // animators step from 0.1 to 0.5 to 1 over 700 ms and play together.
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(contentView, NativeBridge.decode(new byte[]{}, new byte[]{}), 0.1f, 0.5f, 1);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(contentView, NativeBridge.decode(new byte[]{}, new byte[]{}), 0.1f, 0.5f, 1);
        alpha1.setDuration(700);
        alpha2.setDuration(700);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alpha1, alpha2);
        animatorSet.start();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else {
            super.onBackPressed();
        }
    }


    public View getContentView() {
        return contentView;
    }

    //设置展示的链接，进行指定内容的展示
    public void loadUrl(String url) {
        // Null or empty URLs are ignored, and the stored url changes only when a load actually
        // starts.
        if (null == webView || TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        webView.setNeedClearHistory(true);
        webView.loadUrlDelayed(url, 0, false);
    }

    public void release() {
        if (null != webView) {
            webView.removeJavascriptInterface(NativeBridge.decode(new byte[]{}, new byte[]{}));
            webView.destroy();
        }
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }

    public void lockCancel() {
        // Nothing here undoes this. setCancelable(false) also stops back from cancelling once the
        // history is exhausted.
        cancelLocked = true;
        setCancelable(false);
    }

}
