/*
 * Holds one payment method as Gson reads it from the pay-options JSON. The JSON keys come from the
 * string constants below through @SerializedName.
 */
package com.lannoria.sdk.pay;

import com.google.gson.annotations.SerializedName;
import com.melrevo.annotation.Keep;

@Keep
public class PayItem {// 支付方式
	
	private static final String PAY_TYPE_KEY = "payType";
	private static final String PAY_FUNC_KEY = "payFunc";
	private static final String NAME_KEY = "name";
	private static final String IMAGE_URL_KEY = "imageUrl";
	
	/**
	 * When the key is missing, Gson leaves the primitive default of 0.
	 */
	@SerializedName(PAY_TYPE_KEY)
	private int payType;
	
	@SerializedName(PAY_FUNC_KEY)
	private String payFunc;
	
	@SerializedName(NAME_KEY)
	private String name;
	
	@SerializedName(IMAGE_URL_KEY)
	private String imageUrl;
	
	public int getPayType() {
		return payType;
	}
	
	public void setPayType(int payType) {
		this.payType = payType;
	}

	/**
	 * Returns the value read from the "payFunc" key. The getter's name differs from that of its
	 * setter, setPayFunc.
	 */
	public String getPayMethod() {
		return payFunc;
	}

	public void setPayFunc(String payFunc) {
		this.payFunc = payFunc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
