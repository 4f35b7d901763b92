/*
 * Reads string values stored by id in the APK Signing Block of an APK file. getAllIdValue opens
 * the file, lets ApkTools locate the block and split it into id-to-buffer pairs, and then closes
 * the file. get picks out one id, and getString decodes its bytes as UTF-8. An IO failure or a
 * missing signing block yields null instead of an exception.
 */
package com.zenrevia.commonlib.utils.apkmsg;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public class PayloadReader {
  private PayloadReader() {}

  /**
   * Gets the string value stored in the APK signing block associated with the provided id.
   */
  public static String getString(File apk, int id) {
    String idValue = null;
    byte[] value = get(apk, id);
    if (value != null) {
      try {
        idValue = new String(value, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return idValue;
  }

  /**
   * Gets the value stored in the APK signing block associated with the provided id.
   */
  private static byte[] get(File apk, int id) {
    Map<Integer, ByteBuffer> idValues = getAllIdValue(apk);
    if (idValues != null) {
      ByteBuffer buf = idValues.get(id);
      if (buf != null) {
        return getBytes(buf);
      }
    }
    return null;
  }

  private static byte[] getBytes(ByteBuffer buffer) {
    // Copies only the bytes between position and limit, shifted by arrayOffset, so a buffer that
    // is a slice of a larger array returns just its own bytes.
    byte[] arr = buffer.array();
    int arrayOffset = buffer.arrayOffset();
    return Arrays.copyOfRange(arr, arrayOffset + buffer.position(), arrayOffset + buffer.limit());
  }

  private static Map<Integer, ByteBuffer> getAllIdValue(File apk) {
    Map<Integer, ByteBuffer> idValues = null;

    RandomAccessFile apkSeekable = null;
    FileChannel fc = null;
    try {
      //noinspection IOResourceOpenedButNotSafelyClosed
      apkSeekable = new RandomAccessFile(apk, "r");
      fc = apkSeekable.getChannel();
      ByteBuffer block = ApkTools.findApkSigningBlock(fc).getFirst();
      idValues = ApkTools.findIdValues(block);
    } catch (IOException ignored) {
    } catch (SignatureNotFoundException ignored) {
    } finally {
      // The channel and the file are closed separately, and each close ignores its own failure.
      if (fc != null) {
        try {
          fc.close();
        } catch (IOException ignored) {
        }
      }
      if (apkSeekable != null) {
        try {
          apkSeekable.close();
        } catch (IOException ignored) {
        }
      }
    }

    return idValues;
  }

}
