/*
 * Adapts the index-based escape step of CharSequenceTranslator to a hook that subclasses implement
 * for each whole code point.
 */
package com.fenterex;

import java.io.IOException;
import java.io.Writer;

abstract class CodePointEscaper extends CharSequenceTranslator {
    @Override
    public final int escape(CharSequence charSequence, int index, Writer out) throws IOException {
        int codePoint = Character.codePointAt(charSequence, index);
        // Returns 1 when the subclass wrote an escape for the code point and 0 when it wrote
        // nothing.
        return escapeCodePoint(codePoint, out) ? 1 : 0;
    }

    public abstract boolean escapeCodePoint(int codePoint, Writer out) throws IOException;
}
