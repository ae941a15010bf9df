package com.fenterex;

/**
 * The end of a namespace: its prefix and URI.
 */
public class EndNamespace {
    private final String prefix;
    private final String uri;

    public EndNamespace(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
