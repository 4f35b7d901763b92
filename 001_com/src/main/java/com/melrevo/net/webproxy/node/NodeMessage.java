package com.melrevo.net.webproxy.node;

import com.melrevo.net.webproxy.buff.ExpandableByteBuffer;

/**
 * One frame on the proxy link: a 16-byte header of four big-endian ints (len, the whole frame's
 * length; seq; option; cmd) and len - 16 bytes of data.
 */
public class NodeMessage {
    public static final int HEADER_LENGTH = 16;

    /**
     * Starts as a header-only frame, so a message with no data still writes len 16.
     */
    private int len = HEADER_LENGTH;
    private int seq;
    private int option;
    private int cmdId;
    private byte[] data;

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Data to send; the frame length follows it.
     */
    public void setData(byte[] data) {
        this.data = data;
        // E.g. 100 data bytes give len 116.
        this.len = HEADER_LENGTH + (data == null ? 0 : data.length);
    }

    /**
     * Data read off the link; the length stays as the header gave it.
     */
    public void setDataOnDecoder(byte[] data) {
        this.data = data;
    }

    public void writeBuffer(ExpandableByteBuffer buffer) {
        // Written in the order len, seq, option, cmd; the buffer needs auto-expand or room for len
        // bytes, or a put throws.
        buffer.putInt(len);
        buffer.putInt(seq);
        buffer.putInt(option);
        buffer.putInt(cmdId);
        if (data != null) {
            buffer.put(data);
        }
    }

    @Override
    public String toString() {
        return "NodeMessage{len=" + len + ", seq=" + seq + ", option=" + option + ", cmd=" + cmdId
                + ", data=" + (data == null ? 0 : data.length) + "}";
    }
}
