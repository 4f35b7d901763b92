/*
 * Callback that lets the game draw its own payment dialog for an order.
 */
package com.lannoria.platform.pay;

import com.melrevo.annotation.Keep;

import org.json.JSONObject;

@Keep
public interface ICustomPayUI {
	// 根据此回调显示相应的自定义对话框
	void onShow(String orderId,JSONObject payDescr);
}
