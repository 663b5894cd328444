/*
 * Serializable bargain record; chanceNo is a string that GoodsList parses to an int.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class UserBargain implements Serializable {

	public String id;
	public String chanceNo;

}
