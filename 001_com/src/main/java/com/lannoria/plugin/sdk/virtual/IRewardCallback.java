/*
 * Callback receiving the type string of a granted reward.
 */
package com.lannoria.plugin.sdk.virtual;

public interface IRewardCallback {
    void onReward(String rewardType);
}
