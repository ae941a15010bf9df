/*
 * Shows an update prompt whose single action button steps through a numbered state machine: it
 * downloads a package file through FileDownloader, pauses and resumes it, installs it through
 * UpdateInstaller, and restarts the download after a failed install. onCreate must run first,
 * because it builds the button, the message view, the notification helper and the downloader that
 * handleAction, onDetachedFromWindow and the size lookup all use. The button's state is the shared
 * state: handleAction reads it to pick the next step, loadFileSize labels the button only while it
 * is in state 0, and the install callback moves it to 4 or 5. A forced update can't be cancelled
 * and gets no close icon.
 */
package com.fenterex.lib.views.weidgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterex.AccountStore;
import com.fenterex.UpdateInstaller;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.utils.FileDownloader;
import com.fenterex.lib.utils.NotificationHelper;
import com.fenterex.lib.utils.ResourceHelper;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.progress_button.AnimButtonLayout;
import com.belviren.NativeBridge;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadDialog extends Dialog implements View.OnClickListener {
    /**
     * Cached size label from formatSize; it stays unset until the background lookup in
     * loadFileSize gets a non-negative content length.
     */
    String sizeText;
    /**
     * True when the package file is already on disk, so onCreate opens straight into state 4
     * instead of starting at state 0.
     */
    boolean fileReady;
    File apkFile;
    AnimButtonLayout actionButton;
    NotificationHelper notificationHelper;
    /**
     * Cleared once the user confirms the network prompt in state 0, so later taps in state 0 skip
     * that prompt.
     */
    boolean checkNetwork = true;
    final Context context;
    private final String url;
    private final String message;
    private final boolean forceUpdate;
    final String downloadingText;
    final String preparingText;
    final String cancelText;
    final String appName;
    final String failText;
    final String progressFormat;
    final String sizeSuffix;

    private RelativeLayout rootLayout;
    private final String connectingText;
    final String resumeText;
    private final String retryText;
    private final String toastText;
    /**
     * Counts taps in state 4; every second tap shows the retry/cancel alert instead of installing,
     * then resets the count to zero.
     */
    private int retryCount = 0;
    private TextView messageView;
    private final DecimalFormat sizeFormat = new DecimalFormat(NativeBridge.decode(new byte[]{},new byte[]{}));
    private ImageView closeIcon;
    FileDownloader downloader;

    public DownloadDialog(Context context, boolean forceUpdate, String message, String url, boolean fileReady, File apkFile) {
        // The theme id and every display string below are resolved by name at runtime through
        // ResourceHelper, loaded once here and reused by later state changes.
        super(context, ResourceHelper.getAnimId(context, NativeBridge.decode(new byte[]{},new byte[]{})));
        this.context = context;
        this.forceUpdate = forceUpdate;
        this.message = message;
        this.url = url;
        this.fileReady = fileReady;
        this.apkFile = apkFile;
        retryText = ResourceHelper.getString2(context, NativeBridge.decode(new byte[]{},new byte[]{}));
        downloadingText = ResourceHelper.getString2(context, NativeBridge.decode(new byte[]{},new byte[]{}));
        preparingText = ResourceHelper.getString2(context, NativeBridge.decode(new byte[]{},new byte[]{}));
        cancelText = ResourceHelper.getString2(context, NativeBridge.decode(new byte[]{},new byte[]{}));
        appName = ResourceHelper.getString2(context, NativeBridge.decode(new byte[]{},new byte[]{}));
        failText = ResourceHelper.getString2(context, NativeBridge.decode(new byte[]{},new byte[]{}));
        connectingText = ResourceHelper.getString2(context, NativeBridge.decode(new byte[]{},new byte[]{}));
        progressFormat = ResourceHelper.getString2(context, NativeBridge.decode(new byte[]{},new byte[]{}));
        sizeSuffix = ResourceHelper.getString2(context, NativeBridge.decode(new byte[]{},new byte[]{}));
        resumeText = ResourceHelper.getString2(context, NativeBridge.decode(new byte[]{},new byte[]{}));
        toastText = ResourceHelper.getString2(context, NativeBridge.decode(new byte[]{},new byte[]{}));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayoutId(getContext(), NativeBridge.decode(new byte[]{},new byte[]{})), null, false);
        actionButton = rootLayout.findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.decode(new byte[]{},new byte[]{})));
        (messageView = rootLayout.findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.decode(new byte[]{},new byte[]{})))).setTextIsSelectable(true);
        actionButton.setOnClickListener(this);
        notificationHelper = new NotificationHelper(getContext());
        // The downloader writes to apkFile's absolute path and reports back through
        // WebDownloadCallback, which gets this dialog, so apkFile must be non-null before the
        // dialog is shown.
        downloader = new FileDownloader(getContext(), url, apkFile.getAbsolutePath(), new WebDownloadCallback(this));

        setCanceledOnTouchOutside(false);
        // Html.fromHtml with a flags argument exists only from API 24; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            messageView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        } else {
            messageView.setText(Html.fromHtml(message));
        }
        setContentView(rootLayout);

        // With the file already downloaded, the button goes straight to state 4 and the
        // notification is shown at 100 percent with an install intent for apkFile. Otherwise the
        // button starts in state 0 and the size lookup begins.
        if (fileReady) {
            actionButton.setState(4, retryText);
            notificationHelper.showNotification(String.format(progressFormat,
                            UpdateInstaller.changeLog),
                    appName + NativeBridge.decode(new byte[]{},new byte[]{}) + sizeSuffix, 100,
                    UpdateInstaller.buildInstallIntent(getContext().getApplicationContext(),
                            apkFile));
        } else {
            actionButton.setState(0, downloadingText);
            loadFileSize();
        }

        // A forced update can't be dismissed with back, and the close icon below is built only
        // when the update is optional.
        setCancelable(!forceUpdate);

        if (!forceUpdate) {
            closeIcon = new ImageView(getContext());
            closeIcon.setImageResource(ResourceHelper.getDrawableId(getContext(), NativeBridge.decode(new byte[]{},new byte[]{})));
            // 4 dp of padding on every side enlarges the icon's touch area; the icon is pinned to
            // the end edge of the root layout.
            int padding = AccountStore.dpToPx(getContext(), 4.0F);
            closeIcon.setPadding(padding, padding, padding, padding);
            closeIcon.setOnClickListener(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            rootLayout.addView(closeIcon, params);
        }
    }

    /**
     * Advances the button state machine on a tap. States are 0 start, 1 running, 2 installing, 3
     * paused, 4 ready to install and 5 install failed. States 0, 3 and 5 fall through to set state
     * 1 with a branch-specific label; the others return early.
     */
    private void handleAction() {
        int state = actionButton.getState();
        String text;
        if (state == 0) {
            // When the network type reported by CoreData differs from the expected type, the user
            // must confirm before the download resumes.
            if (checkNetwork && !NativeBridge.decode(new byte[]{},new byte[]{}).equals(CoreData.getInstance().getNetWrokType())) {
                ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(context);
                confirmDialog2.show();
                // Confirming clears checkNetwork, so the prompt appears at most once for this
                // dialog.
                confirmDialog2.setListener(new ConfirmDialog2.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        checkNetwork = false;
                        downloader.resume();
                    }
                });
            } else {
                downloader.resume();
            }
            text = NativeBridge.decode(new byte[]{},new byte[]{});
        } else if (state == 1) {
            // Pausing keeps the progress and offers resuming through state 3.
            downloader.pause();
            actionButton.setState(3, resumeText);
            return;
        } else if (state == 2) {
            actionButton.switchState(2);
            return;
        } else if (state == 3) {
            downloader.resume();
            text = NativeBridge.decode(new byte[]{},new byte[]{});
        } else if (state == 4) {
            // Trace: the first tap in state 4 takes retryCount from 0 to 1 and installs. A second
            // tap takes it to 2, resets it to 0 and shows the alert, whose retry button re-enters
            // handleAction and installs at count 1.
            retryCount++;
            if (retryCount > 1) {
                retryCount = 0;
                AlertDialog alertDialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth).setMessage(
                        NativeBridge.decode(new byte[]{}, new byte[]{})
                        ).setPositiveButton(retryText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleAction();
                    }
                }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel starts the download over from zero progress instead of installing
                        // the existing file.
                        actionButton.setProgress(0.0F);
                        downloader.restart();
                        actionButton.setState(1
                                , NativeBridge.decode(new byte[]{},new byte[]{}));
                    }
                }).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                return;
            }
            // The button is disabled while the install runs, so repeated taps can't start a second
            // install; the callback re-enables it and sets state 4 on success or 5 on failure.
            actionButton.setEnabled(false);
            actionButton.setState(2, connectingText);
            UpdateInstaller.installApk(context, apkFile, new UpdateInstaller.InstallCallback() {
                @Override
                public void onResult(boolean success) {
                    actionButton.setState(success ? 4 : 5, success ? retryText : cancelText);
                    actionButton.setEnabled(true);
                }
            });
            return;
        } else if (state == 5) {
            // State 5 clears the shown progress and downloads again from the start.
            actionButton.setProgress(0.0F);
            downloader.restart();
            text = NativeBridge.decode(new byte[]{},new byte[]{});
        } else {
            return;
        }
        actionButton.setState(1, text);
    }

    @Override
    public void onClick(View v) {
        // When forceUpdate is set, the close tap only shows a toast; an optional update is
        // cancelled.
        if (v == closeIcon) {
            if (forceUpdate) {
                ToastUtil.mctoast(context, toastText, 0L);
            } else {
                cancel();
            }
        } else if (v == actionButton) {
            handleAction();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only an optional update clears the app-wide AppState.active flag when the dialog leaves
        // the window, but the download is paused in every case.
        if (!forceUpdate) {
            AppState.active = false;
        }
        downloader.pause();
    }

    /**
     * Shows the package size on the button in two passes. The first call fetches the content
     * length on a background thread, and that thread calls back in, so the second pass sees
     * sizeText set and posts the label update to the button's UI thread.
     */
    public void loadFileSize() {
        // Skips when onCreate hasn't built the button yet or when the download has left state 0,
        // so a late size lookup never overwrites a progress label.
        if (actionButton == null || actionButton.getState() != 0) {
            return;
        }
        if (!TextUtils.isEmpty(sizeText)) {
            actionButton.post(new Runnable() {
                @Override
                public void run() {
                    actionButton.setButtonText(downloadingText + NativeBridge.decode(new byte[]{},new byte[]{}) + sizeText + NativeBridge.decode(new byte[]{},new byte[]{}));
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any exception, including a 10-second connect or read timeout, leaves
                        // sizeText unset and the label as it was.
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setRequestMethod(NativeBridge.decode(new byte[]{},new byte[]{}));
                        conn.setReadTimeout(10000);
                        conn.setConnectTimeout(10000);
                        // getContentLengthLong exists from API 24 and handles sizes over 2 GiB.
                        // Either call yields -1 when the server sends no length, which maps to
                        // null.
                        long length = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? conn.getContentLengthLong() : conn.getContentLength();
                        sizeText = length < 0 ? null : formatSize(length);
                        conn.disconnect();
                        // Run again so the fetched size, when the server gives one, is shown on the button
                        if (sizeText != null) {
                            loadFileSize();
                        }
                    } catch (Exception e) {}
                }
            }).start();
        }
    }

    /**
     * Scales bytes to the largest unit below the next 1024 boundary and appends that unit's
     * suffix. For example, 512,000 bytes is under 1,048,576, so it gives 512,000 / 1024 = 500 with
     * the first suffix, and 5,242,880 bytes gives 5,242,880 / 1,048,576 = 5 with the second.
     */
    public String formatSize(long bytes) {
        if (bytes < 1024 * 1024) {
            return sizeFormat.format(bytes / 1024.0) + NativeBridge.decode(new byte[]{},new byte[]{});

        } else if (bytes < 1024 * 1024 * 1024) {
            return sizeFormat.format(bytes / (1024.0 * 1024)) + NativeBridge.decode(new byte[]{},new byte[]{});
        } else {
            return sizeFormat.format(bytes / (1024.0 * 1024 * 1024)) + NativeBridge.decode(new byte[]{},new byte[]{});
        }
    }
}
