/*
 * Receives download events from FileDownloader and mirrors them into the owning DownloadDialog's
 * action button, its notification and toasts. It reads and writes the dialog's fields directly
 * instead of returning results. onStart stores sizeText, which the network-error label in onError
 * later reuses, and onComplete hands the finished file to the dialog through apkFile and
 * fileReady. Each notification title is built from the dialog's progressFormat and
 * UpdateInstaller.changeLog.
 */
package com.fenterex.lib.views.weidgets;

import android.content.Context;

import com.fenterex.UpdateInstaller;
import com.fenterex.lib.utils.FileDownloader;
import com.fenterex.lib.utils.ToastUtil;
import com.belviren.NativeBridge;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;

class WebDownloadCallback implements FileDownloader.DownloadListener {
    final DownloadDialog owner;
    /**
     * Formats the progress float in onProgress into the text shown on the button and the
     * notification.
     */
    private final DecimalFormat sizeFormat;

    WebDownloadCallback(DownloadDialog downloadDialog) {
        this.owner = downloadDialog;
        this.sizeFormat = new DecimalFormat( NativeBridge.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onStop() {
        this.owner.actionButton.setState(3, this.owner.resumeText);
        this.owner.notificationHelper.showNotification(String.format(this.owner.progressFormat, UpdateInstaller.changeLog), this.owner.preparingText, 0, null);
    }

    @Override
    public void onProgress(float progress, long totalSize) {
        NativeBridge.decrypt(new byte[]{}, new byte[]{});
        // The same text goes to both places, while the notification gets progress truncated to an
        // int, so 42.7 shows as 42.
        String text = this.sizeFormat.format(progress) +  NativeBridge.decrypt(new byte[]{}, new byte[]{});
        this.owner.notificationHelper.showNotification(String.format(this.owner.progressFormat, UpdateInstaller.changeLog), text, (int) progress, null);
        this.owner.actionButton.setState(1).setProgress(text, progress);
    }

    @Override
    public void onStart(long totalBytes, long soFarBytes) {
        NativeBridge.decrypt(new byte[]{}, new byte[]{});
        // The formatted total is cached on the dialog so that a later error label can show the
        // expected size.
        this.owner.sizeText = this.owner.formatSize(totalBytes);
    }

    @Override
    public void onError(Exception e) {

        ToastUtil.toast(this.owner.context, this.owner.failText +  NativeBridge.decrypt(new byte[]{}, new byte[]{}) + e.getMessage());
        this.owner.notificationHelper.showNotification(String.format(this.owner.progressFormat, UpdateInstaller.changeLog), this.owner
                .failText, 0, null);
        // Only these network exceptions lead to a state whose label repeats the download text and
        // size. SocketTimeoutException is not a SocketException subclass, so it is checked on its
        // own. Every other failure falls through to the cancel state.
        if ((e instanceof SocketTimeoutException)  ||  (e instanceof UnknownHostException)  ||(e instanceof SocketException)) {
            this.owner.actionButton.setState(0, this.owner.downloadingText +  NativeBridge.decrypt(new byte[]{}, new byte[]{}) + this.owner.sizeText +  NativeBridge.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        this.owner.actionButton.setState(5, this.owner.cancelText);
    }

    @Override

    public void onComplete(File file) {
        // A null or zero-length file is handled as a failure with the same cancel state,
        // notification and toast as a non-network error.
        if (file == null ||file.length()<=0 ) {
            this.owner.actionButton.setState(5, this.owner.cancelText);
            this.owner.notificationHelper.showNotification(String.format(owner.progressFormat, UpdateInstaller.changeLog), this.owner.failText, 0, null);
            ToastUtil.toast(this.owner.context, this.owner.failText);
            return;
        }

        this.owner.apkFile = file;
        this.owner.fileReady = true;

        // Remember the size of the downloaded file under its name
        this.owner.context.getSharedPreferences(UpdateInstaller.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(file.getName(), file.length()).apply();

        // The notification is set to 100 and carries the install intent, so tapping it opens the
        // installer for apkFile.
        this.owner.notificationHelper.showNotification(String.format(this.owner.progressFormat, UpdateInstaller.changeLog), this.owner.appName +  NativeBridge.decrypt(new byte[]{}, new byte[]{}) + this.owner.sizeSuffix, 100, UpdateInstaller.buildInstallIntent(this.owner.getContext().getApplicationContext(), this.owner.apkFile));
        this.owner.actionButton.setState(4);
        // performClick comes after setState(4), so the button's own click handler runs against the
        // new state straight away.
        this.owner.actionButton.performClick();
    }
}
