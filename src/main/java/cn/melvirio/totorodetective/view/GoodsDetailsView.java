/*
 * Goods-list view that also receives a product's details, its comment list and a list of
 * recommended goods, each through its own setter.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.totorodetective.bean.GoodsDetails;
import cn.melvirio.totorodetective.bean.GoodsList;
import cn.melvirio.totorodetective.bean.GoodsTalkList;

import java.util.List;

/**
 * 商品详情
 */
public interface GoodsDetailsView extends GoodsListView {

	void setGoodsDetails(GoodsDetails data);

	void setGoodsTalkList(List<GoodsTalkList> datas);

	void setRecommendGoodsList(List<GoodsList> datas);
}
