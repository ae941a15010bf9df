package com.fenterex;

/**
 * The header of a string pool chunk (type 0x0001).
 */
public class TableHeader extends BaseEntry {
    private final int stringCount;
    private final long flags;
    private final long dataOffset;

    /** {@code dataOffset} is where the string data starts, from the chunk's start. */
    public TableHeader(int headerSize, long chunkSize, int stringCount, long flags, long dataOffset) {
        super(1, headerSize, chunkSize);
        this.stringCount = stringCount;
        this.flags = flags;
        this.dataOffset = dataOffset;
    }

    public int getStringCount() {
        return stringCount;
    }

    public long getFlags() {
        return flags;
    }

    public long getDataOffset() {
        return dataOffset;
    }
}
