/*
 * Binder client interface with the same shape as IOAID: a support check and a string fetch, both
 * reached through Stub.asInterface. That method returns an in-process implementation when the
 * binder has one registered under DESCRIPTOR, and otherwise returns a Proxy. Proxy marshals each
 * call into obtained Parcels and makes a blocking transact. It surfaces remote exceptions through
 * readException before reading the result.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.belviren.NativeBridge;

public interface IdSupplier3 extends IInterface {
    boolean isSupported() throws RemoteException;

    String getOAID() throws RemoteException;

    public static abstract class Stub extends Binder implements IdSupplier3 {
        private static final String DESCRIPTOR = NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});

        public static IdSupplier3 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IdSupplier3)) {
                return (IdSupplier3) iin;
            }
            return new Proxy(binder);
        }

        /**
         * Proxy holds only the remote binder and keeps no state between calls, so each call stands
         * alone.
         */
        private static class Proxy implements IdSupplier3 {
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
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                    // getOAID uses transaction code 3 and isSupported uses code 1; both must match
                    // the codes the service expects.
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // If the service wrote a null string, this returns null, so callers of getOAID
                    // must handle that case.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(NativeBridge.oOoOo00Oo0Oo(new byte[]{-1, -72, -15, -7, -2, -94, -14, -7, -16, -66, -2, -7, -47, -92, -3, -98, -8, -98, -14, -93, -7, -91, -6, -74, -1, -78}, new byte[]{}));
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    // Recycling in finally releases both parcels whether the call succeeds or
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
