package com.lannoria.common;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A bridge protocol of the form scheme://plat/protocol, e.g. zgsdk://game/openShop?id=3. The host
 * names the platform ("sdk" or "game"); what follows it is the protocol handed on. Any other host,
 * or no host at all, gives plat type 0.
 */
public class ProtocolInfo {
    private static final String HOST_SDK = "sdk";
    private static final String HOST_GAME = "game";

    private int mPlatType;
    private String mProtocol = "";

    /**
     * Empty input leaves plat type 0 and protocol "".
     */
    public ProtocolInfo(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return;
        }
        Uri uri = Uri.parse(uriString);
        String host = uri.getHost();
        if (HOST_SDK.equalsIgnoreCase(host)) {
            mPlatType = ProtocolDispatcher.PLAT_SDK;
        } else if (HOST_GAME.equalsIgnoreCase(host)) {
            mPlatType = ProtocolDispatcher.PLAT_GAME;
        } else {
            // The protocol also stays "", so callers see type 0 together with an empty protocol.
            return;
        }
        String path = uri.getEncodedPath();
        StringBuilder protocol = new StringBuilder();
        if (path != null) {
            // Only one leading slash is dropped.
            protocol.append(path.startsWith("/") ? path.substring(1) : path);
        }
        if (uri.getEncodedQuery() != null) {
            protocol.append('?').append(uri.getEncodedQuery());
        }
        mProtocol = protocol.toString();
    }

    public int getPlatType() {
        return mPlatType;
    }

    public String getProtocol() {
        return mProtocol;
    }
}
