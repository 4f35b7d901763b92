/*
 * Encodes and decodes archive entry names with a given Charset, reporting bad input rather than
 * replacing it.
 */
package org.torrinor.apache.commons.compress.archivers.zip;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

class NioZipEncoding implements ZipEncoding {
   
	private final Charset charset;
	public NioZipEncoding(Charset charset){
		this.charset = charset;
	}
	
	public boolean canEncode(String name) {
		  // Makes a fresh encoder per call, since encoders hold state between uses.
		  CharsetEncoder enc = charset.newEncoder();
	      enc.onMalformedInput(CodingErrorAction.REPORT);
	      enc.onUnmappableCharacter(CodingErrorAction.REPORT);
	      return enc.canEncode(name);
	}

	public ByteBuffer encode(String name)  {
	        CharsetEncoder enc = charset.newEncoder();

	        enc.onMalformedInput(CodingErrorAction.REPORT);
	        enc.onUnmappableCharacter(CodingErrorAction.REPORT);

	        CharBuffer cb = CharBuffer.wrap(name);
	        // Starts at about 1.5 bytes per char, e.g. 10 chars give 10 + 5 = 15 bytes.
	        ByteBuffer out = ByteBuffer.allocate(name.length()
	                                             + (name.length() + 1) / 2);

	        while (cb.remaining() > 0) {
	            CoderResult res = enc.encode(cb, out, true);

	            if (res.isUnmappable() || res.isMalformed()) {
	                // Before writing the characters the charset cannot encode, room for 6 bytes
	                // per character is reserved. The characters are then written one by one
	                // through appendSurrogate. cb.get() moves past each one, so encoding resumes
	                // after them.
	                if (res.length() * 6 > out.remaining()) {
	                      out = ZipEncodingHelper.growBuffer(out, out.position()
	                                                    + res.length() * 6);
	                }

	                for (int i = 0; i < res.length(); ++i) {
	                      ZipEncodingHelper.appendSurrogate(out, cb.get());
	                }
	            } else if (res.isOverflow()) {
	                out = ZipEncodingHelper.growBuffer(out, 0);

	            } else if (res.isUnderflow()) {
	                // Underflow means all input is consumed; flush writes any trailing bytes
	                // before the loop stops.
	                enc.flush(out);
	                break;
	            }
	        }

	        ((Buffer) out).limit(out.position());
	        ((Buffer) out).rewind();
	        // The limit and rewind before this make the buffer readable from 0 up to the encoded
	        // length.
	        return out;
	    }
	
	public String decode(byte[] data) throws IOException {
		 CharsetDecoder dec = charset.newDecoder()
	             .onMalformedInput(CodingErrorAction.REPORT)
	             .onUnmappableCharacter(CodingErrorAction.REPORT);
	        // Malformed or unmappable bytes throw CharacterCodingException, an IOException,
	        // instead of being replaced.
	        return dec.decode(ByteBuffer.wrap(data)).toString();
	}

	
}
