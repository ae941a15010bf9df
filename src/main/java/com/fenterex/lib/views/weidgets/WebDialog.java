/*
 * Shows a full-screen web page from ConfigLoader.indexPath in a dialog and lets the page control
 * that dialog. A JavaScript bridge registered in onCreate maps the page's dismiss, show and
 * cancel-mode calls onto the dialog. The page-state listener closes the whole dialog when
 * dismissLoading fires. Back walks the web view's history first and falls back to a normal cancel.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.fenterex.ConfigLoader;
import com.fenterex.lib.utils.WebViewJsBridge;
import com.belviren.NativeBridge;

public class WebDialog extends Dialog {

    private ProgressWebView webView;

    @Override
    public void onBackPressed() {
        // webView is null until onCreate runs, hence the check. While the page has history, back
        // navigates inside it instead of closing the dialog.
        if(webView!=null&&webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }

    public WebDialog(Activity activity) {
        // Uses the platform Animation_Dialog style as the dialog theme.
        super(activity, android.R.style.Animation_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new ProgressWebView(getContext(), null);

        setContentView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if(getWindow()!=null){
            // Set after setContentView so the window fills the screen in both dimensions.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        }
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.addJavascriptInterface(new WebViewJsBridge(webView, new WebViewJsBridge.ContentController() {
            @Override
            public void dismiss() {
                WebDialog.this.dismiss();
            }

            @Override
            public void show() {
                WebDialog.this.show();
            }

            @Override
            public void setCancelMode(int mode) {
                // Mode 1 makes the dialog non-cancelable, and any other value, such as 0, makes it
                // cancelable again.
                WebDialog.this.setCancelable(mode != 1);
            }
        }), NativeBridge.decode(new byte[]{}, new byte[]{}));
        webView.setPageStateListener(new ProgressWebView.PageStateListener() {
            @Override
            public void dismissLoading() {
                // Dismissing here closes the whole dialog, not just a loading indicator.
                WebDialog.this.dismiss();
            }

            @Override
            public void updateTitle(String title) {

            }

            @Override
            public void showLoading() {

            }

            @Override
            public void hideCloseButton() {

            }

            @Override
            public void showCloseButton() {

            }
        });
        webView.loadUrlDelayed(ConfigLoader.indexPath, 0, false);
    }
}
