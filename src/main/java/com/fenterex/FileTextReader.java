/*
 * Opens an APK, reads its signing block through ApkSigningBlockReader and parses that block into
 * ID-value pairs. It then returns the value stored under one fixed ID, decoded as a string. A
 * format or I/O failure, a missing ID or an unsupported encoding each make the result null.
 */
package com.fenterex;

import com.belviren.NativeBridge;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * <p/>
 * 获取文本
 */
public final class FileTextReader {
    /**
     * 文本读取
     *
     * @param apk apk文件
     */
    public static String readText(File apk) {
        RandomAccessFile raf = null;
        FileChannel channel = null;
        Map<Integer, ByteBuffer> idValues = null;
        try {
            raf = new RandomAccessFile(apk, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            channel = raf.getChannel();
            BufferOffsetPair<ByteBuffer, Long> signingBlock = ApkSigningBlockReader.readSigningBlock(channel);
            ByteBuffer buffer = signingBlock.getBuffer();
            idValues = ApkSigningBlockReader.parseIdValuePairs(buffer);
        } catch (ApkFormatException e1) {
            //do nothing here
        } catch (IOException e1) {
            //do nothing here
        } finally {
            // The channel and the file are closed in separate try blocks, so a failure while
            // closing one does not prevent closing the other.
            try {
                if (channel != null) {
                    channel.close();
                }
            } catch (IOException e) {
                //do nothing here
            }
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                //do nothing here
            }
        }
        byte[] data = null;
        if (idValues != null) {
            // Only the bytes between the buffer's position and limit are copied, shifted by
            // arrayOffset. This means a buffer that is a slice of a larger array yields just this
            // entry's value.
            ByteBuffer byteBuffer = idValues.get(1115001932);
            if (byteBuffer != null)
                data = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(), byteBuffer.arrayOffset() + byteBuffer.limit());
        }
        String result = null;
        if (data != null) {
            try {
                result = new String(data, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


}
