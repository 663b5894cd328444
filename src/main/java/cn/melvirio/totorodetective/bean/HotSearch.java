/*
 * Serializable hot search entry holding one keyword string.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class HotSearch implements Serializable {

	public String keyword;
}
