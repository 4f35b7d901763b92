/*
 * Converts Message objects to and from byte arrays through a growable buffer. Deserializing
 * creates the target type with its no-argument constructor and decodes it from the flipped buffer,
 * returning null on any exception. Serializing encodes, flips and copies out exactly the bytes
 * that were written.
 */
package com.melrevo.net.webproxy.url;

import com.melrevo.net.webproxy.buff.ExpandableByteBuffer;
import com.melrevo.net.webproxy.message.Message;

public class MessageSerializer {
    public static Message deserialize(byte[] datas, Class<? extends Message> classType){
        ExpandableByteBuffer buffer = ExpandableByteBuffer.allocate(100).setAutoExpand(true);
        buffer.put(datas);
        buffer.flip();
        Message message;
        try {
            message = classType.newInstance();
            message.decode(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            message = null;
        }
        return message;
    }

    public static byte[] serialize(Message object) {
        ExpandableByteBuffer buffer = ExpandableByteBuffer.allocate(100).setAutoExpand(true);
        object.encode(buffer);
        buffer.flip();
        byte[] datas = new byte[buffer.remaining()];
        buffer.get(datas);
        return datas;
    }
}
