package com.melrevo.net.webproxy.buff;

import java.nio.ByteBuffer;

/**
 * A big-endian byte buffer that can grow: with auto-expand on, a put that does not fit doubles the
 * capacity (or more) instead of throwing BufferOverflowException.
 */
public class ExpandableByteBuffer {
    private ByteBuffer mBuffer;
    /**
     * Off by default: a put past capacity then throws BufferOverflowException as ByteBuffer does.
     */
    private boolean mAutoExpand;

    private ExpandableByteBuffer(ByteBuffer buffer) {
        mBuffer = buffer;
    }

    public static ExpandableByteBuffer allocate(int capacity) {
        return new ExpandableByteBuffer(ByteBuffer.allocate(capacity));
    }

    public ExpandableByteBuffer setAutoExpand(boolean autoExpand) {
        mAutoExpand = autoExpand;
        return this;
    }

    public ExpandableByteBuffer flip() {
        mBuffer.flip();
        return this;
    }

    public int remaining() {
        return mBuffer.remaining();
    }

    public ExpandableByteBuffer put(byte b) {
        ensure(1);
        mBuffer.put(b);
        return this;
    }

    public ExpandableByteBuffer put(byte[] src) {
        ensure(src.length);
        mBuffer.put(src);
        return this;
    }

    public ExpandableByteBuffer putInt(int value) {
        ensure(4);
        mBuffer.putInt(value);
        return this;
    }

    public byte get() {
        return mBuffer.get();
    }

    public ExpandableByteBuffer get(byte[] dst) {
        mBuffer.get(dst);
        return this;
    }

    /**
     * The bytes written so far (from the start up to the position), as a new array.
     */
    public byte[] toByteArray() {
        byte[] bytes = new byte[mBuffer.position()];
        // Copies from the start to position, so call it before flip; after flip, position counts
        // bytes already read.
        System.arraycopy(mBuffer.array(), mBuffer.arrayOffset(), bytes, 0, bytes.length);
        return bytes;
    }

    private void ensure(int needed) {
        if (!mAutoExpand || mBuffer.remaining() >= needed) {
            return;
        }
        // E.g. capacity 64, position 60, needing 100: max(128, 160) = 160.
        int capacity = Math.max(mBuffer.capacity() * 2, mBuffer.position() + needed);
        ByteBuffer bigger = ByteBuffer.allocate(capacity);
        // Flip then put copies bytes 0 to position into the new buffer and leaves its position
        // after them, ready for more puts.
        mBuffer.flip();
        bigger.put(mBuffer);
        mBuffer = bigger;
    }
}
