package com.lannoria.common;

import android.content.Context;

import com.lannoria.zgsdk.IZGCallback;
import com.melrevo.annotation.Keep;
import com.melrevo.utils.AndroidUtils;

@Keep
public class ProtocolDispatcher {
    public static final int PLAT_SDK = 1;
    public static final int PLAT_GAME = 2;
    /**
     * Set from outside. While it is null, game protocols are silently dropped.
     */
    public static IZGCallback mCallback;

    /**
     * Only game-platform URIs reach the callback. SDK and unknown types are ignored.
     */
    public static void handleProtocol(Context context, String uriString) {
        ProtocolInfo protocolInfo = new ProtocolInfo(uriString);
        switch (protocolInfo.getPlatType()) {
            case PLAT_SDK:
                break;
            case PLAT_GAME:
                handleGame(context, protocolInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Any type except SDK launches the game. The protocol itself is not passed on.
     */
    public static void handleProtocolPush(Context context, String uriString) {
        ProtocolInfo protocolInfo = new ProtocolInfo(uriString);
        switch (protocolInfo.getPlatType()) {
            case PLAT_SDK:
                break;
            default:
                AndroidUtils.launchGame(context);
                break;
        }
    }

    private static void handleGame(Context context, ProtocolInfo protocolInfo) {
        if (mCallback != null) {
            mCallback.onFinished(protocolInfo.getProtocol());
        }
    }
}
