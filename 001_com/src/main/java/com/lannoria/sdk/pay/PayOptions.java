/*
 * Root object of the pay-options response: the list of payment methods plus the "ret" and "skin"
 * values, all mapped by Gson.
 */
package com.lannoria.sdk.pay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayOptions {// 支付方式根实体
	
	private static final String LIST_KEY = "list";
	private static final String RET_KEY = "ret";
	private static final String SKIN_KEY = "skin";

	@SerializedName(LIST_KEY)
	private List<PayItem> list;
	@SerializedName(RET_KEY)
	private int ret;
	@SerializedName(SKIN_KEY)
	private int skin;// 皮肤
	
	public void setList(List<PayItem> list) {
		this.list = list;
	}
	public List<PayItem> getList() {
		return list;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}
	public int getRet() {
		return this.ret;
	}

	public int getDisplayMode() {
		return skin;
	}

	public void setSkin(int skin) {
		this.skin = skin;
	}
}
