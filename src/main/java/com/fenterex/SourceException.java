/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.fenterex;

public class SourceException extends RuntimeException {
    public SourceException(String message) {
        super(message);
    }
}
