/*
 * Helpers for parsing Android binary resource chunks held in a ByteBuffer. Every multi-byte read
 * uses the buffer's current byte order, which the caller must set. readStringTable decodes a
 * string pool into a StringTable, given its already-read TableHeader with the buffer positioned
 * just after that header, and leaves the buffer at the end of the chunk. readValue decodes one
 * typed value into an AttributeValue and resolves string values against such a table. readString
 * reads a fixed-width UTF-16 name, and checkChunkType guards chunk headers.
 */
package com.fenterex;

import android.util.TypedValue;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class BinaryChunkReader {
    public static Charset CHARSET_UTF8 = StandardCharsets.UTF_8;

    /**
     * Length prefix used by UTF-8 pools: one byte if its high bit is clear, otherwise two bytes
     * with the first byte's low 7 bits as the high byte. For example, 0x2A gives 42, and 0x81 0x05
     * gives (1 << 8) + 5 = 261.
     */
    private static int readVarInt(ByteBuffer bb) {
        short firstByte = (short) (bb.get() & 0xFF);

        if ((firstByte & 0x80) != 0) {
            short padding = 0;
            short high = (short) ((padding + (firstByte & 0x7F)) << 8);
            short low = (short) (bb.get() & 0xFF);
            return low + high;
        } else {
            return firstByte;
        }
    }

    public static AttributeValue readValue(ByteBuffer bb, StringTable stringTable) {

        // Skips the value's 16-bit size and its reserved byte; the fourth byte is the type code,
        // and a 32-bit data word follows.
        bb.getShort();
        bb.get();
        short type = (short) (bb.get() & 0xFF);
        AttributeValue value;
        switch (type) {
            case TypedValue.TYPE_NULL: {
                value = AttributeValue.NullValue.INSTANCE;
                break;
            }
            case TypedValue.TYPE_REFERENCE: {
                int resourceId = bb.getInt();
                value = new AttributeValue.ReferenceValue(resourceId);
                break;
            }
            case TypedValue.TYPE_STRING: {
                int stringOffs = bb.getInt();
                // A negative offset, such as 0xFFFFFFFF, yields null instead of a value, so
                // callers must handle null.
                if (stringOffs >= 0) {
                    value = new AttributeValue.StringValue(stringOffs, stringTable);
                } else {
                    value = null;
                }
                break;
            }
            case TypedValue.TYPE_DIMENSION: {
                int raw = bb.getInt();
                value = new AttributeValue.DimensionValue(raw);
                break;
            }
            case TypedValue.TYPE_FRACTION: {
                int raw = bb.getInt();
                value = new AttributeValue.FractionValue(raw);
                break;
            }
            case TypedValue.TYPE_INT_DEC: {
                int raw = bb.getInt();
                value = new AttributeValue.DecimalValue(raw);
                break;
            }
            case TypedValue.TYPE_INT_HEX: {
                int raw = bb.getInt();
                value = new AttributeValue.HexValue(raw);
                break;
            }
            case TypedValue.TYPE_INT_BOOLEAN: {
                int raw = bb.getInt();
                value = new AttributeValue.BoolValue(raw);
                break;
            }
            // ARGB4 is grouped with ARGB8 and RGB4 with RGB8; each group passes its own second
            // argument to ColorValue.
            case TypedValue.TYPE_INT_COLOR_ARGB8:
            case TypedValue.TYPE_INT_COLOR_ARGB4: {
                int raw = bb.getInt();
                value = new AttributeValue.ColorValue(raw, 8);
                break;
            }
            case TypedValue.TYPE_INT_COLOR_RGB8:
            case TypedValue.TYPE_INT_COLOR_RGB4: {
                int raw = bb.getInt();
                value = new AttributeValue.ColorValue(raw, 6);
                break;
            }
            // Unknown type codes keep the raw 32-bit data together with the type code.
            default: {
                int raw = bb.getInt();
                value = new AttributeValue.RawValue(raw, type);
                break;
            }
        }
        return value;
    }

    public static StringTable readStringTable(ByteBuffer bb, TableHeader header) {

        long startPos = bb.position();
        StringOffset[] entries = new StringOffset[header.getStringCount()];
        int[] stringOffsets = new int[header.getStringCount()];

        if (header.getStringCount() > 0) {
            for (int i = 0; i < header.getStringCount(); i++) {
                int stringOffs = bb.getInt();
                stringOffsets[i] = stringOffs & 0x00000000ffffffff;
            }
        }

        // Bit 0x100 of the pool flags marks UTF-8 strings; without it, strings are UTF-16.
        boolean isUtf8 = (header.getFlags() & 0x100L) != 0L;
        // startPos minus the header size is the chunk start, and the data offset is relative to
        // that start. Example: a chunk at 8 with a 28-byte header gives startPos 36, and a data
        // offset of 100 puts the strings at 108.
        long stringsPos = header.getDataOffset() + startPos - header.getHeaderSize();
        bb.position(AccountStore.toInt(stringsPos));
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new StringOffset(i, stringsPos + AccountStore.toLongOffset(stringOffsets[i]));
        }

        String str = null;

        StringTable stringTable = new StringTable(header.getStringCount());
        long latestStringPos = -1;
        for (int i = 0; i < entries.length; i++) {

            StringOffset entry = entries[i];
            // Only adjacent entries with the same offset reuse the last decoded string; this skips
            // re-reading shared data.
            if (entry.getOffset() == latestStringPos) {
                stringTable.put(entry.getIndex(), str);
                continue;
            }
            bb.position(AccountStore.toInt(entry.getOffset()));
            latestStringPos = entry.getOffset();

            if (isUtf8) {
                // The first prefix is the length in UTF-16 units and is discarded; the second is
                // the byte count actually read.
                readVarInt(bb);
                int strLen = readVarInt(bb);
                byte[] strBytes = new byte[strLen];
                bb.get(strBytes);
                str = new String(strBytes, CHARSET_UTF8);
                // Consumes the zero byte that terminates the string.
                bb.get();
            } else {
                // The length is one 16-bit unit, or, if its high bit is set, two units with the
                // first unit's low 15 bits as the high half. Example: 0x8001 then 0x0002 give (1
                // << 16) + 2 = 65538.
                int strLen = bb.getShort() & 0x0ffff;
                if ((strLen & 0x8000) != 0) {
                    int len = 0;
                    len = len + bb.getShort() & 0x00ffff;
                    strLen = ((strLen & 0x7fff) << 16) + len;
                }
                StringBuilder strBuilder = new StringBuilder(strLen);
                for (int j = 0; j < strLen; j++) {
                    char c = bb.getChar();
                    strBuilder.append(c);
                }
                str = strBuilder.toString();
                // Consumes the 16-bit zero terminator.
                bb.getShort();
            }
            stringTable.put(entry.getIndex(), str);
        }

        // Jumps to the chunk start plus the chunk size, so any data after the strings is skipped
        // no matter where decoding stopped.
        bb.position(AccountStore.toInt(startPos - header.getHeaderSize() + header.getChunkSize()));
        return stringTable;
    }

    /**
     * Always consumes exactly strLen UTF-16 chars, then cuts the text at the first NUL. For
     * example, "abc\0\0" returns "abc".
     */
    public static String readString(ByteBuffer bb, int strLen) {
        StringBuilder strBuilder = new StringBuilder(strLen);
        for (int h = 0; h < strLen; h++) {
            char ch = bb.getChar();
            strBuilder.append(ch);
        }
        String str = strBuilder.toString();
        int ended = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == (char) 0x00) {
                str = str.substring(ended, i);
                break;
            }
        }
        return str;
    }


    /**
     * Throws SourceException showing both chunk types in hex.
     */
    public static void checkChunkType(int expected, int actual) {
        if (expected != actual) {
            throw new SourceException("Expect chunk type:" + Integer.toHexString(expected) + ", but got:" + Integer.toHexString(actual));
        }
    }
}
