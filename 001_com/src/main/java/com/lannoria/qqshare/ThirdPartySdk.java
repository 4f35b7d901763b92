// Stands in for the QQ share plugin ("QQ_SHARE"), which ThirdSdkShare loads by name as
// com.lannoria.qqshare.ThirdPartySdk: the same stand-in as WX_SHARE's (see there), under QQ's name.
package com.lannoria.qqshare;

public class ThirdPartySdk extends com.lannoria.wxshare.ThirdPartySdk {

    private static ThirdPartySdk sInstance;

    private ThirdPartySdk() {
        super("QQ好友", "QQ空间");
    }

    /**
     * Synchronized, so concurrent first calls still make only one instance.
     */
    public static synchronized ThirdPartySdk getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk();
        }
        return sInstance;
    }
}
