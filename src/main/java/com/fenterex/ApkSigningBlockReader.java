/*
 * Locates the APK Signing Block inside a ZIP file channel and splits it into ID-value entries.
 * readSigningBlock scans backward from the end of the file for the end-of-central-directory (EOCD)
 * record. It takes the central directory offset from that record, checks the 24 bytes just before
 * that offset, and reads the whole block. The buffer it returns is little-endian and spans exactly
 * the block, which is what parseIdValuePairs requires. parseIdValuePairs returns the entries in
 * file order as slices keyed by ID. The reads move the channel position, and nothing restores it.
 */
package com.fenterex;

import com.belviren.NativeBridge;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
	  * 这个类用于解析 APK Signing Block 并返回其中所有的 ID-value 对。
	  * 其中的 value 本类并不关注，只需将 value 获取到 Map 中或者返回给调用者即可。
	  * 调用者可根据 ID 选取感兴趣的 ID-value 对。
	  * ID-value 对在 Signing Block 中的存在方式如下（为 TLV 格式）：
      *   +----------+--------------------------------------+
      *   |   Size   |            ID + value                |
      *   +----------+--------------------------------------+
      *
      *   Size    ~ 8 字节，小端序，值为 ID-value 的长度。
	  *   ID      ~ 4 字节，小端序。
	  *   value   ~ 可变长度，value 字段的长度 = Size - sizeof(ID)。
 */
final class ApkSigningBlockReader {
    
