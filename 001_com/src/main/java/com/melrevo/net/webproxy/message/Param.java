package com.melrevo.net.webproxy.message;

import com.melrevo.net.webproxy.buff.ExpandableByteBuffer;

/**
 * A key and value pair (a header, a query or a form param). Fields: 1 key, 2 value.
 */
public class Param extends Message {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean encode(ExpandableByteBuffer buffer) {
        // A null key or value leaves its field out, so the receiver cannot tell null from absent.
        writeString(buffer, 1, key);
        writeString(buffer, 2, value);
        // Always true, so a Param never stops writeMessages.
        return true;
    }
}
