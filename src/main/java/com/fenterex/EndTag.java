package com.fenterex;

/**
 * The end of a tag: its namespace URI (or null) and its name.
 */
public class EndTag {
    private final String namespace;
    private final String name;

    public EndTag(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }
}
