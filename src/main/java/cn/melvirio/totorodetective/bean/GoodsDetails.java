/*
 * Goods detail extending GoodsList with statement, introduction, a celebrity-product flag and
 * activity.
 */
package cn.melvirio.totorodetective.bean;

// 商品信息
public class GoodsDetails extends GoodsList {

	public String statement;
	public String goodsIntroduce;
	public String networkCelebrityProduct;
	public GoodsActivityInfo activity;

}
