// Stand-in for the VirtualApp engine's package cache reader (com.lody.virtual.server.pm.parser.PackageParserEx):
// reads the package the stand-in engine has installed.
package com.lody.virtual.server.pm.parser;

import com.lody.virtual.client.core.VirtualCore;

public class PackageParserEx {

    public static VPackage readPackageCache(String packageName) {
        return VirtualCore.get().getPackage(packageName);
    }
}
