package com.fenterex.lib.http;

/**
 * Receives the answer text of a request (or the error JSON that the request layer makes).
 */
public interface Callback {
    void callback(String result);
}
