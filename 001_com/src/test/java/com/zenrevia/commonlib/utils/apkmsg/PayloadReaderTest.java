package com.zenrevia.commonlib.utils.apkmsg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PayloadReaderTest {
    private static final int CHANNEL_ID = 0x71777777;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void channelIsReadFromTheSigningBlock() throws Exception {
        File apk = write(withSigningBlock(zip(), CHANNEL_ID, "渠道-huawei"));

        assertEquals("渠道-huawei", PayloadReader.getString(apk, CHANNEL_ID));
        // Another id in the same block must give null, not the only value present.
        assertNull(PayloadReader.getString(apk, 0x7109871a));
    }

    @Test
    public void apkWithoutSigningBlockGivesNull() throws Exception {
        // A plain zip has no signing block, so the reader finds nothing.
        assertNull(PayloadReader.getString(write(zip()), CHANNEL_ID));
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write("<manifest/>".getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /** Puts a signing block with one id-value pair before the central directory, as a signer does. */
    private static byte[] withSigningBlock(byte[] zip, int id, String value) throws Exception {
        byte[] data = value.getBytes("UTF-8");
        // The block holds a size field, one pair (8-byte length, 4-byte id, value), then a size
        // field and the 16-byte magic. For the 13-byte value here that is 8 + 12 + 13 + 24 = 57
        // bytes.
        ByteBuffer block = ByteBuffer.allocate(8 + 12 + data.length + 24).order(ByteOrder.LITTLE_ENDIAN);
        // Both size fields count the block minus the first field (49 here). The pair length covers
        // the id and the value (17).
        block.putLong(block.capacity() - 8).putLong(4 + data.length).putInt(id).put(data)
                .putLong(block.capacity() - 8).put("APK Sig Block 42".getBytes("US-ASCII"));
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // The end record is its bare 22 bytes, because this ZipOutputStream writes no comment.
        int eocd = zip.length - 22;
        // Bytes 16 to 19 of the end record hold the central directory's offset.
        int cd = in.getInt(eocd + 16);
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        out.put(zip, 0, cd).put(block.array()).put(zip, cd, zip.length - cd);
        // The central directory moved by the block's length, so its offset in the end record must
        // move too.
        out.putInt(eocd + block.capacity() + 16, cd + block.capacity());
        return out.array();
    }

    private File write(byte[] bytes) throws Exception {
        File file = tmp.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }
}
