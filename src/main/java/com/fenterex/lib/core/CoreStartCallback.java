/*
 * Permission-request callback for a GameCore: when permissions are granted it starts the SDK
 * through startSdkIfReady, then stores false under a decoded key in AccountStore.
 */
package com.fenterex.lib.core;

import com.fenterex.AccountStore;
import com.fenterex.PermissionRequester;
import com.fenterex.lib.CoreData;
import com.belviren.NativeBridge;

class CoreStartCallback implements PermissionRequester.PermissionCallback {
    final GameCore core;

    CoreStartCallback(GameCore gameCore) {
        core = gameCore;
    }

    @Override
    public void onGranted() {
        core.startSdkIfReady();
        AccountStore.putBoolean(
                CoreData.getInstance().getContext(),
                NativeBridge.decode(new byte[]{}, new byte[]{}),
                false);
    }

    @Override
    public void onDenied(String[] deniedPermissions) {
        // A denial of at least one permission takes the same path as a grant, while an empty
        // denied array does nothing.
        if (deniedPermissions.length != 0) {
            onGranted();
        }
    }
}
