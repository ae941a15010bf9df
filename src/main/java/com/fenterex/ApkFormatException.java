package com.fenterex;

/**
 * Thrown when an APK's ZIP end record or its signing block is malformed or missing.
 */
public class ApkFormatException extends Exception {
    public ApkFormatException(String message) {
        super(message);
    }
}
