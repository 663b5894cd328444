/*
 * Serializable data for an order confirmation screen: goods, store, prices, stock, coin limits and
 * chosen count.
 */
package cn.melvirio.totorodetective.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ConfirmOrderInfo implements Serializable {

	public String goodsId;
	public String goodsImg;
	public String goodsName;
	public String storeName;
	public String goodsSatatment;
	public String goodsAddress;
	public double nowPrice;
	public double initialPrice;
	public int stock;
	public String requireCoin;
	public String requireMoney;
	public double coinToMaxMoney;
	public int userUsableCoinCount;
	public int goodsCount;

	/**
	 * Parses requireMoney. Null or empty gives 0, "12.5" gives 12.5, and non-numeric text throws
	 * NumberFormatException.
	 */
	public double getRequireMoney() {
		return TextUtils.isEmpty(requireMoney) ? 0 : Double.parseDouble(requireMoney);
	}

	/**
	 * Parses requireCoin by the same rule, so empty gives 0.
	 */
	public double getRequireCoin() {
		return TextUtils.isEmpty(requireCoin) ? 0 : Double.parseDouble(requireCoin);
	}
}
