/*
 * Binds a service from the given Intent, reads an id from its binder through a BinderCallback,
 * reports it to an OaidCallback and unbinds again. The read happens entirely in
 * onServiceConnected, whose finally unbinds whatever the outcome. A bind that throws or returns
 * false goes to onError at once.
 */
package com.fenterex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Binds a device-id service, hands its binder to the reader, reports the id or the error to the
 * callback (also when the service can't be bound) and unbinds again.
 */
final class ServiceHelper {

    /** Reads the id from the bound service's binder. */
    interface BinderCallback {
        String readId(IBinder binder) throws RemoteException;
    }

    private ServiceHelper() {
    }

    static void bindAndRead(final Context context, Intent intent, final OaidCallback callback,
                            final BinderCallback reader) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                try {
                    String id = reader.readId(binder);
                    // A null or empty id is thrown as an OaidException, so it shares the catch
                    // below with a RemoteException from the reader.
                    if (id == null || id.length() == 0) {
                        throw new OaidException("The service gave no id");
                    }
                    OaidLog.log("Id read from " + name);
                    callback.onSuccess(id);
                } catch (Exception e) {
                    OaidLog.logError(e);
                    callback.onError(e);
                } finally {
                    // Unbinding inside the callback after one read means the connection serves a
                    // single read; this is the anonymous ServiceConnection itself.
                    unbind(context, this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            OaidLog.logError(e);
            callback.onError(e);
            return;
        }
        // A false result still calls unbindService on the connection; unbind swallows anything
        // that call throws.
        if (!bound) {
            unbind(context, connection);
            callback.onError(new OaidException("Could not bind the id service"));
        }
    }

    /**
     * Errors from unbindService, such as an IllegalArgumentException for an unregistered
     * connection, are logged at debug level and dropped.
     */
    private static void unbind(Context context, ServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (Exception e) {
            OaidLog.log(e);
        }
    }
}
