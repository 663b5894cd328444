/*
 * Verification-code view that receives the new user after registration.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.totorodetective.bean.UserInfo;

/**
 * 注册
 */
public interface RegisterView extends VerifyCodeView {

	void registerSuccess(UserInfo user);
}
