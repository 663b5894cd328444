/*
 * Base view that receives the verification-code answer; the login, register and phone-change views
 * extend it.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.VerifyCode;

/**
 * 获取验证码
 */
public interface VerifyCodeView extends IBaseView {

	void setVerifyCode(VerifyCode verifyCode);
}