    /**
	      * Signing Block 由 Size + ID-value 对 + Size + magic 这种格式组合而成。
	      * 该方法返回整个 Signing Block（包括两个 Size 以及 magic）及其在文件中的偏移位置。
	     */
    public static BufferOffsetPair<ByteBuffer, Long> readSigningBlock(
            FileChannel channel) throws ApkFormatException, IOException {
        long fileSize = channel.size();
        // 22 bytes is the size of an EOCD record with an empty comment, so a smaller file cannot
        // contain one.
        if (fileSize < 22) {
            throw new IOException(NativeBridge.decode(new byte[]{}, new byte[]{}));
        }
        final long eocdOffset = fileSize - 22;
        // The ZIP comment length is an unsigned 16-bit field, so the comment is at most 65535
        // bytes, and it cannot be longer than the bytes before the minimal EOCD.
        final long maxCommentLength = Math.min(eocdOffset, 0xffff);
        // eocdSize is the candidate comment length, tried from 0 upward. For example, with
        // fileSize 1000 and a 10-byte comment, the match occurs at eocd = 978 - 10 = 968.
        for (int eocdSize = 0; eocdSize <= maxCommentLength; eocdSize++) {
            final long eocd = eocdOffset - eocdSize;
            ByteBuffer eocdDwordBuf;
            eocdDwordBuf = ByteBuffer.allocate(4);
            channel.position(eocd);
            channel.read(eocdDwordBuf);
            eocdDwordBuf.order(ByteOrder.LITTLE_ENDIAN);
            // 0x06054B50 is the ZIP EOCD signature read as a little-endian int.
            if (eocdDwordBuf.getInt(0) == 0x06054B50) {
                ByteBuffer eocdWordBuf;
                eocdWordBuf = ByteBuffer.allocate(2);
                channel.position(eocd + 20);
                channel.read(eocdWordBuf);
                eocdWordBuf.order(ByteOrder.LITTLE_ENDIAN);
                int uint16commentLength = eocdWordBuf.getShort(0) & 0xFFFF;
                // The signature bytes can occur by chance inside the comment. Requiring the stored
                // comment length to equal the distance from the end rejects such hits, and the
                // loop keeps searching.
                if (uint16commentLength == eocdSize) {
                    // eocdSize 有效

                    // 接下来从 EOCD 中读取 central directory 的偏移值：
                    ByteBuffer cdStartOffsetBuf = ByteBuffer.allocate(4);
                    cdStartOffsetBuf.order(ByteOrder.LITTLE_ENDIAN);
                    // fileSize - commentLength - 6 equals eocd + 16, the EOCD field holding the
                    // central directory start. With the numbers above, 1000 - 10 - 6 = 984 = 968 +
                    // 16.
                    channel.position(channel.size() - uint16commentLength - 6);
                    channel.read(cdStartOffsetBuf);
                    long centralDirOffset = cdStartOffsetBuf.getInt(0);

                    // central directory offset (cd) 指向了 Signing Block 的末尾，如：
                    // +--------+-------------------+--------+----------+-----------------------+
                    // | size 1 | ID-value pairs... | size 2 |  magic   | ZIP Central Directory |
                    // +--------+-------------------+--------+----------+-----------------------+
                    //                              ^ cd - 24           ^ cd

                    if (centralDirOffset < 24 + 8) {
                        // The 24 bytes of size 2 plus magic, and the 8 bytes of size 1, must all
                        // fit before the central directory.
                        throw new ApkFormatException(NativeBridge.decode(new byte[]{}, new byte[]{}) + centralDirOffset);
                    }
                    {
                        // 读取 size 2 以及 magic：
                        ByteBuffer sb24Magic = ByteBuffer.allocate(24);
                        channel.position(centralDirOffset - 24);
                        channel.read(sb24Magic);
                        // Bytes 0-7 hold size 2, and bytes 8-23 hold the 16-byte magic, compared
                        // as two little-endian longs.
                        sb24Magic.order(ByteOrder.LITTLE_ENDIAN);
                        // 检查 magic 是否正确：
                        if (sb24Magic.getLong(8) != 2334950737559900225L ||
                                sb24Magic.getLong(16) != 3617552046287187010L) {
                            throw new ApkFormatException(NativeBridge.decode(new byte[]{}, new byte[]{}));
                        }
                        // 之后还得验证 size 2 的取值范围以及 size 1 == size 2。
                        long cdSize = sb24Magic.getLong(0);
                        // Size 2 counts everything after size 1, including itself and the magic,
                        // so it is at least 24. The upper bound keeps cdSize + 8 at or below
                        // 0x7fffffff, so the int cast and the allocation stay valid.
                        if (cdSize < sb24Magic.capacity() || cdSize > 0x7ffffff7) {
                            throw new ApkFormatException(NativeBridge.decode(new byte[]{}, new byte[]{}) + cdSize);
                        }

                        // Size 1 does not count its own 8 bytes, so they are added back. For
                        // example, cdSize 4096 gives totalSize 4104, and the block starts at
                        // centralDirOffset - 4104.
                        int totalSize = (int) (cdSize + 8);
                        long sbOffset = centralDirOffset - totalSize;
                        if (sbOffset < 0) {
                            throw new ApkFormatException(NativeBridge.decode(new byte[]{}, new byte[]{}) + sbOffset);
                        }

                        // 到此我们算是确定了 Signing Block 的偏移位置。
                        // 接下来读它吧。
                        ByteBuffer sb = ByteBuffer.allocate(totalSize);
                        channel.position(sbOffset);
                        // The buffer is returned without a flip, so its position sits after the
                        // bytes read. getLong(0) and parseIdValuePairs use absolute indices, so
                        // this does not affect them.
                        channel.read(sb);
                        sb.order(ByteOrder.LITTLE_ENDIAN);
                        // 验证 size 1 == size 2。
                        long sb1Size = sb.getLong(0);
                        // Size 1 and size 2 must agree; a mismatch means the offsets or the block
                        // are inconsistent.
                        if (sb1Size != cdSize) {
                            throw new ApkFormatException(NativeBridge.decode(new byte[]{}, new byte[]{}) + sb1Size + NativeBridge.decode(new byte[]{}, new byte[]{}) + cdSize);
                        }

                        return BufferOffsetPair.of(sb, sbOffset);
                    }
                }
            }
        }
        // Reached when no candidate comment length within the allowed range produced a matching
        // EOCD.
        throw new IOException(NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    /**
	      * 解析 Signing Block 并返回其中的 ID-value 对。
	      * {@code signingBlock} 内部的游标位置会发生变化，不过在该方法返回时会重置为方法执行前的状态。
	      *
	      * 这是 sb 的格式：
	      * +--------------+--------------------------+--------------+--------------+
	      * |    size 1    |  ID-value  ID-value ...  |    size 2    |    magic     |
	      * +--------------+--------------------------+--------------+--------------+
	      *
	      * {@code signingBlock} 必须是和 Signing Block 起始、末尾处准确切分后所得到的
	      * {@link ByteBuffer}，且大小端设置为小端序。
	      *
	      * @param signingBlock 从 Signing Block 中切分出来的 {@code ByteBuffer}，如上述格式中的 size 1、size 2 以及 magic 也要包含。
	      * @return 返回一个 {@code id -> value} 的 {@link java.util.Map}。
	      * @throws IllegalArgumentException 参数不符合上述要求时抛出
	      * @throws ApkFormatException 其中的 ID-value 对格式不正确时抛出
	     */
    public static Map<Integer, ByteBuffer> parseIdValuePairs(ByteBuffer signingBlock) throws ApkFormatException {
        if (signingBlock.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(NativeBridge.decode(new byte[]{}, new byte[]{}));
        }

        // absoluteEndIndex is where size 2 begins; the entries lie between byte 8 and this index.
        int absoluteEndIndex = signingBlock.capacity() - 24;
        // The 8 bytes of size 1 must fit before size 2. A 32-byte block passes this check and
        // yields an empty map.
        if (absoluteEndIndex < 8) {
            throw new IllegalArgumentException(NativeBridge.decode(new byte[]{}, new byte[]{}) + absoluteEndIndex + NativeBridge.decode(new byte[]{}, new byte[]{}) + "8");
        }
        int capacity = signingBlock.capacity();
        if (absoluteEndIndex > signingBlock.capacity()) {
            throw new IllegalArgumentException(NativeBridge.decode(new byte[]{}, new byte[]{}) + absoluteEndIndex + NativeBridge.decode(new byte[]{}, new byte[]{}) + capacity);
        }

        int entryCount = 0;
        ByteBuffer pairs;

        int parserBaseOffset = 0;

        {
            int originalPosition = signingBlock.position();
            int originalLimit = signingBlock.limit();
            try {
                signingBlock.position(parserBaseOffset);
                signingBlock.limit(absoluteEndIndex);
                signingBlock.position(parserBaseOffset + 8);

                // The slice shares content with signingBlock and covers bytes 8 through
                // absoluteEndIndex. A slice does not keep the byte order, so the next line sets
                // it.
                pairs = signingBlock.slice();
                pairs.order(signingBlock.order());
            } finally {
                signingBlock.position(parserBaseOffset);
                // The limit is restored before the position, because position() rejects a value
                // above the current limit and the original position may lie past absoluteEndIndex.
                signingBlock.limit(originalLimit);
                signingBlock.position(originalPosition);
            }
        }

        // now, pairs contains all entry pairs: the data minus size 1, size 2 and the magic.
        Map<Integer, ByteBuffer> ret = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            entryCount++;
            // Each entry needs a full 8-byte length prefix. entryCount is the 1-based index of the
            // entry, used in the messages.
            if (pairs.remaining() < 8) {
                throw new ApkFormatException(NativeBridge.decode(new byte[]{}, new byte[]{}) + entryCount);
            }
            long lenLong = pairs.getLong();
            // The length must at least cover the 4-byte ID and must fit an int for the buffer
            // arithmetic.
            if (lenLong < 4 || lenLong > Integer.MAX_VALUE) {
                throw new ApkFormatException(NativeBridge.decode(new byte[]{}, new byte[]{}) + entryCount + NativeBridge.decode(new byte[]{}, new byte[]{}) + lenLong);
            }

            int len = (int) lenLong;
            // 这个 pair(ID-value) 的终点游标位置
            int nextEntryPos = pairs.position() + len;
            // The length covers ID plus value and must not run past the end of the entry region.
            if (len > pairs.remaining()) {
                throw new ApkFormatException(NativeBridge.decode(new byte[]{}, new byte[]{}) + entryCount + NativeBridge.decode(new byte[]{}, new byte[]{}) + len + NativeBridge.decode(new byte[]{}, new byte[]{}) + pairs.remaining());
            }

            // 到此才找到这一对 ID-value 所对应的 ID 项
            int id = pairs.getInt();

            // 然后是取得对应的 value 域项
            int valueLen = len - 4;
            if (valueLen < 0) {
                throw new IllegalArgumentException(NativeBridge.decode(new byte[]{}, new byte[]{}) + valueLen);
            }
            
            {
                int originalLimit = pairs.limit();
                int valueStartIndex = pairs.position();
                int valueEndIndex = valueStartIndex + valueLen;
                
                // The first test catches int overflow in valueEndIndex, and the second keeps the
                // value inside the entry region.
                if (valueEndIndex >= valueStartIndex && valueEndIndex <= originalLimit) {
                    pairs.limit(valueEndIndex);
                } else {
                    throw new BufferUnderflowException();
                }
                
                ByteBuffer value;
                try {
                    // The value is a view that shares memory with signingBlock, not a copy, so
                    // writes to either one show in the other.
                    value = pairs.slice();
                    value.order(pairs.order());
                    pairs.position(valueEndIndex);
                } finally {
                    pairs.limit(originalLimit);
                }

                // For a duplicate ID, the later value replaces the earlier one, and the key keeps
                // its first position in the LinkedHashMap order.
                ret.put(id, value);
            }

            // 定位到下一个 ID-value 对。
            pairs.position(nextEntryPos);
        }

        return ret;
    }
}
