/*
 * Each subclass keeps the raw 32-bit data word in value and differs only in how resolve turns it
 * into text. toString calls resolve with a null context and the default locale, and length, charAt
 * and subSequence all go through toString. Each of those calls therefore rebuilds the string. None
 * of the shown resolve methods reads the context or the locale.
 */
package com.fenterex;

import android.util.TypedValue;

import java.util.Locale;

/**
 * A typed value of Android's binary XML or resource table (Res_value), one subclass per kind that
 * {@link BinaryChunkReader#readValue} builds. As a CharSequence it reads as its text.
 */
public abstract class AttributeValue implements CharSequence {
    /**
     * What this word means depends on the subclass: a resource id, an index into a string table,
     * or the raw data word.
     */
    protected final int value;

    protected AttributeValue(int value) {
        this.value = value;
    }

    /** The value as XML text; references are not looked up. */
    public abstract String resolve(ResolverContext context, Locale locale);

    @Override
    public String toString() {
        // Passing a null context works only because no shown resolve method reads it.
        return resolve(null, Locale.getDefault());
    }

    @Override
    public int length() {
        return toString().length();
    }

    @Override
    public char charAt(int index) {
        return toString().charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return toString().subSequence(start, end);
    }

    public static class NullValue extends AttributeValue {
        /**
         * A single shared instance; the private constructor prevents others.
         */
        public static final NullValue INSTANCE = new NullValue();

        private NullValue() {
            super(0);
        }

        @Override
        public String resolve(ResolverContext context, Locale locale) {
            return "";
        }
    }

    public static class ReferenceValue extends AttributeValue {
        public ReferenceValue(int resourceId) {
            super(resourceId);
        }

        @Override
        public String resolve(ResolverContext context, Locale locale) {
            // For example, 0x7f010001 gives "@7f010001". toHexString drops leading zeros and
            // prints negative ids as unsigned.
            return "@" + Integer.toHexString(value);
        }
    }

    public static class StringValue extends AttributeValue {
        private final StringTable stringTable;

        public StringValue(int index, StringTable stringTable) {
            super(index);
            this.stringTable = stringTable;
        }

        @Override
        public String resolve(ResolverContext context, Locale locale) {
            // The value is an index into the string table, not the text itself.
            return stringTable.get(value);
        }
    }

    public static class DimensionValue extends AttributeValue {
        public DimensionValue(int raw) {
            super(raw);
        }

        @Override
        public String resolve(ResolverContext context, Locale locale) {
            // coerceToString decodes the unit and radix packed into the word, giving text such as
            // "16.0dip".
            return TypedValue.coerceToString(TypedValue.TYPE_DIMENSION, value);
        }
    }

    public static class FractionValue extends AttributeValue {
        public FractionValue(int raw) {
            super(raw);
        }

        @Override
        public String resolve(ResolverContext context, Locale locale) {
            // Same decoding as for dimensions, ending in "%" or "%p".
            return TypedValue.coerceToString(TypedValue.TYPE_FRACTION, value);
        }
    }

    public static class DecimalValue extends AttributeValue {
        public DecimalValue(int raw) {
            super(raw);
        }

        @Override
        public String resolve(ResolverContext context, Locale locale) {
            // Written as a signed decimal, so 0xFFFFFFFF gives "-1".
            return Integer.toString(value);
        }
    }

    public static class HexValue extends AttributeValue {
        public HexValue(int raw) {
            super(raw);
        }

        @Override
        public String resolve(ResolverContext context, Locale locale) {
            // For example, 255 gives "0x000000ff".
            return String.format("0x%08x", value);
        }
    }

    public static class BoolValue extends AttributeValue {
        public BoolValue(int raw) {
            super(raw);
        }

        @Override
        public String resolve(ResolverContext context, Locale locale) {
            // Any nonzero word counts as true.
            return value != 0 ? "true" : "false";
        }
    }

    /** A colour written with {@code digits} hex digits: 8 with alpha, 6 without. */
    public static class ColorValue extends AttributeValue {
        private final int digits;

        public ColorValue(int raw, int digits) {
            super(raw);
            this.digits = digits;
        }

        @Override
        public String resolve(ResolverContext context, Locale locale) {
            // With 6 digits the alpha byte is masked off, so 0xFF336699 gives "#336699". With 8
            // digits the same word gives "#ff336699".
            return String.format("#%0" + digits + "x", digits == 6 ? value & 0xFFFFFF : value);
        }
    }

    /** Any other kind, written as Android writes it, else as its type and data. */
    public static class RawValue extends AttributeValue {
        private final short type;

        public RawValue(int raw, short type) {
            super(raw);
            this.type = type;
        }

        @Override
        public String resolve(ResolverContext context, Locale locale) {
            // coerceToString returns null for types it does not know. For example, type 7 with
            // data 1 then gives "{7:0x00000001}".
            String text = TypedValue.coerceToString(type, value);
            return text != null ? text : "{" + type + ":" + String.format("0x%08x", value) + "}";
        }
    }
}
