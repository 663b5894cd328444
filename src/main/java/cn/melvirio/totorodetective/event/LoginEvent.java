package cn.melvirio.totorodetective.event;

/**
 * 登录事件 type: 1 登录, 2 退出登录
 */
public class LoginEvent {

	public int type;

	public LoginEvent(int type) {
		this.type = type;
	}
}
