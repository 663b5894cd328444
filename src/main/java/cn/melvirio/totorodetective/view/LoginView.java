/*
 * Verification-code view that receives the user after a phone login or a third-party login.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.totorodetective.bean.UserInfo;

/**
 * 登录
 */
public interface LoginView extends VerifyCodeView {

	void loginSuccess(UserInfo user);

	void thirdLoginSuccess(int type, String open_id, UserInfo user);
}
