/*
 * Serializable favourite entry that may wrap a goods item and a store. Each getter reads through
 * the wrapped goods or store and falls back to an empty string or zero when that object is null,
 * so a list can bind an entry without null checks. isSelected is local state used only while
 * editing the list.
 */
package cn.melvirio.totorodetective.bean;

import cn.melvirio.totorodetective.net.API;

import java.io.Serializable;

public class CollectGoodsList implements Serializable {

	public String id;
	public String dependType;
	public String dependId;
	public GoodsList lcatGoods;
	public ShopList lcatStore;

	// 用于编辑操作
	public boolean isSelected;

	public String getGoodsCover() {
		String img = "";
		if (lcatGoods != null) {
			// The cover URL comes from API.getImageCover applied to goodsImg; how the image string
			// is split or read is defined there.
			img = API.getImageCover(lcatGoods.goodsImg);
		}
		return img;
	}

	public String getGoodsName() {
		String name = "";
		if (lcatGoods != null) {
			name = lcatGoods.goodsName;
		}
		return name;
	}

	public double getGoodsPrice() {
		double price = 0;
		if (lcatGoods != null) {
			price = lcatGoods.nowPrice;
		}
		return price;
	}

	public double getGoodsOldPrice() {
		double oldPrice = 0;
		if (lcatGoods != null) {
			oldPrice = lcatGoods.initialPrice;
		}
		return oldPrice;
	}

	public String getShopName() {
		String storeName = "";
		if (lcatStore != null) {
			storeName = lcatStore.storeName;
		}
		return storeName;
	}

	public int getReadCount() {
		int count = 0;
		if (lcatGoods != null) {
			count = lcatGoods.browseColume;
		}
		return count;
	}

	public int getSalesCount() {
		int count = 0;
		if (lcatGoods != null) {
			count = lcatGoods.bargainNo;
		}
		return count;
	}
}
