/*
 * Handles an update description and installs the downloaded APK. applyUpdate copies the title,
 * expected digest, URL, update type and change log from a JSONObject into static fields, picks a
 * target file inside the provider's directory and shows a DownloadDialog for it. installApk
 * launches the system installer for a file, first checking its digest on a background task when a
 * non-empty expected value is stored. buildInstallIntent supplies the Intent for both install
 * paths. Because the static fields carry state between calls, applyUpdate must run before
 * installApk for the digest check to apply.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenterex.lib.model.AppState;
import com.fenterex.lib.utils.ThreadPool;
import com.fenterex.lib.utils.fileprovider.LSUpdateProvider;
import com.fenterex.lib.views.weidgets.DownloadDialog;
import com.belviren.NativeBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;

public class UpdateInstaller {
    public static final String PREFS_NAME = NativeBridge.decode(new byte[]{}, new byte[]{});
    /**
     * Written by applyUpdate and read later; expectedMd5 alone decides whether installApk verifies
     * the file.
     */
    public static String releaseTitle, expectedMd5, downloadUrl;
    public static String changeLog, updateType;

    public static void installApk(Context context, File apkFile, InstallCallback callback) {
        // A null file, a missing path or a directory fails at once, showing a toast and calling
        // onResult(false).
        if (apkFile == null || !apkFile.isFile()) {
            Toast.makeText(context, NativeBridge.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
            callback.onResult(false);
            return;
        }

        // An empty expected digest, which is also the case when applyUpdate has not run, skips
        // verification and installs directly.
        boolean needFileCheck = !TextUtils.isEmpty(expectedMd5);
        if (!needFileCheck) {
            Intent installIntent = buildInstallIntent(context, apkFile);
            context.startActivity(installIntent);
            callback.onResult(true);
        } else {
            // Hashing happens in doInBackground, which returns an Object[] of {passed, message,
            // file}; onPostExecute unpacks it by index, so both methods must keep that order.
            ThreadPool.execute(new ThreadPool.Task() {
                @Override
                protected Object doInBackground(Object param) {
                    File file = (File) param;
                    String md5 = expectedMd5;
                    String fileMd5 = null;
                    if (file.isFile()) {
                        byte[] buffer = new byte[1024];
                        int len;
                        MessageDigest digest = null;
                        try {
                            digest = MessageDigest.getInstance(NativeBridge.decode(new byte[]{}, new byte[]{}));

                            try (FileInputStream in = new FileInputStream(file)) {
                                while ((len = in.read(buffer, 0, 1024)) != -1) {
                                    digest.update(buffer, 0, len);
                                }
                            }
                            // Signum 1 reads the digest as a positive number. toString(16) drops
                            // leading zero nibbles, so a 16-byte digest whose first byte is 0x0a
                            // gives 31 characters, and the loop below prepends until the length
                            // reaches 32.
                            BigInteger bigInt = new BigInteger(1, digest.digest());
                            fileMd5 = bigInt.toString(16);
                            while (fileMd5.length() < 32) {
                                fileMd5 = NativeBridge.decode(new byte[]{}, new byte[]{}) + fileMd5;
                            }
                        } catch (Exception e) {
                            // A read or algorithm failure leaves fileMd5 null, and the comparison
                            // below then treats it as a mismatch.
                            e.printStackTrace();
                        }
                    }
                    if (md5.equals(fileMd5)) {
                        return new Object[]{true, null, file};
                    } else {
                        String message = NativeBridge.decode(new byte[]{}, new byte[]{});
                        // A file that fails the check is deleted, so a later call cannot install
                        // it; the toast then shows message.
                        file.delete();

                        return new Object[]{false, message, file};
                    }
                }

                @Override
                protected void onPostExecute(Object o) {
                    Object[] arr = (Object[]) o;
                    boolean result = (boolean) arr[0];
                    if (result) {
                        File apk = (File) arr[2];
                        Intent installIntent = buildInstallIntent(context, apk);
                        context.startActivity(installIntent);
                    } else {
                        String message = (String) arr[1];
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                    // onResult receives the check outcome in both branches.
                    callback.onResult(result);
                }
            }, apkFile);
        }
    }

    public static void applyUpdate(Context context, JSONObject data) {
        // Null data changes nothing; an empty update type shows no dialog and only refreshes
        // changeLog.
        if (data == null) return;
        releaseTitle = data.optString(NativeBridge.decode(new byte[]{}, new byte[]{}));
        expectedMd5 = data.optString(NativeBridge.decode(new byte[]{}, new byte[]{}));
        downloadUrl = data.optString(NativeBridge.decode(new byte[]{}, new byte[]{}));
        updateType = data.optString(NativeBridge.decode(new byte[]{}, new byte[]{}));
        if (!updateType.isEmpty()) {
            AppState.updateAvailable = true;
            // The update is forced only when updateType equals the decoded constant; any other
            // non-empty type passes false to the dialog.
            boolean isForceUpdate = NativeBridge.decode(new byte[]{}, new byte[]{}).equals(updateType);
            String destAppTitle = releaseTitle, destAppUrl = downloadUrl;
            String destAppName = null;
            if (!TextUtils.isEmpty(NativeBridge.decode(new byte[]{}, new byte[]{}))) {
                // The file name is the part of the URL after the last decoded separator. An empty
                // tail falls back to the app name plus a suffix, and a name that does not contain
                // one decoded string has another appended.
                destAppName = destAppUrl.substring(destAppUrl.lastIndexOf(NativeBridge.decode(new byte[]{}, new byte[]{})) + 1);
                if (TextUtils.isEmpty(destAppName)) {
                    String appName = com.fenterex.lib.utils.DeviceIdentity.getAppName(context);
                    destAppName = appName + NativeBridge.decode(new byte[]{}, new byte[]{});
                } else if (!destAppName.contains(NativeBridge.decode(new byte[]{}, new byte[]{}))) {
                    destAppName += NativeBridge.decode(new byte[]{}, new byte[]{});
                }
            }
            File baseDir = new File(String.valueOf(LSUpdateProvider.getDirectory(context)));
            File destApkFile = new File(baseDir, destAppName);
            // A name whose canonical path leaves baseDir, such as one containing '..', is replaced
            // by the app-name fallback.
            if (!isInsideDirectory(baseDir, destApkFile)) {
                String appName = com.fenterex.lib.utils.DeviceIdentity.getAppName(context);
                destAppName = appName + NativeBridge.decode(new byte[]{}, new byte[]{});
                destApkFile = new File(baseDir, destAppName);
            }
            String fileInfo = NativeBridge.decode(new byte[]{}, new byte[]{}) + destApkFile;
            boolean hasDownload = false;
            if (destApkFile.exists()) {
                SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                // The file counts as already downloaded only when its length matches the length
                // stored under its name in PREFS_NAME; a partial or replaced file gives a
                // different length and hasDownload stays false.
                if (preferences.getLong(destAppName, 0) == destApkFile.length()) {
                    hasDownload = true;
                }
            }
            DownloadDialog downloadDialog = new DownloadDialog(context, isForceUpdate, destAppTitle, destAppUrl, hasDownload, destApkFile);
            downloadDialog.show();
        }
        changeLog = data.optString(NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator stops a sibling prefix from matching: base /a/b accepts
            // /a/b/x.apk but rejects /a/bc/x.apk. Canonical paths resolve '..' and symlinks first,
            // and an IOException counts as outside.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static Intent buildInstallIntent(Context context, File apkFile) {
        Intent installIntent = new Intent(NativeBridge.decode(new byte[]{}, new byte[]{}));
        // Starting an activity from a Context that is not an Activity requires a new task, and
        // callers may pass any Context.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uriData;
        // From API N a file Uri cannot be handed to another app, so the file is exposed through
        // LSUpdateProvider with read and write grants; older versions pass the file Uri directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uriData = LSUpdateProvider.getUriForFile(context, apkFile);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uriData = Uri.fromFile(apkFile);
        }
        installIntent.setDataAndType(uriData, NativeBridge.decode(new byte[]{}, new byte[]{}));
        return installIntent;
    }

    public interface InstallCallback {
        void onResult(boolean success);
    }
}
