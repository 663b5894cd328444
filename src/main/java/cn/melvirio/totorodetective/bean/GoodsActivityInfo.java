/*
 * Serializable goods activity reference carrying only an id string.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

// 商品活动信息
public class GoodsActivityInfo implements Serializable {

	public String id;

}
