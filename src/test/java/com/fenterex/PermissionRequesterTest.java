/*
 * Drives PermissionRequester through its PermissionFragment in two rounds, calling the fragment's
 * onRequestPermissionsResult by hand each time instead of waiting for a system dialog. One round
 * passes an interrupted answer and the other a refusal. Both rounds must end in onDenied: first
 * with no names, then naming the phone permission.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    @Test
    public void anInterruptedRequestIsDeniedAndADeniedPermissionIsNamed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        // The callback records each outcome as text so both rounds can be checked in order at the
        // end.
        PermissionRequester.PermissionCallback callback = new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                results.add("granted");
            }

            @Override
            public void onDenied(String[] deniedPermissions) {
                results.add("denied " + Arrays.toString(deniedPermissions));
            }
        };
        String phone = Manifest.permission.READ_PHONE_STATE;
        // The system answers an interrupted request with empty arrays, then a refusal.
        String[][] permissions = {{}, {phone}};
        int[][] grants = {{}, {-1}};
        for (int i = 0; i < 2; i++) {
            // Each round issues a fresh request, and the fragment is then found under the empty
            // tag.
            PermissionRequester.getInstance().request(activity, callback, phone);
            PermissionFragment fragment = (PermissionFragment) activity.getFragmentManager().findFragmentByTag("");
            Field callbacks = PermissionFragment.class.getDeclaredField("callbacks");
            callbacks.setAccessible(true);
            // request does not return its request code, so the code is read from the fragment's
            // private callbacks map. keyAt(0) is that map's lowest key.
            int requestCode = ((SparseArray<?>) callbacks.get(fragment)).keyAt(0);
            fragment.onRequestPermissionsResult(requestCode, permissions[i], grants[i]);
        }
        // Arrays.toString of the empty array is "[]", which gives the first expected entry.
        assertEquals(Arrays.asList("denied []", "denied [" + phone + "]"), results);
    }
}
