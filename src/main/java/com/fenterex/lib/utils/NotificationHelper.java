/*
 * Posts a single progress notification that uses the app's own icon, through one
 * NotificationManager fetched lazily and then reused. On Android O and later it first creates a
 * low-importance channel if none exists, since posting there needs a channel; older versions build
 * without one. Every call uses the same notification id, so each new call replaces the
 * notification already shown.
 */
package com.fenterex.lib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.belviren.NativeBridge;

public class NotificationHelper extends ContextWrapper {
    /**
     * The channel id and name are decoded once at class load and shared by every instance.
     */
    public static final String CHANNEL_ID = NativeBridge.decodeString(new byte[]{}, new byte[]{});
    public static final String CHANNEL_NAME = NativeBridge.decodeString(new byte[]{}, new byte[]{});
    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        super(context);
    }

    public void showNotification(String title, String content, int progress, Intent intent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getNotificationManager().getNotificationChannel(CHANNEL_ID) == null) {
                getNotificationManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
            }
            // Progress is measured against a maximum of 100 and is never indeterminate. The
            // notification dismisses on tap only when an intent is given, and setNumber(1) is set
            // only on this branch.
            builder = new Notification.Builder(this, CHANNEL_ID).setContentTitle(title).setContentText(content).setSmallIcon(getApplicationInfo().icon).setLargeIcon(BitmapFactory.decodeResource(getResources(), getApplicationInfo().icon)).setProgress(100, progress, false).setNumber(1).setAutoCancel(intent != null);
            if (intent != null) {
                // Request code 0 with FLAG_UPDATE_CURRENT means later calls reuse the same
                // PendingIntent and replace its extras with those of the newest intent.
                builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        } else {
            builder = new Notification.Builder(this).setContentTitle(title).setContentText(content).setSmallIcon(getApplicationInfo().icon).setLargeIcon(BitmapFactory.decodeResource(getResources(), getApplicationInfo().icon)).setProgress(100, progress, false).setAutoCancel(intent != null);
            if (intent != null) {
                builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
        getNotificationManager().notify(2, builder.build());
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            // The service is fetched once per instance and then cached, and its name comes from
            // decodeString.
            notificationManager = (NotificationManager) getSystemService(NativeBridge.decodeString(new byte[]{}, new byte[]{}));
        }
        return notificationManager;
    }
}
