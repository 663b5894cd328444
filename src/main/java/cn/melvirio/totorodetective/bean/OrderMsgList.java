/*
 * Serializable order message with title, order and goods ids, goods name and image, two price
 * fields, state, a long creation time and a read flag.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

// 订单有关的消息列表
public class OrderMsgList implements Serializable {

	public String id;
	public String title;
	public String orderId;
	public String goods_id;
	public String goods_name;
	public String goods_img;
	public double initial_pice;
	public double initialPrice;
	public String order_state;
	public long creat_time;
	public String isRead;
}
