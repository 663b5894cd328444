/*
 * Serializable coin balance with the money amount it can offset.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class UserIntegral implements Serializable {

	public int coinNo;
	public double money;// 当前积分可抵扣+元

}
