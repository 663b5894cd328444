/*
 * Base view that receives a shop's details for the shop details screen.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.ShopDetails;

/**
 * 店铺详情
 */
public interface ShopDetailsView extends IBaseView {

	void setShopDetails(ShopDetails data);
}
