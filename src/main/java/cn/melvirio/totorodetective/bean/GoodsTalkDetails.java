/*
 * Review detail that adds the reviewed goods and store to GoodsTalkList.
 */
package cn.melvirio.totorodetective.bean;

// 口碑详情
public class GoodsTalkDetails extends GoodsTalkList {

	public GoodsList lcatGoods;
	public ShopList lcatStore;

}
