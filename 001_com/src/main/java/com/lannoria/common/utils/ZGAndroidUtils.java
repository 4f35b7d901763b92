package com.lannoria.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.melrevo.utils.AndroidUtils;

import java.io.File;
import java.lang.reflect.Field;

public class ZGAndroidUtils {

    public static void installApk(Context context, String path) {
        // An empty path does nothing.
        if (!TextUtils.isEmpty(path)) {
            // targetSdkVersion 低于 23 时走原有安装方式
            if (AndroidUtils.targetSdkVersion(context) < Build.VERSION_CODES.M) {
                AndroidUtils.installApk(context, path);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Needed because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 7.0以上
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Authority is the package name plus ".fileprovider". FileProvider throws
                    // IllegalArgumentException unless a matching provider covers this file.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    Uri uri = Uri.parse(path);
                    if (uri.getScheme() == null) {
                        uri = Uri.fromFile(new File(path));
                    }
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * 适配刘海屏
     */
    public static void setDisplayCutoutMode(Window window){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Set through reflection, so the value is read from the platform constant at run
                // time. On any failure the trace is printed and the window is left unchanged.
                Field layoutInDisplayCutoutModeField = lp.getClass().getDeclaredField("layoutInDisplayCutoutMode");
                int value = WindowManager.LayoutParams.class.getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES").getInt(null);
                layoutInDisplayCutoutModeField.set(lp,value);
                window.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
