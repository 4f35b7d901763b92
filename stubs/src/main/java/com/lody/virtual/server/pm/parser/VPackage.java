// Stand-in for the VirtualApp engine's parsed package (com.lody.virtual.server.pm.parser.VPackage).
package com.lody.virtual.server.pm.parser;

public class VPackage {
    public String packageName;
    public String mVersionName;
    public int mVersionCode;
    public String apkPath;
}
