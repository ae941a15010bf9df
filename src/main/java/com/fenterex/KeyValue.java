package com.fenterex;

/**
 * The end of a namespace: its prefix (key) and URI (value).
 */
public class KeyValue {
    private final String key;
    private final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
