package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA device-id SDK's IdSupplier (not on Maven Central): the ids read.
 */
public interface IdSupplier {
    String getOAID();
}
