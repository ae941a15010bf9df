package com.fenterex;

/**
 * The header of a chunk of Android's binary XML or resource table: type, header size, chunk size.
 */
public class BaseEntry {
    private final int chunkType;
    private final int headerSize;
    private final long chunkSize;

    public BaseEntry(int chunkType, int headerSize, long chunkSize) {
        this.chunkType = chunkType;
        this.headerSize = headerSize;
        this.chunkSize = chunkSize;
    }

    public int getHeaderSize() {
        return headerSize;
    }

    public long getChunkSize() {
        return chunkSize;
    }
}
