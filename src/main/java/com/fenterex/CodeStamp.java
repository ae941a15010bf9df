package com.fenterex;

public class CodeStamp {
    private long timestamp;
    private int code;

    public CodeStamp(int code, long timestamp) {
        this.code = code;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCode() {
        return code;
    }
}
