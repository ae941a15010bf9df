/*
 * A retained fragment that requests runtime permissions and reports the outcome to a
 * PermissionCallback. requestPermission stores the callback under a random request code and then
 * calls requestPermissions. onRequestPermissionsResult finds the callback by that code, removes
 * it, and reports either success or the denied permission names. Only one request can be pending
 * at a time.
 */
package com.fenterex;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.belviren.NativeBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * <p/>
 * 权限相关的Fragment
 * Fragment requesting permissions.
 */
public class PermissionFragment extends Fragment {
    private final SparseArray<PermissionRequester.PermissionCallback> callbacks = new SparseArray<>();
    private final Random random = new Random();
    private boolean pending;

    public void requestPermission(String[] permissions,
                                  PermissionRequester.PermissionCallback callback) {
        // While a request is pending, a new one is denied at once with an empty array rather than
        // queued.
        if (pending) {
            callback.onDenied(new String[]{});
            Log.w(PermissionFragment.class.getSimpleName(),
                    NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        } else {
            pending = true;
            int requestCode;
            int retryCount = 0;

            // Codes are drawn from 0 to 65534 until an unused one is found, with at most 10
            // attempts. The last code drawn is kept even if it is already in use.
            do {
                requestCode = random.nextInt(65535);
                retryCount++;
            } while (callbacks.indexOfKey(requestCode) >= 0 &&
                    retryCount < 10);

            callbacks.put(requestCode, callback);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, requestCode);
            } else {
                // Before Android M, permissions are granted at install time, so the callback
                // reports success immediately and the pending flag is cleared.
                pending = false;
                callback.onGranted();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the callbacks and the pending flag across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        pending = false;
        PermissionRequester.PermissionCallback callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);

        if (callback == null) {
            return;
        }

        final List<String> denied = new ArrayList<>();

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }

        // An empty result array counts as a denial with no permission names. This is the case, for
        // example, when the request is interrupted.
        if (grantResults.length > 0 && denied.size() == 0) {
            callback.onGranted();
        } else {
            callback.onDenied(denied.toArray(new String[0]));
        }
    }
}
