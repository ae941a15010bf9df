package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA device-id SDK's listener (not on Maven Central): gets the ids read.
 */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
