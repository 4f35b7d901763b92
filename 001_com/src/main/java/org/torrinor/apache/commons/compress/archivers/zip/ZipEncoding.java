package org.torrinor.apache.commons.compress.archivers.zip;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Turns entry names into the bytes stored in a zip file and back.
 */
interface ZipEncoding {

    boolean canEncode(String name);

    /**
     * The buffer's position is 0 and its limit the encoded length.
     */
    ByteBuffer encode(String name) throws IOException;

    /**
     * Turns the stored name bytes back into a String, the reverse of encode.
     */
    String decode(byte[] data) throws IOException;
}
