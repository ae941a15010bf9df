package com.baidu.mobads.action.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Baidu action SDK's permission helper (not on Maven Central).
 */
public class PermissionUtils {

    /** Whether the app holds READ_PHONE_STATE; a refusal is logged when {@code logDenied} is set. */
    public static boolean hasPhoneStatePermission(Context context, boolean logDenied) {
        boolean granted = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
        if (!granted && logDenied) {
            Logger2.debug("READ_PHONE_STATE not granted");
        }
        return granted;
    }
}
