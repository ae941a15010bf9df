/*
 * A WebView that draws its own thin progress bar, loads a target URL after a delay, and covers
 * failed loads with an ErrorPageView whose button can retry. Page script reaches native code
 * through JsBridge and WebViewJsBridge. Those calls arrive off the UI thread, so any view or
 * dialog work they need is posted to messageHandler. PageClient hands certain URL prefixes to an
 * external activity, records the current page URL and turns main-frame errors into message -1.
 * ChromeClient drives the progress bar and the title. setActivity, setPageStateListener and
 * setLoadingDialog should be called before loading; each is null-checked, so whatever is unset is
 * skipped silently.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenterex.AccountStore;
import com.fenterex.ErrorReportWorker;
import com.fenterex.ConfigLoader;
import com.fenterex.LoginResponseParser;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.analytics.ActionLogImp;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.utils.DeviceIdentity;
import com.fenterex.lib.utils.ResourceHelper;
import com.fenterex.lib.utils.WebViewJsBridge;
import com.belviren.NativeBridge;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * WebView is an AbsoluteLayout subclass, which is why the progress bar and the error overlay can
 * be added as children and positioned with AbsoluteLayout.LayoutParams.
 */
public class ProgressWebView extends WebView {

    /**
     * Loaded by showErrorPage only when the default retry button is used, so the failed content
     * under the overlay is replaced.
     */
    public static final String errorPageUrl = NativeBridge.decode(new byte[]{}, new byte[]{});
    /**
     * Message codes for messageHandler: 0 loads targetUrl, -1 reports a main-frame error, 2 opens
     * a web dialog, and 3, 4 and 5 all end in closeDialog.
     */
    private static final int ACTION_FINISH = 4;
    private static final int ACTION_HIDDEN_LOADING = 3;
    private static final int ACTION_POST_PAY_RESULT = 5;
    private static final int ACTION_SHOW_DIALOG = 2;
    /**
     * Set by loadUrlDelayed and reused for every retry by message 0. gettoken also uses it as the
     * reference origin.
     */
    public String targetUrl;
    /**
     * Written by onPageStarted on the UI thread and read by gettoken on the JavaScript bridge
     * thread, hence volatile.
     */
    private volatile String pageUrl;
    /**
     * Consumed once: doUpdateVisitedHistory resets it after clearing history.
     */
    private boolean needClearHistory = false;
    /**
     * Set once a special-prefix resource has been handed off externally. After that, -1 messages
     * no longer show the error page until loadUrlDelayed resets it.
     */
    private boolean specialResourceLoaded = false;
    private Activity activity;
    private ErrorPageView errorLayout;
    private View.OnClickListener errorClickListener;
    private final ProgressBar progressBar;

    private final Context context;

    /**
     * Bound to the main looper, so bridge and client callbacks can post here from any thread and
     * the work runs where views may be touched.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 carries the error code and obj the description, as sent by both
                // onReceivedError overloads.
                case (-1):
                    ProgressWebView.this.setOnTouchListener(null);
                    if (!specialResourceLoaded) {
                        showErrorPage(msg.arg1, (String) msg.obj);
                    }
                    break;
                // Bundle keys that are missing fall back to code -2 and a fixed message. The case
                // has no break, so it falls through and also dismisses loading and calls
                // closeDialog.
                case ACTION_POST_PAY_RESULT:
                    int payCode = msg.getData().getInt(NativeBridge.decode(new byte[]{}, new byte[]{}), -2);
                    String payMessage = msg.getData().getString(NativeBridge.decode(new byte[]{}, new byte[]{}), NativeBridge.decode(new byte[]{}, new byte[]{}));
                    CoreData.getInstance().getListener().paySuccess(payCode, payMessage);
                case ACTION_HIDDEN_LOADING:
                case ACTION_FINISH:
                    if (pageListener != null) {
                        pageListener.dismissLoading();
                    }
                    closeDialog(loadingDialog);
                    break;
                // Reached after the loadUrlDelayed delay and from every retry button. An empty
                // targetUrl shows a toast and closes instead of loading.
                case 0:
                    ProgressWebView.this.setOnTouchListener(null);
                    if (!TextUtils.isEmpty(targetUrl)) {
                        if (AccountStore.isNetworkAvailable(context)) {
                            int cacheMode = getSettings().getCacheMode();
                            // The constructor sets LOAD_NO_CACHE, so the plain loadUrl branch runs
                            // unless the cache mode is changed later through getSettings.
                            if (cacheMode == WebSettings.LOAD_DEFAULT || cacheMode == WebSettings.LOAD_NORMAL) {
                                loadUrl(targetUrl, Collections.singletonMap(NativeBridge.decode(new byte[]{}, new byte[]{}), NativeBridge.decode(new byte[]{}, new byte[]{})));
                            } else {
                                loadUrl(targetUrl);
                            }
                        } else {
                            // When offline, no load is attempted and the error page shows
                            // ERROR_CONNECT directly.
                            showErrorPage(WebViewClient.ERROR_CONNECT, NativeBridge.decode(new byte[]{}, new byte[]{}));
                        }
                    } else {
                        Toast.makeText(context, NativeBridge.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                        if (pageListener != null) {
                            pageListener.dismissLoading();
                        }
                        closeDialog(loadingDialog);
                    }
                    break;
                // obj is the URL that showWebDialog read from the page's JSON.
                case ACTION_SHOW_DIALOG:
                    AccountStore.openWebDialog(context, (String) msg.obj);
                    break;
            }
        }
    };
    private PageStateListener pageListener;
    /**
     * Overwritten by shouldOverrideUrlLoading for each intercepted prefix. paycallback logs the
     * latest value when a payment succeeds.
     */
    private String purchaseSource = NativeBridge.decode(new byte[]{}, new byte[]{});
    private Dialog loadingDialog;

