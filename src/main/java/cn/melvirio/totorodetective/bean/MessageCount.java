/*
 * Serializable message summary: latest system and order message text and time, plus their counts.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class MessageCount implements Serializable {

	public String SystemMsgContent;
	public String OrderMsgContent;
	public String SystemMsgTime;
	public String OrderMsgTime;
	public int orderCount;
	public int sysCount;
}
