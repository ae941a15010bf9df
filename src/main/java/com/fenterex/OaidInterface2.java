/*
 * Binder interface with a single call that returns an OAID string from a remote service.
 * Stub.asInterface returns a same-process implementation when queryLocalInterface finds one for
 * the descriptor; otherwise it wraps the binder in Proxy. Proxy's getOAID writes the interface
 * token, sends transaction code 1, rethrows any exception the remote side reported and reads the
 * reply string.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.belviren.NativeBridge;

public interface OaidInterface2 extends IInterface {
    String getOAID() throws RemoteException;

    abstract class Stub extends Binder implements OaidInterface2 {
        private static final String DESCRIPTOR = NativeBridge.decode(new byte[]{}, new byte[]{});

        /**
         * A null binder gives null instead of a proxy.
         */
        public static OaidInterface2 asInterface(IBinder obj) {
            if (obj != null) {
                IInterface inRet = obj.queryLocalInterface(DESCRIPTOR);
                return inRet != null && inRet instanceof OaidInterface2
                        ? (OaidInterface2) inRet : new Proxy(obj);
            }
            return null;
        }

        private static class Proxy implements OaidInterface2 {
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
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(NativeBridge.decode(new byte[]{}, new byte[]{}));
                    // Flag 0 makes the call synchronous, so the reply is filled in before this
                    // returns.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
