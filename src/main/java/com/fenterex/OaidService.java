/*
 * Defines a binder interface with two calls, isSupported and getOAID, together with its Stub and
 * Proxy. asInterface returns the local implementation when the binder lives in the same process,
 * and otherwise wraps it in a Proxy. The Proxy marshals each call into Parcels with transaction
 * codes 1 and 2.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OaidService extends IInterface {
    public boolean isSupported() throws RemoteException;
    public String getOAID() throws RemoteException;

    public static abstract class OaidServiceStub extends Binder implements OaidService {
        /**
         * Used to look up a local implementation of this interface on a binder.
         */
        private static final String DESCRIPTOR = com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{});
        public OaidServiceStub() {
        }
        public static OaidService asInterface(IBinder binder) {
            // A null binder yields null, so callers must check the result.
            if (binder == null) {
                return null;
            }
            // A binder in the same process returns its own implementation here, which avoids
            // parceling.
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface != null && anInterface instanceof OaidService) {
                return (OaidService)anInterface;
            }
            // For a remote binder, every call goes through the Proxy's transact.
            return new OaidServiceStub.Proxy(binder);
        }
        private static class Proxy implements OaidService {
            private IBinder remote;
            Proxy(IBinder remote) {
                this.remote = remote;
            }
            @Override
            public IBinder asBinder() {
                return this.remote;
            }
            @Override
            public String getOAID() throws RemoteException {
                // Both parcels come from the shared pool and are recycled in the finally block
                // even if transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{}));
                    // Transaction code 1 selects getOAID on the remote side, and flag 0 makes the
                    // call synchronous.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception that the remote side wrote to the reply before the
                    // result is read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
            @Override
            public boolean isSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(com.belviren.NativeBridge.decodeString(new byte[]{46, 17, 32, 80, 56, 17, 41, 23, 62, 80, 34, 14, 40, 16, 41, 27, 59, 23, 46, 27, 99, 31, 36, 26, 33, 80, 2, 14, 40, 16, 9, 27, 59, 23, 46, 27, 4, 26, 40, 16, 57, 23, 43, 23, 40, 12, 30, 27, 63, 8, 36, 29, 40}, new byte[]{}));
                    // Transaction code 2 selects isSupported.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // The remote side sends a boolean as an int, and any non-zero value reads as
                    // true.
                    result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
