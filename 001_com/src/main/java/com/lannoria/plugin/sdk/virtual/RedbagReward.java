/*
 * Plain data holder for red-packet reward state: info text, amount, type, count, limit and total,
 * each with a getter and setter, plus a fixed default configuration written as JSON.
 */
package com.lannoria.plugin.sdk.virtual;

public class RedbagReward {
    //红包奖励
    private String defaultstr = "{\"redLightTime\":30,\"firstRed\":\"戳我领现金\",\"oneLight\":\"持续玩游戏就会点亮红包\",\"threeLight\":\"红包满啦,点我领取才能继续攒\",\"dayMaxScore\":\"好厉害～今日红包都领取完啦，请明天再来领吧\",\"redbagMaxLimit\":1}";

    /**
     * The default is a JSON object with redLightTime 30, prompt texts under firstRed, oneLight,
     * threeLight and dayMaxScore, and redbagMaxLimit 1; there is no setter, so it always stays as
     * written.
     */
    public String getDefaultstr() {
        return defaultstr;
    }

    /**
     * Until they are set, the string fields are null and the int fields are 0.
     */
    private String redbagInfo;
    private int redbagReward;
    private String redbagRewardType;
    private int rewardTimes;
    private int rewardLimit;
    private int totalReward;

    public String getRedbagInfo() {
        return redbagInfo;
    }

    public void setRedbagInfo(String redbagInfo) {
        this.redbagInfo = redbagInfo;
    }

    public int getRedbagReward() {
        return redbagReward;
    }

    public void setRedbagReward(int redbagReward) {
        this.redbagReward = redbagReward;
    }

    public String getRedbagRewardType() {
        return redbagRewardType;
    }

    public void setRedbagRewardType(String redbagRewardType) {
        this.redbagRewardType = redbagRewardType;
    }

    public int getRewardTimes() {
        return rewardTimes;
    }

    public void setRewardTimes(int rewardTimes) {
        this.rewardTimes = rewardTimes;
    }

    public int getTotalReward() {
        return totalReward;
    }

    public void setTotalReward(int totalReward) {
        this.totalReward = totalReward;
    }

    public int getRewardLimit() {
        return rewardLimit;
    }

    public void setRewardLimit(int rewardLimit) {
        this.rewardLimit = rewardLimit;
    }

    @Override
    public String toString() {
        // Lists every field except defaultstr, with redbagInfo last; a null string prints as the
        // text null.
        return "RedbagReward{" +
                "redbagReward=" + redbagReward +
                ", redbagRewardType='" + redbagRewardType + '\'' +
                ", rewardTimes=" + rewardTimes +
                ", rewardLimit=" + rewardLimit +
                ", totalReward=" + totalReward +
                ", redbagInfo='" + redbagInfo + '\'' +
                '}';
    }
}
