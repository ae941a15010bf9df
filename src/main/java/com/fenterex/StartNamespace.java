package com.fenterex;

/**
 * The start of a namespace: its prefix and URI.
 */
public class StartNamespace {
    private final String prefix;
    private final String uri;

    public StartNamespace(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getUri() {
        return uri;
    }
}
