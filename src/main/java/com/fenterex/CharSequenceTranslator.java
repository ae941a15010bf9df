/*
 * Defines one abstract step that escapes input at an index into a Writer.
 */
package com.fenterex;

import java.io.IOException;
import java.io.Writer;

abstract class CharSequenceTranslator {
   public abstract int escape(CharSequence input, int index, Writer out) throws IOException;
}
