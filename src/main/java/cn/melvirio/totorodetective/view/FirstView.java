/*
 * Goods-list view that also receives the banner list for the home carousel.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.totorodetective.bean.BannerList;

import java.util.List;

/**
 * 首页商品（轮播图）
 */
public interface FirstView extends GoodsListView {

	void setBannerList(List<BannerList> banners);
}
