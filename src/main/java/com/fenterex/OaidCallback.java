/*
 * Receives the asynchronous result of an OAID lookup, either the identifier string or the
 * exception that stopped it.
 */
package com.fenterex;

public interface OaidCallback {
    public void onSuccess(String oaid);
    public void onError(Exception error);
}
