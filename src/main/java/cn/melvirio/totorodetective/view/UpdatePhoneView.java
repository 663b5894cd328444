/*
 * Verification-code view that is told the new phone number once the change succeeds.
 */
package cn.melvirio.totorodetective.view;

/**
 * 修改手机号
 */
public interface UpdatePhoneView extends VerifyCodeView {

	void updatePhoneSuccess(String phone);
}
