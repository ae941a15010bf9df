/*
 * Declares a two-call Binder interface that asks a remote service whether it supports an
 * identifier and fetches that identifier as a string. Stub.asInterface turns an IBinder into an
 * IOAID, returning the local object when the binder is in the same process and otherwise wrapping
 * it in Proxy. Each Proxy call writes an interface token into a freshly obtained Parcel and makes
 * a synchronous transact with a fixed transaction code. It then rethrows any remote exception
 * through readException before reading the reply.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.belviren.NativeBridge;

public interface IOAID extends IInterface {
    boolean isSupported() throws RemoteException;

    String getOAID() throws RemoteException;

    public static abstract class Stub extends Binder implements IOAID {
        private static final String DESCRIPTOR = NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});

        /**
         * A null binder gives null. queryLocalInterface matches on DESCRIPTOR, so an in-process
         * implementation registered under that descriptor is used directly, with no parceling.
         */
        public static IOAID asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IOAID)) {
                return (IOAID) iin;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IOAID {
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
                    // Code 3 with flags 0 makes a blocking two-way call; the code has to match
                    // what the remote side dispatches for this query.
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(NativeBridge.oOoOo00Oo0Oo(new byte[]{58, -33, 52, -98, 56, -61, 44, -61, 119, -35, 42, -47, 119, -29, 44, -64, 41, -36, 60, -35, 60, -34, 45, -47, 43, -55, 29, -7, 29, -98, 16, -12, 48, -44, 24, -39, 61, -36, 16, -34, 45, -43, 43, -42, 56, -45, 60}, new byte[]{}));
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // The remote side answers with an int, and any nonzero value means supported.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
