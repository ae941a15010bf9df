/*
 * Defines a two-call Binder contract for reading an identifier string and a supported flag from
 * another process. Stub.asInterface turns an IBinder into an OaidInterface. It returns the local
 * object when one is registered under DESCRIPTOR, and otherwise wraps the binder in Proxy. Each
 * Proxy method writes an interface token, makes a blocking transact call with its own code,
 * rethrows any remote exception and decodes the reply.
 */
package com.fenterex;

import com.belviren.NativeBridge;

/**
 * 远程 OAID 服务的 Binder 接口
 */
public interface OaidInterface extends android.os.IInterface {
    public String getOAID() throws android.os.RemoteException;

    public boolean isSupported() throws android.os.RemoteException;

    abstract class Stub
            extends android.os.Binder
            implements OaidInterface {
        private static final String DESCRIPTOR
                = NativeBridge.decrypt(new byte[]{}, new byte[]{});

        /**
         * Returns null for a null binder, so callers must check the result before use.
         */
        public static OaidInterface asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null match means the implementation lives in this process, so calls skip
            // parcelling entirely.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof OaidInterface) {
                return ((OaidInterface) iin);
            }
            return new Stub.Proxy(obj);
        }

        private static class Proxy implements OaidInterface {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOAID() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(NativeBridge.decrypt(new byte[]{}, new byte[]{}));
                    // Code 1 selects this call, and flags 0 make it synchronous, so the reply is
                    // filled when transact returns.
                    remote.transact(1, _data, _reply, 0);
                    // Must run before reading the string, because a failure on the remote side is
                    // reported in the reply header and rethrown here.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSupported() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(NativeBridge.decrypt(new byte[]{-33, -45, -47, -110, -58, -55, -43, -110, -40, -39, -54, -43, -33, -39, -43, -40, -49, -39, -50, -54, -43, -33, -39, -110, -11, -8, -39, -54, -43, -33, -39, -43, -40, -11, -46, -56, -39, -50, -38, -35, -33, -39}, new byte[]{}));
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // The reply carries the flag as an int: any non-zero value, such as 1, becomes
                    // true, and 0 becomes false.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
