/*
 * Comment-list view, with the pull-to-refresh callbacks that it inherits, that also receives order
 * confirmation data, bargain results and the outcome of collect toggles.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.totorodetective.bean.ConfirmOrderInfo;

/**
 * 商品列表
 */
public interface GoodsListView extends GoodsTalkListView {

	void setConfirmOrderInfo(ConfirmOrderInfo data);

	void bargainGoodsSuccess(String id, double price, String bargainId, int bargainCount);

	void addCollectSuccess(String id, String collectId, boolean isCollect);
}
