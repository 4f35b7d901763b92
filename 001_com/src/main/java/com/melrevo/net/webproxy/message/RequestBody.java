package com.melrevo.net.webproxy.message;

import com.melrevo.net.webproxy.buff.ExpandableByteBuffer;

import java.util.List;

/**
 * The body of a proxied request: raw bytes, text, or form params. Fields: 1 data, 2 text,
 * 3 params (repeated).
 */
public class RequestBody extends Message {
    private byte[] data;
    private String text;
    private List<Param> params;

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Null until params are set.
     */
    public List<Param> getParams() {
        return params;
    }

    public void setParams(List<Param> params) {
        this.params = params;
    }

    @Override
    public boolean encode(ExpandableByteBuffer buffer) {
        // Each of data, text and params is written only when non-null; when more than one is set,
        // all of them are sent.
        writeBytes(buffer, 1, data);
        writeString(buffer, 2, text);
        return writeMessages(buffer, 3, params);
    }
}
