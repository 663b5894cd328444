/*
 * Serializable result of adding an order: id, order number, total pay and two payment notify
 * strings.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

// 添加订单
public class AddOrder implements Serializable {

	public String id;
	public String orderNumber;
	public double tatolPay;
	public String WxpayNotify;
	public String AlipayNotify;
}
