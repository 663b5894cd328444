/*
 * View contract for binding a phone number, built on the verify-code callbacks. On success it
 * receives the phone number and a user object.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.totorodetective.bean.UserInfo;

/**
 * 绑定手机号
 */
public interface BindPhoneView extends VerifyCodeView {

	void bindPhoneSuccess(String phone, UserInfo user);
}
