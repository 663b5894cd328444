/*
 * Serializable pairing of one goods detail with its list of set meals.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;
import java.util.List;

// 商品详情及套餐
public class GoodsInfo implements Serializable {

	public GoodsDetails goods;
	public List<GoodsSetMeal> setMeal;
}
