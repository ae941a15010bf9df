/*
 * A BaseEntry built from an application id, an instance id and a timestamp, all passed unchanged
 * to the superclass.
 */
package com.fenterex;

public class TimestampedKey extends BaseEntry {

    public TimestampedKey(int applicationId, int instanceId, long timestamp) {
        super(applicationId, instanceId, timestamp);
    }

}
