package com.fenterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The namespaces in scope while a binary XML document is written: the prefix of each URI, and the
 * declarations still to be written on the next start tag.
 */
public class NamespaceMap {
    private final Map<String, String> prefixes = new HashMap<>();
    private final List<Attribute> pending = new ArrayList<>();

    public void onStartNamespace(StartNamespace e) {
        prefixes.put(e.getUri(), e.getPrefix());
        pending.add(new Attribute("xmlns:" + e.getPrefix(), e.getUri()));
    }

    public void onEndNamespace(EndNamespace e) {
        prefixes.remove(e.getUri());
    }

    /** The prefix of a namespace URI in scope, else null. */
    public String getPrefix(String uri) {
        return prefixes.get(uri);
    }

    /** The declarations not yet written; each is handed out once. */
    public List<Attribute> getAttributes() {
        List<Attribute> declarations = new ArrayList<>(pending);
        pending.clear();
        return declarations;
    }

    /** A namespace declaration, {@code xmlns:prefix="uri"}. */
    public static class Attribute {
        private final String name;
        private final String value;

        Attribute(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
