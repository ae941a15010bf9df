package com.fenterex.lib.bean;

import org.json.JSONObject;

/**
 * An action log entry that the game hands to {@code LSCore.logAction}: its event id picks the log
 * address, its JSON is the body.
 */
public abstract class LSLogActionData {
    private int eid;

    public LSLogActionData(int eid) {
        this.eid = eid;
    }

    public int getEid() {
        return eid;
    }

    public LSLogActionData setEid(int eid) {
        this.eid = eid;
        return this;
    }

    public abstract JSONObject toJSONObject();

    /** null for a null or empty value, so that the entry leaves the field out. */
    public static String nullIfEmpty(String value) {
        return value == null || value.isEmpty() ? null : value;
    }
}
