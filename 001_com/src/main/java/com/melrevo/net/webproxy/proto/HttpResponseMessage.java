package com.melrevo.net.webproxy.proto;

import com.melrevo.net.webproxy.buff.ExpandableByteBuffer;
import com.melrevo.net.webproxy.message.Message;

import java.io.IOException;

/**
 * The answer the proxy node got for an HttpRequestMessage. Fields: 1 body (the response text);
 * other fields are passed over.
 */
public class HttpResponseMessage extends Message {
    private String body;

    public String getBody() {
        return body;
    }

    @Override
    public void decode(ExpandableByteBuffer buffer) throws IOException {
        while (buffer.remaining() > 0) {
            long key = readVarint(buffer);
            // The low three bits of the key are the wire type, and the field number is the key
            // shifted right by three.
            int wireType = (int) (key & 7);
            if ((key >>> 3) == 1 && wireType == WIRE_LENGTH) {
                body = readString(buffer);
            } else {
                // Unknown fields and a field 1 of another wire type are skipped, so the loop
                // always reads to the end of the buffer.
                skipField(buffer, wireType);
            }
        }
    }
}
