package org.torrinor.apache.commons.compress.archivers;

/**
 * An entry of an archive, as ArchiveInputStream.getNextEntry returns it.
 */
public interface ArchiveEntry {
}
