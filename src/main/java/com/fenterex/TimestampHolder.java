/*
 * Stores a timestamp through a setter. Its toString returns null rather than any text.
 */
package com.fenterex;

public class TimestampHolder {
    private long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return null;
    }
}
