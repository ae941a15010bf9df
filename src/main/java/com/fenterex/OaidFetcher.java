/*
 * Gets an OAID by binding to a service component named by decoded package and class strings.
 * ServiceHelper binds and calls back into readId, which reads the ID over the binder. isSupported
 * only checks whether the decoded package is installed.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

class OaidFetcher implements OaidSupplier {
    private final Context context;
    public OaidFetcher(Context context) {
        this.context = context;
    }
    @Override
    public void init(final OaidCallback callback) {
        Intent intent = new Intent();
        // Both the package and the class name of the target component are decoded at runtime.
        intent.setClassName(com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{}), com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{}));
        ServiceHelper.bindAndRead(this.context, intent, callback, new ServiceHelper.BinderCallback() {
            @Override
            public String readId(IBinder binder) throws RemoteException {
                // Wraps the raw binder in the OaidInterface2 stub, so getOAID becomes a
                // cross-process call.
                OaidInterface2 service = OaidInterface2.Stub.asInterface(binder);
                if (service == null) {
                    // A null interface is reported as an OaidException rather than returning a
                    // null ID.
                    throw new OaidException(com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{}));
                }
                return service.getOAID();
            }
        });
    }
    @Override
    public boolean isSupported() {
        try {
            // Support means that the package manager can resolve the decoded package name.
            return this.context.getPackageManager().getPackageInfo(com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{}), 0) != null;
        } catch (Exception e) {
            // Any lookup failure, including a package that is not installed, is logged and treated
            // as unsupported.
            OaidLog.logError(e);
            return false;
        }
    }
}
