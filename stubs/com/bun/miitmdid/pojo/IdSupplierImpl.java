package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Stand-in for the MSA device-id SDK's IdSupplierImpl (not on Maven Central): a supplier that
 * holds no id.
 */
public class IdSupplierImpl implements IdSupplier {
    private String oaid = "";

    @Override
    public String getOAID() {
        return oaid;
    }
}
