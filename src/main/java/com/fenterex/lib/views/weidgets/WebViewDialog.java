/*
 * Shows a rounded white card holding a title, a bordered ProgressWebView and a confirm button.
 * setContent stores the title and URL and calls show. On the first show, onCreate builds the views
 * and applies the stored values; later calls update the views directly. show then sizes the window
 * to a 9:16 or 16:9 box.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterex.AccountStore;
import com.fenterex.lib.utils.ResourceHelper;
import com.belviren.NativeBridge;

public class WebViewDialog extends Dialog {
    private String title;
    private TextView titleText;
    private String url;
    private ProgressWebView webView;

    public WebViewDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the card's rounded corners show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        int padding = AccountStore.dpToPx(getContext(), 12.0f);
        contentLayout.setPadding(padding, padding, padding, padding);
        GradientDrawable layoutBackground = new GradientDrawable();
        layoutBackground.setCornerRadius(AccountStore.dpToPx(getContext(), 6.0f));
        layoutBackground.setColor(Color.WHITE);
        contentLayout.setBackground(layoutBackground);
        setContentView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.titleText = new TextView(getContext());
        this.titleText.setTextSize(16.0f);
        this.titleText.setTextColor(Color.DKGRAY);
        this.titleText.setIncludeFontPadding(false);
        // A title given through setContent before the first show is applied here, because
        // titleText was still null then.
        if (!TextUtils.isEmpty(this.title)) {
            this.titleText.setText(this.title);
        }
        contentLayout.addView(this.titleText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.webView = new ProgressWebView(getContext(), null);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.getSettings().setUseWideViewPort(false);
        // When the page reports dismissLoading, the whole dialog closes. Page titles overwrite the
        // title given through setContent.
        this.webView.setPageStateListener(new ProgressWebView.PageStateListener() {
                @Override
                public void showCloseButton() {
                }

                @Override
                public void hideCloseButton() {
                }

                @Override
                public void showLoading() {
                }

                @Override
                public void dismissLoading() {
                    WebViewDialog.this.dismiss();
                }

                @Override
                public void updateTitle(String title) {
                    WebViewDialog.this.titleText.setText(title);
                }
            });
        GradientDrawable webViewBackground = new GradientDrawable();
        int stroke = AccountStore.dpToPx(getContext(), 1.0f);
        webViewBackground.setStroke(stroke, Color.LTGRAY);
        webViewBackground.setCornerRadius(8.0f);
        // Zero height with weight 1 lets the web view take all the space between the title and the
        // button.
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        webViewParams.setMargins(0, padding, 0, padding);
        FrameLayout webViewContainer = new FrameLayout(getContext());
        webViewContainer.setBackground(webViewBackground);
        // Padding equal to the stroke width keeps the web view from covering the 1dp gray border.
        webViewContainer.setPadding(stroke, stroke, stroke, stroke);
        contentLayout.addView(webViewContainer, webViewParams);
        webViewContainer.addView(this.webView);
        // Loads a URL stored by setContent before onCreate ran.
        if (!TextUtils.isEmpty(this.url)) {
            this.webView.loadUrlDelayed(this.url, 0, true);
        }
        TextView confirmButton = new TextView(getContext());
        // The button background and label come from ResourceHelper, looked up by decrypted names.
        confirmButton.setBackground(PrivacyPolicyDialog.createButtonBackground(AccountStore.dpToPx(getContext(), 6.0f), ResourceHelper.getColor2(getContext(), NativeBridge.decrypt(new byte[]{}, new byte[]{}))));
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextSize(15.0f);
        confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewDialog.this.dismiss();
                }
            });
        int horizontalPadding = AccountStore.dpToPx(getContext(), 36.0f);
        int verticalPadding = AccountStore.dpToPx(getContext(), 6.0f);
        confirmButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        confirmButton.setText(ResourceHelper.getString2(getContext(), NativeBridge.decrypt(new byte[]{}, new byte[]{})));
        contentLayout.addView(confirmButton, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A match-parent window layout is set here, but show replaces the width and height after
        // super.show returns.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * An empty title or URL keeps the earlier value. Views are updated only if onCreate has
     * already run; otherwise the values wait for it.
     */
    public void setContent(String title, String url) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            if (this.titleText != null) {
                this.titleText.setText(this.title);
            }
        }
        // The page reloads only when the URL changes. History clearing is requested so back
        // navigation does not return to the previous page.
        if (!TextUtils.isEmpty(url) && !url.equals(this.url)) {
            this.url = url;
            if (this.webView != null) {
                this.webView.setNeedClearHistory(true);
                this.webView.loadUrlDelayed(url, 0, true);
            }
        }
        show();
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first call, so the size set below is applied after the
        // content layout exists.
        super.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Portrait takes 70% of screen height, and landscape takes 70% of width. For example, a
        // 1920px portrait height gives 1344 by 756; a 1920px landscape width gives 1344 by 756.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.height = (int) (metrics.heightPixels * 0.7f);
            params.width = (params.height * 9) / 16;
        } else {
            params.width = (int) (metrics.widthPixels * 0.7f);
            params.height = (params.width * 9) / 16;
        }
        getWindow().setAttributes(params);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through web history and only closes the dialog when there is none.
        // webView is set because onCreate ran on the first show.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
