/*
 * Serializable set-meal entry with count, name, unit and total price, and goods and store ids.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class GoodsSetMeal implements Serializable {

	public String id;
	public int count;
	public String menuName;
	public String goodsId;
	public double unitPic;
	public double totalPic;
	public String storeId;// 订单里

}
