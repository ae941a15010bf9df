package com.fenterex;

import java.util.List;

/**
 * The start of a tag: its namespace URI (or null), its name and its attributes.
 */
public class StartTag {
    private final String namespace;
    private final String name;
    private final Attributes attributes;

    public StartTag(String namespace, String name, List<XmlAttribute> attributes) {
        this.namespace = namespace;
        this.name = name;
        this.attributes = new Attributes(attributes);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /** A tag's attributes, in document order. */
    public static class Attributes {
        private final List<XmlAttribute> items;

        Attributes(List<XmlAttribute> items) {
            this.items = items;
        }

        public List<XmlAttribute> getItems() {
            return items;
        }
    }
}
