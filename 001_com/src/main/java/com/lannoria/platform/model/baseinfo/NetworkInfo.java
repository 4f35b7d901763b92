package com.lannoria.platform.model.baseinfo;

/**
 * 网络信息
 */
public class NetworkInfo {
    /**
     * Values are stored as given; nothing here checks them or derives others from them.
     */
    private int type;
    private String typeName;
    private String extraInfo;

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
