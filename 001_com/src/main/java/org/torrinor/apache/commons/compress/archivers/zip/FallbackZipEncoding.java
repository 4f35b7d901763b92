/*
 * Encoding that accepts every name, using the named charset or, when none is given, the platform
 * default in both directions. An unknown charset name surfaces as an IOException from getBytes or
 * the String constructor.
 */
package org.torrinor.apache.commons.compress.archivers.zip;

import java.io.IOException;
import java.nio.ByteBuffer;

class FallbackZipEncoding implements ZipEncoding {
	private final String charset;
	
	public FallbackZipEncoding(){
		this.charset = null;
	}
	public FallbackZipEncoding(String charset){
		this.charset = charset;
	}
	public boolean canEncode(String name) {
		return true;
	}


	public ByteBuffer encode(String name) throws IOException {
		if (charset == null)
			return ByteBuffer.wrap(name.getBytes());
		return ByteBuffer.wrap(name.getBytes(charset));
	}

	public String decode(byte[] data) throws IOException {
		if (charset == null)
			return new String(data);
		return new String(data, charset);
	}
}
