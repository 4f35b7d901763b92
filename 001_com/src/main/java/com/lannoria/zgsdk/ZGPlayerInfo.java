package com.lannoria.zgsdk;

import com.melrevo.annotation.Keep;

/**
 * A game's player record, handed to the channel SDKs by submitPlayerInfo.
 */
@Keep
public class ZGPlayerInfo {
}
