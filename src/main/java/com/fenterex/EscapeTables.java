package com.fenterex;

import java.io.IOException;
import java.io.Writer;

/**
 * The escaper that {@link XmlWriter} runs over attribute values: the XML special characters
 * become entities, unpaired surrogates are dropped.
 */
final class EscapeTables {
    private static final String SPECIALS = "&<>\"'";
    private static final String[] ENTITIES = {"&amp;", "&lt;", "&gt;", "&quot;", "&apos;"};
    private static final SurrogateCharFilter surrogates = new SurrogateCharFilter();

    static final CharSequenceTranslator escaper = new CodePointEscaper() {
        @Override
        public boolean escapeCodePoint(int codePoint, Writer out) throws IOException {
            int index = SPECIALS.indexOf(codePoint);
            if (index < 0) {
                return surrogates.escapeCodePoint(codePoint, out);
            }
            out.write(ENTITIES[index]);
            return true;
        }
    };

    private EscapeTables() {
    }
}
