package cn.melvirio.totorodetective.event;

/**
 * 订单事件 type: 1 已使用, 2 已评价, 3 下单
 */
public class OrderEvent {

	public int type;
	public String id;

	public OrderEvent(int type, String id) {
		this.type = type;
		this.id = id;
	}
}
