// Stands in for the project's copy of com.cundong.utils.PatchUtils (an APK diff patcher over a native bspatch
// library): the patch is applied with jbsdiff (io.sigpipe:jbsdiff), the result is checked against the expected MD5,
// and the outcome goes to the SDK callback.
package com.cundong.utils;

import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import io.sigpipe.jbsdiff.Patch;

public class PatchUtils {

    /**
     * Builds newApk from oldApk and patch on the calling thread. On success the callback gets the new APK's path; a
     * failed patch or an MD5 that differs from newApkMd5 deletes the new file and reports an error.
     */
    public static void doPatch(String oldApk, String newApk, String patch, String newApkMd5, IZGCallback callback) {
        File newFile = new File(newApk);
        try {
            // Both files are read whole into memory because Patch.patch works on byte arrays, so
            // peak memory is about old, patch and new sizes together.
            byte[] oldBytes = readFile(new File(oldApk));
            byte[] patchBytes = readFile(new File(patch));
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            Patch.patch(oldBytes, patchBytes, result);
            byte[] newBytes = result.toByteArray();

            // md5Hex yields lowercase hex, and the check ignores case, so an uppercase expected
            // value also matches. A null newApkMd5 never matches.
            String md5 = md5Hex(newBytes);
            if (!md5.equalsIgnoreCase(newApkMd5)) {
                callback.onError(ZGErrorCode.ERROR, "新包md5校验失败");
                return;
            }

            // Only reached after the MD5 check, so a mismatching result is never written.
            File parent = newFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(newFile);
            try {
                out.write(newBytes);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from a partial write, removes whatever is at newApk.
            newFile.delete();
            callback.onError(ZGErrorCode.ERROR, "合并补丁失败: " + e.getMessage());
            return;
        }
        // Kept outside the try so that an exception thrown by onFinished is not turned into a
        // second report through onError.
        callback.onFinished(newApk);
    }

    private static byte[] readFile(File file) throws IOException {
        // Presized to the file length so that a normal read does not have to grow the buffer.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream((int) file.length());
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }

    private static String md5Hex(byte[] data) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // The & 0xff turns the signed byte into 0..255, so -1 prints as "ff". The 16 digest
            // bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
