package org.torrinor.apache.commons.compress.archivers.zip;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ZipEncodingTest {

    @Test
    public void unmappableCharsAreEscapedAndTheBufferGrows() throws Exception {
        ZipEncoding ascii = new NioZipEncoding(Charset.forName("US-ASCII"));

        assertFalse(ascii.canEncode("a€"));
        // Each unmappable char becomes %U plus four hex digits, so 8 chars give 1 + 3 * 6 + 4 = 23
        // bytes.
        assertEquals("a%U20AC%U00E9%U4E2D.txt", text(ascii.encode("a€é中.txt")));
    }

    @Test
    public void namesLongerThanTheFirstGuessRoundTrip() throws Exception {
        ZipEncoding utf8 = new NioZipEncoding(Charset.forName("UTF-8"));
        ByteBuffer encoded = utf8.encode("游戏存档/第一关.dat");

        // 7 CJK chars * 3 bytes + 5 ASCII bytes = 26.
        assertEquals(26, encoded.remaining());
        assertEquals("游戏存档/第一关.dat", utf8.decode(text(encoded).getBytes("ISO-8859-1")));
    }

    @Test(expected = CharacterCodingException.class)
    public void malformedNameBytesAreRefused() throws Exception {
        new NioZipEncoding(Charset.forName("UTF-8")).decode(new byte[]{'a', (byte) 0xff});
    }

    /**
     * ISO-8859-1 maps each byte to one char, so the bytes come back unchanged.
     */
    private static String text(ByteBuffer buffer) throws Exception {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return new String(bytes, "ISO-8859-1");
    }
}
