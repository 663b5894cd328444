/*
 * Bus payload that holds only a type code, with no data about the change.
 */
package cn.melvirio.totorodetective.event;

/**
 * 用户事件 type: 1 修改个人信息
 */
public class UserEvent {

	public int type;

	public UserEvent(int type) {
		this.type = type;
	}
}
