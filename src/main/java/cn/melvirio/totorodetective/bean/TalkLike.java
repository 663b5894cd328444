/*
 * Serializable like state; GoodsTalkList treats isNewRecord false as liked.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class TalkLike implements Serializable {

	public boolean isNewRecord;
}
