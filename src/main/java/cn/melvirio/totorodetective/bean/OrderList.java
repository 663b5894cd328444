/*
 * Serializable order record holding store, goods, meal, state, coupon, coin and payment fields,
 * several times, and a longitude and latitude pair. OrderDetails extends it without adding fields,
 * so both carry the same data.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class OrderList implements Serializable {

	public String id;
	public String storeId;
	public String storeName;
	public String storePhone;
	public String goodsName;
	public String goodsId;
	public String goodsImg;
	public int goodsCount;
	public String meals;
	public String orderState;
	public String orderNumber;
	public String couponCode;
	public int coinCount;
	public double debtPaying;
	public String payMode;
	public double initialPice;
	public double payPice;
	public double tatolPay;
	public String orderTime;
	public String overdueTime;
	public String refundTime;
	public String userId;
	public double longitude;// 经度
	public double latitude;// 纬度

}
