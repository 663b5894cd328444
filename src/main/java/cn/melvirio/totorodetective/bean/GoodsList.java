/*
 * Serializable goods entry plus helpers that derive display values from it and from its nested
 * store, collect and bargain objects. Getters fall back to empty strings, zero or fixed defaults
 * when a nested object is null. The setters create the nested object on first use, so later
 * getters see the new values.
 */
package cn.melvirio.totorodetective.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class GoodsList implements Serializable {

	public String id;
	public String storeId;
	public String goodsName;
	public String goodsImg;
	public String recommendState;
	public double initialPrice;
	public double nowPrice;
	public int stock;
	public String isNew;
	public int browseColume;
	public int bargainNo;
	public ShopList lcatStore;
	public UserCollect userCollect;
	public List<GoodsSetMeal> setMeal;
	public int orderReserve;// 加入预约单按钮
	// 甜趣
	public String canBargain;
	public double BargainPrice;
	public UserBargain userBargain;

	/**
	 * Starts at 0, becomes 1 when recommendState is "1", and 2 when isNew is "1"; isNew is checked
	 * last, so an item with both flags gives 2.
	 */
	public int getType() {
		int type = 0;
		if (TextUtils.equals(recommendState, "1")) {
			type = 1;
		}
		if (TextUtils.equals(isNew, "1")) {
			type = 2;
		}
		return type;
	}

	// -1:非甜趣商品,0:可砍价,1:已砍价,2:已砍完
	public int getState() {
		// Example: nowPrice 5, canBargain "1", stock 0 gives 2; with stock 3 and no bargain id it
		// gives 0; nowPrice exactly 1 gives -1 whatever the flags.
		int state = -1;
		// 价格大于1元的才是甜趣商品
		if (nowPrice > 1) {
			if (TextUtils.equals(canBargain, "1")) {
				// 甜趣商品库存大于0
				if (stock > 0) {
					// 可砍价
					if (userBargain == null || TextUtils.isEmpty(userBargain.id)) {
						state = 0;
					} else {// 已砍价
						state = 1;
					}
				} else {// 已砍完
					state = 2;
				}
			} else {
				state = -1;
			}
		}
		return state;
	}

	public String getShopName() {
		String storeName = "";
		if (lcatStore != null) {
			storeName = lcatStore.storeName;
		}
		return storeName;
	}

	public String getShopAddress() {
		String address = "";
		if (lcatStore != null) {
			address = lcatStore.address;
		}
		return address;
	}

	/**
	 * Appends "km" to the store's double distance, so 1.5 becomes "1.5km"; with no store the text
	 * is "0.00km".
	 */
	public String getDistance() {
		String distance = "0.00km";
		if (lcatStore != null) {
			distance = lcatStore.distance + "km";
		}
		return distance;
	}

	public String getCollection() {
		String collection = "0";
		if (userCollect != null) {
			collection = userCollect.isDisplay;
		}
		return collection;
	}

	public void setCollection(String id, String isDisplay) {
		if (userCollect == null) {
			userCollect = new UserCollect();
		}
		userCollect.id = id;
		userCollect.isDisplay = isDisplay;
	}

	public void setUserBargain(String id, int chanceNo) {
		if (userBargain == null) {
			userBargain = new UserBargain();
		}
		userBargain.id = id;
		userBargain.chanceNo = chanceNo + "";
	}

	public String getUserBargainId() {
		String id = "";
		if (userBargain != null) {
			id = userBargain.id;
		}
		return id;
	}

	/**
	 * Parses the chanceNo string that setUserBargain writes; empty gives 0, non-numeric text
	 * throws NumberFormatException.
	 */
	public int getUserBargainCount() {
		int count = 0;
		if (userBargain != null) {
			count = TextUtils.isEmpty(userBargain.chanceNo) ? 0 : Integer.parseInt(userBargain.chanceNo);
		}
		return count;
	}
}
