/*
 * Base view that receives an order's details and learns, by order id, when the order has been
 * used.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.OrderDetails;

/**
 * 订单详情
 */
public interface OrderDetailsView extends IBaseView {

	void setOrderDetails(OrderDetails data);

	void useOrderSuccess(String order_id);
}
