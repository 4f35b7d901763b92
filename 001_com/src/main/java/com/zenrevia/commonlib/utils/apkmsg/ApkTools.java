package com.zenrevia.commonlib.utils.apkmsg;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the APK Signing Block, which sits right before the ZIP central directory:
 * size (uint64), id-value pairs (each uint64 length, uint32 id, value), size again (uint64), magic.
 * All numbers are little-endian.
 */
public class ApkTools {
    private static final int EOCD_SIG = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final long BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private ApkTools() {
    }

    /**
     * Returns the whole signing block (from its first size field to the end of the magic) and its offset in the file.
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel fc) throws IOException, SignatureNotFoundException {
        long cdOffset = findCentralDirOffset(fc);
        // The smallest block is 32 bytes: the leading size (8) plus the trailing size and magic
        // (24), with no pairs.
        if (cdOffset < 32) {
            throw new SignatureNotFoundException("no room for a signing block before the central directory");
        }
        // The footer is the trailing size field (8 bytes) followed by the 16-byte magic.
        ByteBuffer footer = read(fc, cdOffset - 24, 24);
        long sizeInFooter = footer.getLong(0);
        if (footer.getLong(8) != BLOCK_MAGIC_LO || footer.getLong(16) != BLOCK_MAGIC_HI) {
            throw new SignatureNotFoundException("no signing block magic before the central directory");
        }
        // The size fields do not count the leading size field, hence the extra 8. Example: size
        // 24, central directory at 1000 gives a 32-byte block starting at 968.
        long blockStart = cdOffset - sizeInFooter - 8;
        // The size must cover at least the trailing size and magic (24), and size + 8 must fit in
        // an int for the allocation below.
        if (sizeInFooter < 24 || blockStart < 0 || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("signing block size out of range: " + sizeInFooter);
        }
        ByteBuffer block = read(fc, blockStart, (int) (sizeInFooter + 8));
        // The leading and trailing size fields must agree.
        if (block.getLong(0) != sizeInFooter) {
            throw new SignatureNotFoundException("signing block sizes differ");
        }
        return new Pair<>(block, blockStart);
    }

    /**
     * Maps each id of the block's id-value pairs to its value.
     */
    public static Map<Integer, ByteBuffer> findIdValues(ByteBuffer block) throws SignatureNotFoundException {
        // A duplicate leaves the caller's position and limit alone, but it comes back big-endian,
        // so the order is set again.
        ByteBuffer pairs = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pairs.position(8);
        // Skips the leading size field and stops before the trailing size and magic (24 bytes).
        pairs.limit(block.capacity() - 24);
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException("truncated id-value pair");
            }
            long length = pairs.getLong();
            // The length covers the 4-byte id plus the value, so it must be at least 4 and fit in
            // what is left.
            if (length < 4 || length > pairs.remaining()) {
                throw new SignatureNotFoundException("id-value pair length out of range: " + length);
            }
            int id = pairs.getInt();
            int end = pairs.position() + (int) length - 4;
            ByteBuffer value = pairs.duplicate();
            value.limit(end);
            // A repeated id keeps its first place in the map but takes the later value.
            idValues.put(id, value.slice());
            pairs.position(end);
        }
        return idValues;
    }

    private static long findCentralDirOffset(FileChannel fc) throws IOException, SignatureNotFoundException {
        long fileSize = fc.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("too small for a zip file");
        }
        // the end record is followed by a comment of at most 0xffff bytes
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer tail = read(fc, fileSize - tailSize, tailSize);
        for (int at = tailSize - EOCD_MIN_SIZE; at >= 0; at--) {
            // Scans backwards and takes a signature only if its comment-length field (offset 20)
            // equals the bytes after the record. This skips a signature that appears inside the
            // comment.
            if (tail.getInt(at) == EOCD_SIG && (tail.getShort(at + 20) & 0xffff) == tailSize - EOCD_MIN_SIZE - at) {
                // The central directory offset is at +16, read as unsigned 32-bit.
                return tail.getInt(at + 16) & 0xffffffffL;
            }
        }
        throw new SignatureNotFoundException("no zip end of central directory record");
    }

    private static ByteBuffer read(FileChannel fc, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        // Moves the channel's position; other users of the same channel see it moved.
        fc.position(offset);
        while (buffer.hasRemaining()) {
            // One read may fill only part of the buffer, so it loops until the buffer is full.
            if (fc.read(buffer) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        // Back to position 0, so reads start at the beginning of the data.
        buffer.clear();
        return buffer;
    }
}
