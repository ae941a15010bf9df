package com.fenterex;

/**
 * The header of a resource table's type spec chunk (type 0x0202).
 */
public class TypeHeader extends BaseEntry {
    private final short id;

    public TypeHeader(int headerSize, long chunkSize, short id) {
        super(0x0202, headerSize, chunkSize);
        this.id = id;
    }

    public short getId() {
        return id;
    }
}
