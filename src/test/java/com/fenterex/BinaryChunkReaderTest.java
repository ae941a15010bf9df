/*
 * Exercises BinaryChunkReader on hand-built little-endian buffers laid out like Android binary
 * resource chunks. The tests cover string pools in UTF-8 and UTF-16 form, 8-byte typed values and
 * the text each type renders as, fixed-length UTF-16 names, and the chunk-type check. readPool
 * assembles a pool, runs readStringTable on it and asserts that the reader stops exactly at the
 * chunk's end. Only after that does it hand the table to the individual tests.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BinaryChunkReaderTest {
    /**
     * 200 'x' characters, above 127, so its UTF-8 length prefixes take the two-byte form.
     */
    private static final String LONG = new String(new char[200]).replace('\0', 'x');

    /** A string pool chunk: 28-byte header, offsets (the last one repeating the one before), string data, 4 spare bytes. */
    private static StringTable readPool(boolean utf8, String... strings) {
        ByteBuffer data = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        // One offset more than there are strings; the extra entry repeats the last offset, and the
        // check at the end expects it to read back the same string.
        int[] offsets = new int[strings.length + 1];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = data.position();
            String s = strings[i];
            if (utf8) {
                byte[] b = s.getBytes(StandardCharsets.UTF_8);
                // UTF-8 entries hold the character count, then the byte count, then the bytes and
                // a NUL; "渠道" is 2 characters in 6 bytes, so it takes 1 + 1 + 6 + 1 = 9 bytes.
                putLength8(data, s.length());
                putLength8(data, b.length);
                data.put(b).put((byte) 0);
            } else {
                // UTF-16 entries hold a 16-bit character count, the characters and a 16-bit NUL.
                data.putShort((short) s.length());
                for (char c : s.toCharArray()) {
                    data.putChar(c);
                }
                data.putShort((short) 0);
            }
        }
        offsets[strings.length] = offsets[strings.length - 1];
        // Offsets are relative to the string data, which follows the 28-byte header and 4 bytes
        // per offset; for "", "渠道" and LONG in UTF-8 the offsets are 0, 3, 12, 12, so stringsStart
        // is 44 and chunkSize 44 + 217 = 261.
        int stringsStart = 28 + 4 * offsets.length;
        int chunkSize = stringsStart + data.position();
        // The four spare bytes past the chunk make the position check fail if the reader consumes
        // more than the chunk.
        ByteBuffer bb = ByteBuffer.allocate(chunkSize + 4).order(ByteOrder.LITTLE_ENDIAN);
        bb.position(28);
        for (int offset : offsets) {
            bb.putInt(offset);
        }
        bb.put(data.array(), 0, data.position());
        // The reader gets the buffer positioned just past the header, where the offset array
        // begins.
        bb.position(28);
        TableHeader header = new TableHeader(28, chunkSize, offsets.length, utf8 ? 0x100 : 0, stringsStart);
        StringTable table = BinaryChunkReader.readStringTable(bb, header);
        assertEquals(chunkSize, bb.position());
        assertEquals(strings[strings.length - 1], table.get(strings.length));
        return table;
    }

    private static void putLength8(ByteBuffer bb, int length) {
        // Lengths over 0x7f take two bytes, high byte first with bit 0x80 set: 200 becomes 0x80
        // then 0xC8.
        if (length > 0x7f) {
            bb.put((byte) (0x80 | length >> 8));
        }
        bb.put((byte) length);
    }

    @Test
    public void readsUtf8StringPool() {
        StringTable table = readPool(true, "", "渠道", LONG);
        assertEquals("", table.get(0));
        assertEquals("渠道", table.get(1));
        assertEquals(LONG, table.get(2));
    }

    @Test
    public void readsUtf16StringPool() {
        StringTable table = readPool(false, "渠道", "abc");
        assertEquals("渠道", table.get(0));
        assertEquals("abc", table.get(1));
    }

    private static AttributeValue value(int type, int data, StringTable table) {
        ByteBuffer bb = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        // Size 8 as 16 bits, a zero byte, the type byte, then 32-bit data; flip makes reading
        // start at byte 0.
        bb.putShort((short) 8).put((byte) 0).put((byte) type).putInt(data).flip();
        return BinaryChunkReader.readValue(bb, table);
    }

    private static String text(int type, int data) {
        return value(type, data, null).resolve(null, null);
    }

    @Test
    public void readsEachValueKind() {
        StringTable table = new StringTable(1);
        table.put(0, "label");
        assertEquals("", text(0, 0));
        assertEquals("@7f010001", text(1, 0x7f010001));
        assertEquals("label", value(3, 0, table).resolve(null, null));
        // A string value with index -1 reads as no value at all, so null is returned.
        assertNull(value(3, -1, table));
        // The number sits in the upper 24 bits and the unit in the low 4: 16 << 8 at radix 0 is
        // 16.0 with unit 1 as dip; a fraction of 1 << 8 is 1.0, shown as 100.0%, and unit 1 adds
        // p.
        assertEquals("16.0dip", text(5, 16 << 8 | 1));
        assertEquals("100.0%", text(6, 1 << 8));
        assertEquals("100.0%p", text(6, 1 << 8 | 1));
        assertEquals("-5", text(16, -5));
        assertEquals("0x000000ff", text(17, 0xff));
        assertEquals("true", text(18, -1));
        assertEquals("false", text(18, 0));
        assertEquals("#ff336699", text(28, 0xff336699));
        assertEquals("#ff336699", text(30, 0xff336699));
        // Types 29 and 31 drop the alpha byte, while 28 and 30 keep all eight hex digits.
        assertEquals("#336699", text(29, 0xff336699));
        assertEquals("#336699", text(31, 0xff336699));
        assertEquals("1.5", text(4, Float.floatToIntBits(1.5f)));
        // An unknown type falls back to its number and its data as eight hex digits.
        assertEquals("{99:0x00000001}", text(99, 1));
    }

    @Test
    public void readsFixedLengthNameUpToItsNul() {
        ByteBuffer bb = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN);
        bb.putChar('a').putChar('p').putChar('p').putChar('\0').putChar('z').flip();
        // The five-character field is consumed whole, 10 bytes, even though the text ends at the
        // NUL after "app".
        assertEquals("app", BinaryChunkReader.readString(bb, 5));
        assertEquals(10, bb.position());
    }

    @Test
    public void chunkTypeMismatchThrows() {
        BinaryChunkReader.checkChunkType(0x0003, 0x0003);
        // The message puts the expected type first, then the one found.
        SourceException e = assertThrows(SourceException.class, () -> BinaryChunkReader.checkChunkType(0x0003, 0x0001));
        assertEquals("Expect chunk type:3, but got:1", e.getMessage());
    }
}
