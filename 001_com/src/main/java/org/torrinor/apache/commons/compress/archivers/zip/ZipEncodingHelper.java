package org.torrinor.apache.commons.compress.archivers.zip;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class ZipEncodingHelper {
    private static final byte[] HEX_DIGITS = "0123456789ABCDEF".getBytes();

    private ZipEncodingHelper() {
    }

    /**
     * Returns a larger buffer holding b's bytes up to its position, positioned after them: at least newCapacity
     * bytes, and at least twice b's capacity, so a call with 0 always makes room.
     */
    static ByteBuffer growBuffer(ByteBuffer b, int newCapacity) {
        // The +1 keeps a zero-capacity buffer growing: 0 * 2 + 1 = 1. For example, capacity 16
        // with newCapacity 20 gives 33.
        int capacity = Math.max(newCapacity, b.capacity() * 2 + 1);
        ByteBuffer grown = ByteBuffer.allocate(capacity);
        ((Buffer) b).flip();
        grown.put(b);
        return grown;
    }

    /**
     * Writes a character the charset cannot hold as the six bytes "%U" and four hex digits, e.g. "%U20AC" for
     * the euro sign.
     */
    static void appendSurrogate(ByteBuffer bb, char c) {
        bb.put((byte) '%');
        bb.put((byte) 'U');
        // Each shift takes one 4-bit nibble, high to low. bb needs six free bytes or put throws.
        bb.put(HEX_DIGITS[(c >> 12) & 0x0f]);
        bb.put(HEX_DIGITS[(c >> 8) & 0x0f]);
        bb.put(HEX_DIGITS[(c >> 4) & 0x0f]);
        bb.put(HEX_DIGITS[c & 0x0f]);
    }
}
