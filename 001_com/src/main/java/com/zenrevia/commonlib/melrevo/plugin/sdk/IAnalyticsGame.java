package com.zenrevia.commonlib.melrevo.plugin.sdk;

import android.content.Context;

/**
 * Game-progress analytics: levels, rewards, payments and item use.
 */
public interface IAnalyticsGame {
	
	void startLevel(String levelId);
	void finishLevel(String levelId);
	void failLevel(String levelId);
	void bonus(String event,int key,double cash,int source);
	void bonus(double coinAmount,int source);
	/**
	 * orderID is typed double here, not a string.
	 */
	void pay(double orderID,String currencyType,int Amount,double cash,int source);
	void pay(double cash,double coinAmount,int source);
	void buy(String item,int ItemCount,double ItemPrice);
	void use(String item,int ItemCount,double ItemPrice);
	void reportError(Context context,String message);
	
}
