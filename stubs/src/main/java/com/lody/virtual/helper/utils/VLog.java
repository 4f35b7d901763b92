// Stand-in for the VirtualApp engine's log switch (com.lody.virtual.helper.utils.VLog).
package com.lody.virtual.helper.utils;

public class VLog {
    public static boolean OPEN_LOG = false;
}
