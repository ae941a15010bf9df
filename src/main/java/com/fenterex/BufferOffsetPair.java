package com.fenterex;

/**
 * A block read from a file together with its offset in that file.
 */
public final class BufferOffsetPair<A, B> {
    private final A buffer;
    private final B offset;

    private BufferOffsetPair(A buffer, B offset) {
        this.buffer = buffer;
        this.offset = offset;
    }

    public static <A, B> BufferOffsetPair<A, B> of(A buffer, B offset) {
        return new BufferOffsetPair<>(buffer, offset);
    }

    public A getBuffer() {
        return buffer;
    }
}
