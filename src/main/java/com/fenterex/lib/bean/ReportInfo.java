package com.fenterex.lib.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The play-duration report that ActionCounter sends: who played, how the session ended and how
 * many seconds it counted.
 */
public class ReportInfo extends LSLogActionData {
    private String userId;
    private int type;
    private long duration;

    public ReportInfo() {
        super(0);
    }

    public ReportInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ReportInfo setType(int type) {
        this.type = type;
        return this;
    }

    public ReportInfo setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", nullIfEmpty(userId))
                    .put("type", type)
                    .put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
