/*
 * Serializable collect state; GoodsList.getCollection returns its isDisplay string.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

//是否收藏
public class UserCollect implements Serializable {

	public String id;
	public String isDisplay;

}
