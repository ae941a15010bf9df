/*
 * Returns true for values in the UTF-16 surrogate range U+D800 to U+DFFF and false otherwise,
 * writing nothing to out.
 */
package com.fenterex;

import java.io.Writer;

class SurrogateCharFilter extends CodePointEscaper
{
    @Override
    public boolean escapeCodePoint(int codePoint, Writer out)
    {
        if (codePoint >= Character.MIN_SURROGATE && codePoint <= Character.MAX_SURROGATE ) {
            return true;
        }
        return false;
    }
}
