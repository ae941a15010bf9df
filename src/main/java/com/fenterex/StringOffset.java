/*
 * An immutable pair of an int index and a long offset, both set once by the constructor.
 */
package com.fenterex;

public class StringOffset {
    private long offset;
    private int index;

    public StringOffset(int index, long offset) {
        this.index = index;
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }

    public int getIndex() {
        return index;
    }
}
