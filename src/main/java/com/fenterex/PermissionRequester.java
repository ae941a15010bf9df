/*
 * Requests Android runtime permissions through one shared instance and reports the outcome through
 * PermissionCallback. request narrows the given permissions to those currently denied, then either
 * reports success at once or passes the rest to a PermissionFragment attached to the Activity
 * under a fixed tag. A fragment already attached under that tag is reused, so repeated requests on
 * the same Activity go through the same fragment.
 */
package com.fenterex;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belviren.NativeBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于请求运行时权限的类
 *
 */

public class PermissionRequester {
    /**
     * Tag used both to find an attached fragment and to add a new one, so this code adds a
     * fragment to an Activity only when none is found.
     */
    private final static String fragmentTag = NativeBridge.decode(new byte[]{}, new byte[]{});

    private PermissionRequester() {
    }

    private static PermissionRequester instance;

    public static PermissionRequester getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (PermissionRequester.class) {
                if (instance == null) {
                    instance = new PermissionRequester();
                }
            }
        }
        return instance;
    }

    /**
     * 请求指定权限
     *
     * @param activity    发起请求的 Activity
     * @param callback    请求结果回调
     * @param permissions 要请求的权限
     */
    public void request(Activity activity, PermissionCallback callback, String... permissions) {
        // Runtime checks apply only when both the app's target SDK and the device are at API level
        // M or newer; below that, permissions are granted at install time, so the else branch
        // reports success directly.
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsToRequest = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkPermission(permission,
                        android.os.Process.myPid(),
                        android.os.Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                    permissionsToRequest.add(permission);
                }
            }
            // An empty permissions argument, or every permission already granted, leaves the list
            // empty and goes straight to onGranted.
            if (permissionsToRequest.size() != 0) {
                PermissionFragment oldFragment = (PermissionFragment) activity.getFragmentManager()
                        .findFragmentByTag(fragmentTag);
                PermissionFragment fragment;
                if (oldFragment == null) {
                    fragment = new PermissionFragment();
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    // executePendingTransactions runs the add immediately, so the fragment is
                    // attached before requestPermission is called on it below.
                    fragmentManager.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                } else {
                    fragment = oldFragment;
                }
                fragment.requestPermission(permissionsToRequest.toArray(new String[0]), callback);
            } else {
                callback.onGranted();
            }
        } else {
            callback.onGranted();
        }
    }

    /**
     * Receives the result of request: onGranted when nothing is left to ask for, onDenied with the
     * permissions that were refused.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied(String[] deniedPermissions);
    }
}
