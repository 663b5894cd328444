/*
 * View contract for submitting an order. The created order is reported through addOrderSuccess.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.AddOrder;

/**
 * 提交订单
 */
public interface AddOrderView extends IBaseView {

	void addOrderSuccess(AddOrder data);
}
