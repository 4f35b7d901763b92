/*
 * Holds the analytics event catalogue: each constant pairs a numeric event id with a Chinese
 * description. UmengUtils sends the id as the event key and attaches the description.
 */
package com.zenrevia.dkfs.umeng;

public enum EventId {
    /**
     * The number in each constant's name equals its id, running from 1001 to 1036 with no gaps; a
     * new event takes the next id and keeps its name and id in step.
     */
    user_action_1001(1001, "点击添加App"), // 添加App
    user_action_1002(1002, "点击制作分身"),
    user_action_1003(1003, "点击一键加速"),
    user_action_1004(1004, "点击虚拟定位"),
    user_action_1005(1005, "点击左上角菜单"),
    user_action_1006(1006, "点击看视频去广告"),
    user_action_1007(1007, "开启权限"),
    user_action_1008(1008, "点击清理缓存"),
    user_action_1009(1009, "点击联系客服"),
    user_action_1010(1010, "点击关于我们"),
    user_action_1011(1011, "设置虚拟定位页面列表点击"),
    user_action_1012(1012, "点击保存位置"),
    user_action_1013(1013, "点击使用真实位置"),
    user_action_1014(1014, "点击克隆应用页面列表"),
    user_action_1015(1015, "开始制作分身"),
    user_action_1016(1016, "制作分身成功"),
    user_action_1017(1017, "制作分身失败"),
    user_action_1018(1018, "点击启动分身"),
    user_action_1019(1019, "启动分身成功"),
    user_action_1020(1020, "启动分身失败"),
    user_action_1021(1021, "点击长按"),
    user_action_1022(1022, "点击放到桌面"),
    user_action_1023(1023, "点击重命名"),
    user_action_1024(1024, "点击修改定位"),
    user_action_1025(1025, "点击清理分身App数据"),
    user_action_1026(1026, "点击卸载分身"),
    user_action_1027(1027, "重命名成功"),
    user_action_1028(1028, "点击给个好评"),
    user_action_1029(1029, "通过快捷方式启动分身"),
    user_action_1030(1030, "展示64位引擎安装提示框"),
    user_action_1031(1031, "点击安装引擎"),
    user_action_1032(1032, "点击不安装引擎"),
    user_action_1033(1033, "展示64位引擎权限设置提醒框"),
    user_action_1034(1034, "勾选不在提醒"),
    user_action_1035(1035, "点击不设置权限"),
    user_action_1036(1036, "点击去设置权限");

    private int id;
    private String msg;

    /**
     * Leaves id at 0 and msg at null; every listed constant uses the two-argument constructor
     * instead.
     */
    EventId() {
    }

    EventId(int id, String msg) {
        this.id = id;
        this.msg = msg;
    }

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }
}
