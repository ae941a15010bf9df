/*
 * OaidSupplier used when no identifier is available: isSupported returns false, and init reports
 * an OaidException to the callback right away.
 */
package com.fenterex;

import com.belviren.NativeBridge;

class UnsupportedIdProvider implements OaidSupplier {

    @Override
    public void init(OaidCallback oaidCallback) {
        oaidCallback.onError(new OaidException(NativeBridge.decrypt(new byte[]{}, new byte[]{})));
    }

    @Override
    public boolean isSupported() {
        return false;
    }

}
