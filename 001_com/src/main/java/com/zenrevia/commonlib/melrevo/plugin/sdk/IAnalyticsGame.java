/*
 * Game analytics contract covering level start, finish and failure by ID, rewards, payments,
 * virtual-currency purchases, item use and error reports.
 */
package com.zenrevia.commonlib.melrevo.plugin.sdk;

import android.content.Context;

public interface IAnalyticsGame {
	
	void startLevel(String levelId);
	void finishLevel(String levelId);
	void failLevel(String levelId);
	/**
	 * Each bonus and pay overload takes either item details or a plain amount, together with an
	 * int source.
	 */
	void bonus(String item,int number,double unitPrice,int source);
	void bonus(double coinAmount,int source);
	void pay(double currencyAmount,String iapId,int itemNumber,double itemPrice,int source);
	void pay(double cash,double coinAmount,int source);
	void buy(String itemId,int itemNumber,double priceInVirtualCurrency);
	void use(String itemId,int itemNumber,double pricePerItemInVirtualCurrency);
	void reportError(Context context,String message);
	
}
