/*
 * Builds small zip files in a temporary folder, optionally splicing an APK Signing Block in just
 * before the central directory. It checks that ApkSigningBlockReader finds that block and splits
 * it into id-value pairs keyed by id. Malformed input must surface as ApkFormatException, whether
 * it is a zip with no block or a pair whose length is too short. The last test records that
 * FileTextReader.readText fails with IllegalArgumentException on such a file and that
 * ApkExtraReader.getMetaValue returns null for the app.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ApkExtraReaderTest {
    private static final int CHANNEL_ID = 0x4275944C;
    private static final byte[] CHANNEL = "{\"channel\":\"c1\"}".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A small zip with the given comment; with a signing block of two id-value pairs if asked. */
    private File apk(boolean signingBlock, String comment) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setComment(comment);
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[64]);
            zip.closeEntry();
        }
        byte[] zip = out.toByteArray();
        if (signingBlock) {
            // The end-of-central-directory record is 22 bytes plus the comment, so it starts this
            // far from the end; comment.length() matches the byte length only for ASCII comments.
            int eocd = zip.length - 22 - comment.length();
            ByteBuffer z = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
            // Bytes 16 to 19 of that record hold the central directory's offset, which is exactly
            // where the block gets inserted.
            int cd = z.getInt(eocd + 16);
            byte[] other = {1, 2, 3};
            // The size field counts everything after itself: each pair's 8-byte length, 4-byte id
            // and value, then the trailing 8-byte size and 16-byte magic. With the 16-byte channel
            // JSON and 3 other bytes that is 28 + 15 + 8 + 16 = 67, and the buffer adds 8 for the
            // leading size field, giving 75.
            long size = (8 + 4 + CHANNEL.length) + (8 + 4 + other.length) + 8 + 16;
            ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(size);
            // A pair's length covers its 4-byte id plus the value, not the 8-byte length field
            // itself.
            block.putLong(4 + other.length).putInt(0x7109871a).put(other);
            block.putLong(4 + CHANNEL.length).putInt(CHANNEL_ID).put(CHANNEL);
            block.putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            // Inserting the block shifts the central directory forward, so its recorded offset
            // must grow by the block's full length or a reader would look in the old place.
            z.putInt(eocd + 16, cd + block.capacity());
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            apk.write(zip, 0, cd);
            apk.write(block.array());
            // Output order is the zip entries, then the block, then the central directory and end
            // record.
            apk.write(zip, cd, zip.length - cd);
            zip = apk.toByteArray();
        }
        File file = tmp.newFile();
        Files.write(file.toPath(), zip);
        return file;
    }

    private static Map<Integer, ByteBuffer> pairs(File apk) throws Exception {
        try (FileChannel channel = new RandomAccessFile(apk, "r").getChannel()) {
            return ApkSigningBlockReader.parseIdValuePairs(ApkSigningBlockReader.readSigningBlock(channel).getBuffer());
        }
    }

    @Test
    public void readsTheChannelValueFromTheSigningBlock() throws Exception {
        Map<Integer, ByteBuffer> pairs = pairs(apk(true, "zip comment"));
        // Both pairs come back, not only the channel pair.
        assertEquals(2, pairs.size());
        ByteBuffer value = pairs.get(CHANNEL_ID);
        byte[] bytes = new byte[value.remaining()];
        value.get(bytes);
        assertEquals(new String(CHANNEL, StandardCharsets.UTF_8), new String(bytes, StandardCharsets.UTF_8));
    }

    @Test
    public void zipWithoutSigningBlockIsRejected() throws Exception {
        File apk = apk(false, "");
        assertThrows(ApkFormatException.class, () -> pairs(apk));
    }

    @Test
    public void truncatedPairIsRejected() {
        ByteBuffer block = ByteBuffer.allocate(8 + 8 + 24).order(ByteOrder.LITTLE_ENDIAN);
        // The absolute put leaves the position at 0; the leading size reads 0 and the first pair
        // at offset 8 claims length 3, too short for its 4-byte id.
        block.putLong(8, 3);
        assertThrows(ApkFormatException.class, () -> ApkSigningBlockReader.parseIdValuePairs(block));
    }

    /** The file mode and charset that FileTextReader opens and decodes with are hidden (""): the read stops there. */
    @Test
    public void hiddenFileModeStopsTheRead() throws Exception {
        File apk = apk(true, "");
        assertThrows(IllegalArgumentException.class, () -> FileTextReader.readText(apk));
        assertNull(ApkExtraReader.getMetaValue(RuntimeEnvironment.getApplication()));
    }
}
