/*
 * Dialog that shows a web page from an inflated layout with a close button and a title view. A URL
 * can be set before or after onCreate. Before it, loadUrl only stores the URL and onCreate loads
 * it after 50ms. After it, loadUrl loads at once and clears history. The back key steps back
 * through web history before closing the dialog, and a JavaScript bridge receives the dialog
 * wrapped in a DialogWrapper.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.fenterex.AccountStore;
import com.fenterex.lib.utils.ResourceHelper;
import com.fenterex.lib.utils.WebViewJsBridge;
import com.belviren.NativeBridge;

public class WebViewDialog4 extends Dialog implements View.OnClickListener {
    private View contentView;
    ProgressWebView webView;
    private Button closeButton;
    TextView titleView;
    /**
     * The last URL accepted by loadUrl, used to skip repeated loads and as the pending URL for
     * onCreate.
     */
    private String url;

    public WebViewDialog4(Context context) {
        super(context, ResourceHelper.getAnimId(context,  NativeBridge.decrypt(new byte[]{}, new byte[]{})));
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and only closes the dialog once there is nothing to go
        // back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayoutId(getContext(), NativeBridge.decrypt(new byte[]{}, new byte[]{})), null, false);
        webView = contentView.findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        closeButton = contentView.findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        closeButton.setOnClickListener(this);
        titleView = contentView.findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        if (webView != null) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setUseWideViewPort(false);
            // The bridge gets the web view and a DialogWrapper around this dialog, so page scripts
            // can act on both.
            webView.addJavascriptInterface(new WebViewJsBridge(webView, new DialogWrapper(this)), NativeBridge.decrypt(new byte[]{}, new byte[]{}));
            webView.setPageStateListener(new WebPageDialogListener(this));
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrlDelayed(url, 50, false);
        }
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        // The window is fixed at 350dp wide, and its height follows the content.
        if (getWindow() != null) getWindow().setLayout(AccountStore.dpToPx(getContext(), 350), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        }
    }

    public void loadUrl(String url) {
        // Empty URLs and the URL already loaded are ignored, so repeated calls do not reload the
        // page.
        if (webView != null && !TextUtils.isEmpty(url) && !url.equals(this.url)) {
            webView.setNeedClearHistory(true);
            webView.loadUrlDelayed(url, 0, false);
            this.url = url;
        } else if (webView == null) {
            this.url = url;
        }
    }
}