    /**
     * Clears the page-showing flag and dismisses the given dialog (null is allowed). If an
     * activity was set and is not already finishing, it is finished. Every path that reaches this
     * call therefore closes the host screen.
     */
    public void closeDialog(Dialog dialog) {
        AppState.isWebPageShowing = false;
        if (dialog != null) {
            dialog.dismiss();
        }
        //finish activity
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void setLoadingDialog(Dialog dialog) {
        this.loadingDialog = dialog;
    }

    /**
     * Adds the progress bar as a child 3dp tall at y = 2dp, installs both clients and the download
     * handler, configures settings, then registers JsBridge under a fixed name.
     */
    public ProgressWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;

        Drawable progressDrawable = ResourceHelper.getDrawable2(context, NativeBridge.decode(new byte[]{}, new byte[]{}));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(progressDrawable);
        final AbsoluteLayout.LayoutParams absLp = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AccountStore.dpToPx(context, 3.0F),
                0, AccountStore.dpToPx(context, 2.0F));
        progressBar.setLayoutParams(absLp);
        addView(progressBar);
        setWebViewClient(new PageClient());
        setWebChromeClient(new ChromeClient());
        setBackgroundColor(Color.TRANSPARENT);

        final WebSettings webSettings = getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setAllowContentAccess(true);
        // This cache mode is what the message 0 branch checks when choosing between the two
        // loadUrl calls.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // 16 * 1024 * 1024 = 16,777,216 bytes of app cache, stored under the application's cache
        // directory.
        webSettings.setAppCacheMaxSize(16 * 1024 * 1024);
        webSettings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        setDownloadListener(new DownloadHandler());
        // setAllowFileAccessFromFileURLs only exists from API 16, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
        }

        setFadingEdgeLength(0);

        addJavascriptInterface(new JsBridge(getContext()), NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Uses the default retry button, which also loads errorPageUrl.
     */
    private void showErrorPage(int errorCode, String message) {
        showErrorPage(errorCode, message, null, null);
    }

    @SuppressWarnings("deprecation")
    private void showErrorPage(int errorCode, String message, String buttonText, View.OnClickListener buttonListener) {
        final ErrorPageView errorPage = getErrorLayout();
        if (errorPage.getParent() == null) {
            errorPage.setTitle(
                    getContext().getString(ResourceHelper.getRawId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})),
                            NativeBridge.decode(new byte[]{}, new byte[]{}) + errorCode + NativeBridge.decode(new byte[]{}, new byte[]{}) + message

                    ));
            if (buttonText == null) {
                errorPage.setConfirmButton(ResourceHelper.getString2(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})), getErrorViewClickListener())
                        .setActionListener(null);
                // If loading this page also fails, the nested error is dropped by the getParent
                // check, because the overlay is attached right after.
                loadUrl(errorPageUrl);
            } else {
                errorPage.setConfirmButton(buttonText, buttonListener)
                        .setActionListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                messageHandler.sendEmptyMessage(ACTION_HIDDEN_LOADING);
                            }
                        });
            }
            addView(errorPage);
        }
    }

    /**
     * Drops pending messages so a delayed load or a queued bridge action does not run against a
     * destroyed WebView.
     */
    @Override
    public void destroy() {
        super.destroy();

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created lazily and reused, so the getParent checks always look at the same instance.
     */
    public ErrorPageView getErrorLayout() {
        if (errorLayout == null) {
            errorLayout = new ErrorPageView(getContext());
        }
        return errorLayout;
    }

    /**
     * Created once and cached. The listener detaches the overlay before posting message 0, so a
     * new failure can attach it again.
     */
    public View.OnClickListener getErrorViewClickListener() {
        if (errorClickListener == null) {
            errorClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getErrorLayout().getParent() != null) {
                        ((ViewGroup) getErrorLayout().getParent()).removeView(getErrorLayout());
                    }
                    messageHandler.sendEmptyMessage(0);
                }
            };
        }
        return errorClickListener;
    }

    /**
     * Children of the WebView scroll with the content, so moving the bar to the scroll offset pins
     * it to the visible top. For example, scrolling to t = 500 sets lp.y = 500. After the first
     * scroll, the initial 2dp offset is replaced by t.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setActivity(Activity act) {
        this.activity = act;
    }

    public void setNeedClearHistory(boolean flag) {
        this.needClearHistory = flag;
    }

    public void setPageStateListener(PageStateListener listener) {
        pageListener = listener;
    }

    /**
     * Fixed delay of 200 ms, with the WebViewJsBridge registered.
     */
    public void setWebViewLoadUrl(String url) {
        loadUrlDelayed(url, 200, true);
    }

    /**
     * Stores the URL and re-arms the error page before scheduling message 0, so the load and any
     * retries use this URL. When addBridge is true, a WebViewJsBridge is registered whose dismiss
     * only forwards to the listener; the other two callbacks do nothing.
     */
    public void loadUrlDelayed(final String url, int delay, boolean addBridge) {
        targetUrl = url;
        specialResourceLoaded = false;
        if (addBridge) {
            addJavascriptInterface(new WebViewJsBridge(this, new WebViewJsBridge.ContentController() {
                @Override
                public void onLoadStart() {
                }

                @Override
                public void onProgressChanged(int progress) {
                }

                @Override
                public void dismiss() {
                    if (pageListener != null) {
                        pageListener.dismissLoading();
                    }
                }
            }), NativeBridge.decode(new byte[]{}, new byte[]{}));
        }
        messageHandler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Methods marked JavascriptInterface are callable by page script and run on a WebView
     * background thread. Device values are fetched lazily and kept in the fields below.
     */
    public class JsBridge {

        private final Context context;
        private String gameName;
        private String deviceId;
        private String version;

        /**
         * Cached only when non-empty, so an empty id is looked up again on the next call.
         */
        @JavascriptInterface
        public String getdev() {
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceIdentity.getDeviceId(context);
            }
            return deviceId;
        }

        @JavascriptInterface
        public String getgamename() {
            if (TextUtils.isEmpty(gameName)) {
                gameName = DeviceIdentity.getAppName(context);
            }
            return gameName;
        }

        @JavascriptInterface
        public String getversion() {
            if (TextUtils.isEmpty(version)) {
                version = DeviceIdentity.getVersionName(context);
            }
            return version;
        }

        public JsBridge(Context context) {
            this.context = context;
        }

        /**
         * A field matching a fixed value posts ACTION_FINISH; anything else posts
         * ACTION_HIDDEN_LOADING. Both reach closeDialog. Bad JSON or a missing key throws, is
         * logged, and nothing is posted.
         */
        @JavascriptInterface
        public void closecurrnetwindow(String callbackResultJson) {
            NativeBridge.decode(new byte[]{}, new byte[]{});
            try {
                final JSONObject jsonObject = new JSONObject(callbackResultJson);
                if (jsonObject.getString(NativeBridge.decode(new byte[]{}, new byte[]{})).equals(NativeBridge.decode(new byte[]{}, new byte[]{}))) {
                    messageHandler.sendEmptyMessage(ACTION_FINISH);
                } else {
                    messageHandler.sendEmptyMessage(ACTION_HIDDEN_LOADING);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getrefer() {
            return AppState.getRefer(context);
        }

        /**
         * String.valueOf turns a null URL into "null", which parses with a null authority. Before
         * any page has started, the method therefore returns null. Authorities compare as exact
         * strings, so host "h" and "h:443" do not match.
         */
        @JavascriptInterface
        public String gettoken() {
            // the session token goes only to a page on the scheme and host that this view itself loaded
            Uri page = Uri.parse(String.valueOf(pageUrl));
            Uri own = Uri.parse(String.valueOf(targetUrl));
            if (page.getAuthority() == null || !page.getAuthority().equals(own.getAuthority()) || !TextUtils.equals(page.getScheme(), own.getScheme())) {
                return null;
            }
            return GameCore.getToken(context);
        }

        /**
         * The code defaults to -1 and the message to an empty string. Only code 0 logs a purchase
         * with the current purchaseSource. The result then goes through ACTION_POST_PAY_RESULT so
         * the listener is called on the main thread.
         */
        @JavascriptInterface
        public void paycallback(String jsonData) {
            NativeBridge.decode(new byte[]{}, new byte[]{});
            try {
                final JSONObject jsonObject = new JSONObject(jsonData);
                final int payCode = jsonObject.optInt(NativeBridge.decode(new byte[]{}, new byte[]{}), -1);
                final String payMessage = jsonObject.optString(NativeBridge.decode(new byte[]{}, new byte[]{}), "");
                if (payCode == 0) {
                    ActionLogImp.logPurchase(getContext(), purchaseSource);
                }
                Message message = messageHandler.obtainMessage(ACTION_POST_PAY_RESULT);
                message.getData().putInt(NativeBridge.decode(new byte[]{}, new byte[]{}), payCode);
                message.getData().putString(NativeBridge.decode(new byte[]{}, new byte[]{}), payMessage);
                message.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A missing URL key makes getString throw, so no dialog message is posted.
         */
        @JavascriptInterface
        public void showWebDialog(String callbackResultJson) {
            NativeBridge.decode(new byte[]{}, new byte[]{});
            try {
                final JSONObject jsonObject = new JSONObject(callbackResultJson);
                final String url = jsonObject.getString(NativeBridge.decode(new byte[]{}, new byte[]{}));
                messageHandler.obtainMessage(ACTION_SHOW_DIALOG, url).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The account starts as the stored one. Each field is read only if present and non-null. A
         * non-empty user name becomes the account and is saved with itself as both name and
         * account. A separate account field overrides it and saves again.
         */
        @JavascriptInterface
        public void updateInfo(String callbackResultJson) {
            NativeBridge.decode(new byte[]{}, new byte[]{});
            try {
                final String savedAccount = AccountStore.getAccount(context);
                String state = "";
                String openId = "";
                String userName = "";
                String account = savedAccount;
                final JSONObject jsonObject = new JSONObject(callbackResultJson);
                if (!jsonObject.isNull(NativeBridge.decode(new byte[]{}, new byte[]{}))) {
                    state = jsonObject.getString(NativeBridge.decode(new byte[]{}, new byte[]{}));
                }
                if (!jsonObject.isNull(NativeBridge.decode(new byte[]{}, new byte[]{}))) {
                    openId = jsonObject.getString(NativeBridge.decode(new byte[]{}, new byte[]{}));
                }
                if (!jsonObject.isNull(NativeBridge.decode(new byte[]{}, new byte[]{}))) {
                    userName = jsonObject.getString(NativeBridge.decode(new byte[]{}, new byte[]{}));
                    if (!userName.equals("")) {
                        account = userName;
                        final String userToken = !jsonObject.isNull(NativeBridge.decode(new byte[]{}, new byte[]{})) ? jsonObject.getString(NativeBridge.decode(new byte[]{}, new byte[]{})) : "";
                        LoginResponseParser.saveUserAccount(context, userName, userName, openId, userToken);
                    }
                }
                if (!jsonObject.isNull(NativeBridge.decode(new byte[]{}, new byte[]{}))) {
                    account = jsonObject.getString(NativeBridge.decode(new byte[]{}, new byte[]{}));
                    // This key is read with getString, so an account field without it throws. The
                    // exception then skips savePassword and the state check below.
                    final String userToken = jsonObject.getString(NativeBridge.decode(new byte[]{}, new byte[]{}));
                    if (!account.equals("")) {
                        LoginResponseParser.saveUserAccount(context, userName, account, openId, userToken);
                    }
                }
                // Runs whenever parsing gets this far, even when openId is still an empty string.
                AccountStore.savePassword(context, openId);
                // The stored account is replaced and needsRefresh set only when state differs from
                // the first fixed value and equals the second.
                if (!state.equals(NativeBridge.decode(new byte[]{}, new byte[]{}))) {
                    if (state.equals(NativeBridge.decode(new byte[]{}, new byte[]{}))) {
                        AccountStore.saveAccount(context, account);
                        AppState.needsRefresh = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every download is handed to another activity as an intent carrying the URL, with a fixed
     * action. The WebView itself saves nothing.
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(NativeBridge.decode(new byte[]{}, new byte[]{}), uri);
            getContext().startActivity(intent);
        }
    }

    /**
     * Exceptions from startActivity, such as no matching activity, propagate to the callers, which
     * catch them and show a toast.
     */
    private void openExternalUrl(String targetUrl) {
        Intent playWebIntent = new Intent();
        playWebIntent.setAction(NativeBridge.decode(new byte[]{}, new byte[]{}));
        playWebIntent.setData(Uri.parse(targetUrl));
        context.startActivity(playWebIntent);
    }

    private class PageClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (needClearHistory) {
                needClearHistory = false;
                clearHistory();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            NativeBridge.decode(new byte[]{}, new byte[]{});

            final String playLink = NativeBridge.decode(new byte[]{}, new byte[]{});
            if (url.startsWith(playLink)) {
                specialResourceLoaded = true;
                if (pageListener != null) {
                    pageListener.showLoading();
                }
                try {
                    openExternalUrl(url);
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), NativeBridge.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                }
            } else {
                super.onLoadResource(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            NativeBridge.decode(new byte[]{}, new byte[]{});
            if (!canGoBack()) {
                if (pageListener != null) {
                    pageListener.hideCloseButton();
                }
            } else {
                try {
                    if (pageListener != null && !url.contains(ConfigLoader.menuTabOneUrl) && !url.contains(ConfigLoader.menuTabTwoUrl) && !url.contains(ConfigLoader.menuTabThreeUrl) && !url.equals(ConfigLoader.bundleDir)) {
                        pageListener.showCloseButton();
                    } else {
                        if (pageListener != null) {
                            pageListener.hideCloseButton();
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            NativeBridge.decode(new byte[]{}, new byte[]{});
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }

            NativeBridge.decode(new byte[]{}, new byte[]{});
            NativeBridge.decode(new byte[]{}, new byte[]{});

            messageHandler.obtainMessage(-1, errorCode, 0, description).sendToTarget();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                messageHandler.obtainMessage(-1, error.getErrorCode(), 0, error.getDescription().toString()).sendToTarget();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            handler.cancel();
            showErrorPage(error.getPrimaryError(), NativeBridge.decode(new byte[]{}, new byte[]{}), NativeBridge.decode(new byte[]{}, new byte[]{}), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getErrorLayout().getParent() != null) {
                        ((ViewGroup) getErrorLayout().getParent()).removeView(getErrorLayout());
                    }
                    messageHandler.sendEmptyMessage(0);
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            NativeBridge.decode(new byte[]{}, new byte[]{});
            if (url.startsWith(NativeBridge.decode(new byte[]{}, new byte[]{}))
                    || url.startsWith(NativeBridge.decode(new byte[]{}, new byte[]{}))) {
                String tips;
                if (url.startsWith(NativeBridge.decode(new byte[]{}, new byte[]{}))) {
                    purchaseSource = NativeBridge.decode(new byte[]{}, new byte[]{});
                    tips = NativeBridge.decode(new byte[]{}, new byte[]{});
                } else if (url.startsWith(NativeBridge.decode(new byte[]{}, new byte[]{}))) {
                    purchaseSource = NativeBridge.decode(new byte[]{}, new byte[]{});
                    tips = NativeBridge.decode(new byte[]{}, new byte[]{});
                } else {
                    tips = NativeBridge.decode(new byte[]{}, new byte[]{});
                }

                try {
                    openExternalUrl(url);
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), tips, Toast.LENGTH_SHORT).show();
                }

                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            if (cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR && CoreData.getInstance().getContext() != null) {
                Map<String, String> error = new HashMap<>();
                error.put(NativeBridge.decode(new byte[]{}, new byte[]{}), cm.message());
                error.put(NativeBridge.decode(new byte[]{}, new byte[]{}), cm.sourceId());
                error.put(NativeBridge.decode(new byte[]{}, new byte[]{}), "" + cm.lineNumber());
                ErrorReportWorker.getInstance().enqueue(CoreData.getInstance().getContext(), NativeBridge.decode(new byte[]{}, new byte[]{}), null, error.toString());
            }
            return super.onConsoleMessage(cm);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (pageListener != null) {
                pageListener.updateTitle(title);
            }
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Implemented by the host screen to drive its close button, loading indicator and title. Every
     * call site skips the call when no listener is set.
     */
    public interface PageStateListener {
        void showCloseButton();

        void hideCloseButton();

        void showLoading();

        void updateTitle(String title);

        void dismissLoading();
    }
}
