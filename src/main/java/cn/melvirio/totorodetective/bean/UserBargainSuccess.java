/*
 * Serializable bargain result with id, chance count, bargain amount and a done flag.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class UserBargainSuccess implements Serializable {

	public String id;
	public int chanceNo;
	public double bargainPic;
	public boolean hadBargain;

}
