package com.lannoria.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lannoria.common.IAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps installed on the device, as seen by the package manager.
 */
public class PackageInfoTools {

    public static List<IAppInfo> getAppList(Context context) {
        List<IAppInfo> appList = new ArrayList<>();
        // Flag 0 asks for no extra package data, since only the name is read. The result is an
        // empty list, never null.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (final PackageInfo info : packages) {
                appList.add(new IAppInfo() {
                    @Override
                    public String getPackageName() {
                        return info.packageName;
                    }
                });
            }
        }
        return appList;
    }
}
