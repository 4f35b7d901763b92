package com.melrevo.net.webproxy.message;

import com.melrevo.net.webproxy.buff.ExpandableByteBuffer;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * A message of the proxy protocol, in a protobuf-style field encoding: each field is a varint key
 * (field number << 3 | wire type) followed by a varint (wire type 0) or a varint length and that
 * many bytes (wire type 2: text in UTF-8, raw bytes or a nested message). Fields left unset are not
 * written; repeated fields are written once per element. A subclass encodes what the client sends
 * and decodes what it receives.
 */
public abstract class Message {
    protected static final int WIRE_VARINT = 0;
    protected static final int WIRE_LENGTH = 2;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Writes this message; false when it cannot be written. Messages the client only receives
     * are not written.
     */
    public boolean encode(ExpandableByteBuffer buffer) {
        // Returning false makes writeMessage fail whichever message tries to nest this one.
        return false;
    }

    /**
     * Reads this message from the buffer's remaining bytes. Messages the client only sends are not
     * read.
     */
    public void decode(ExpandableByteBuffer buffer) throws IOException {
        throw new IOException(getClass().getSimpleName() + " is not received");
    }

    protected static void writeInt(ExpandableByteBuffer buffer, int field, int value) {
        // E.g. field 4: key 4 << 3 | 0 = 32.
        writeVarint(buffer, (field << 3) | WIRE_VARINT);
        // The int widens to long with its sign, so a negative value takes ten bytes.
        writeVarint(buffer, value);
    }

    protected static void writeString(ExpandableByteBuffer buffer, int field, String value) {
        if (value != null) {
            // Null writes nothing; an empty string still writes the key and a zero length.
            writeBytes(buffer, field, value.getBytes(UTF8));
        }
    }

    protected static void writeBytes(ExpandableByteBuffer buffer, int field, byte[] value) {
        if (value != null) {
            // E.g. field 3: key 3 << 3 | 2 = 26.
            writeVarint(buffer, (field << 3) | WIRE_LENGTH);
            writeVarint(buffer, value.length);
            buffer.put(value);
        }
    }

    /**
     * Writes message as a nested field; false when it cannot be written.
     */
    protected static boolean writeMessage(ExpandableByteBuffer buffer, int field, Message message) {
        if (message == null) {
            return true;
        }
        // Encoded into its own buffer first because the length must come before the bytes; 64 is
        // only a starting size.
        ExpandableByteBuffer nested = ExpandableByteBuffer.allocate(64).setAutoExpand(true);
        if (!message.encode(nested)) {
            // On failure nothing of this field reaches buffer.
            return false;
        }
        writeBytes(buffer, field, nested.toByteArray());
        return true;
    }

    protected static boolean writeMessages(ExpandableByteBuffer buffer, int field, List<? extends Message> messages) {
        if (messages != null) {
            for (Message message : messages) {
                if (!writeMessage(buffer, field, message)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Negative values take ten bytes, as in protobuf's int32.
     */
    protected static void writeVarint(ExpandableByteBuffer buffer, long value) {
        // Loops while bits remain above the low seven, e.g. 300 gives 0xAC 0x02; >>> shifts in
        // zeros, so a negative value ends after ten bytes.
        while ((value & ~0x7FL) != 0) {
            buffer.put((byte) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        buffer.put((byte) value);
    }

    protected static long readVarint(ExpandableByteBuffer buffer) throws IOException {
        long value = 0;
        // At most ten bytes (shifts 0 to 63); a longer run is malformed.
        for (int shift = 0; shift < 64; shift += 7) {
            if (buffer.remaining() < 1) {
                throw new IOException("truncated varint");
            }
            byte b = buffer.get();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IOException("malformed varint");
    }

    protected static byte[] readBytes(ExpandableByteBuffer buffer) throws IOException {
        long length = readVarint(buffer);
        // Checked before allocating, so a bad length cannot ask for a huge array; a ten-byte
        // varint can read as negative.
        if (length < 0 || length > buffer.remaining()) {
            throw new IOException("field length " + length + " exceeds the message");
        }
        // The cast keeps the value, since length is at most remaining, an int.
        byte[] bytes = new byte[(int) length];
        buffer.get(bytes);
        return bytes;
    }

    protected static String readString(ExpandableByteBuffer buffer) throws IOException {
        return new String(readBytes(buffer), UTF8);
    }

    /**
     * Passes over a field this message does not know, so newer senders stay readable.
     */
    protected static void skipField(ExpandableByteBuffer buffer, int wireType) throws IOException {
        // Only wire types 0 and 2 are known; any other ends the read with an IOException.
        if (wireType == WIRE_VARINT) {
            readVarint(buffer);
        } else if (wireType == WIRE_LENGTH) {
            readBytes(buffer);
        } else {
            throw new IOException("unknown wire type " + wireType);
        }
    }
}
