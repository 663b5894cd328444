/*
 * Serializable system message with title, type, content, a long creation time and a read flag.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class SystemMsgList implements Serializable {

	public String id;
	public String title;
	public String msg_type;
	public String msg_content;
	public long creat_time;
	public String isRead;
}
