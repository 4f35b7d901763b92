/*
 * Base for archive readers: subclasses supply getNextEntry and bulk reads, and call count so
 * getCount keeps a running byte total.
 */
package org.torrinor.apache.commons.compress.archivers;

import java.io.IOException;
import java.io.InputStream;

public abstract class ArchiveInputStream extends InputStream {

	private static final int BYTE_MASK = 0xFF;
	private byte[] SINGLE = new byte[1];
	private int bytesRead = 0;

	public abstract ArchiveEntry getNextEntry() throws IOException;

	@Override
	public int read() throws IOException {
		int num = read(SINGLE, 0, 1);
		// Masking keeps a 0xFF byte as 255 instead of the -1 end marker.
		return num != -1 ? SINGLE[0] & BYTE_MASK : -1;
	}

	protected void count(int read) {
		if (read != -1) {
			bytesRead += read;
		}
	}

	public int getCount() {
		return bytesRead;
	}
}
