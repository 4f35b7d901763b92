package com.lannoria.platform;

import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import io.sigpipe.jbsdiff.Diff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Runs doPatch against a bsdiff patch made in the test, so old APK, patch and expected MD5 agree
 * unless a test breaks one on purpose.
 */
public class ZGSDKForLannoRiaPatchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] mOld = apk(1);
    private final byte[] mNew = apk(2);

    @Test
    public void patchBuildsTheNewApk() throws Exception {
        // The out directory does not exist yet, so a pass also shows doPatch creating the new
        // APK's parent directory.
        File newApk = new File(tmp.getRoot(), "out/new.apk");
        Result result = new Result();

        ZGSDKForLannoRia.doPatch(write("old.apk", mOld), newApk.getPath(), write("p.patch", patch()), md5(mNew), result);

        assertEquals(newApk.getPath(), result.data);
        assertArrayEquals(mNew, read(newApk));
    }

    @Test
    public void md5MismatchLeavesNoNewApk() throws Exception {
        File newApk = new File(tmp.getRoot(), "new.apk");
        Result result = new Result();

        // The old APK's MD5 is given as the expected one, so the check of the patched bytes fails.
        ZGSDKForLannoRia.doPatch(write("old.apk", mOld), newApk.getPath(), write("p.patch", patch()), md5(mOld), result);

        assertEquals(ZGErrorCode.ERROR, result.code);
        assertEquals("新包md5校验失败", result.data);
        assertFalse(newApk.exists());
    }

    @Test
    public void missingPatchIsAnsweredBeforePatching() throws Exception {
        Result result = new Result();

        // none.patch is never written; only the message is checked.
        ZGSDKForLannoRia.doPatch(write("old.apk", mOld), new File(tmp.getRoot(), "new.apk").getPath(),
                new File(tmp.getRoot(), "none.patch").getPath(), md5(mNew), result);

        assertEquals("补丁文件不存在", result.data);
    }

    /** An APK-sized blob; versions share most bytes, as releases do. */
    private static byte[] apk(int version) {
        byte[] bytes = new byte[64 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            // Every multiple of 4096 times 7 is a multiple of 256, so those bytes equal the
            // version: byte 4096 is 1 in the old blob and 2 in the new.
            bytes[i] = (byte) (i * 7 + (i % 4096 == 0 ? version : 0));
        }
        // The new blob ends with 100 extra zero bytes, so the patch must also grow the file.
        return version == 1 ? bytes : Arrays.copyOf(bytes, bytes.length + 100);
    }

    private byte[] patch() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Diff.diff(mOld, mNew, out);
        return out.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        // BigInteger drops leading zeros; %032x pads back to MD5's 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private String write(String name, byte[] data) throws Exception {
        // newFile refuses an existing name, so each name is written once per test.
        File file = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file.getPath();
    }

    private static byte[] read(File file) throws Exception {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) in.length()];
        in.readFully(bytes);
        in.close();
        return bytes;
    }

    private static class Result implements IZGCallback {
        String data;
        ZGErrorCode code;

        @Override
        public void onFinished(String data) {
            this.data = data;
        }

        @Override
        public void onError(ZGErrorCode code, String errInfo) {
            this.code = code;
            this.data = errInfo;
        }
    }
}
