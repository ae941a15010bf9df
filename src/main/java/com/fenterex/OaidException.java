package com.fenterex;

/**
 * Unchecked error of the OAID fetch: a supplier that has no id, or a service that answers none.
 */
public class OaidException extends RuntimeException {

    public OaidException(String message) {
        super(message);
    }
}
