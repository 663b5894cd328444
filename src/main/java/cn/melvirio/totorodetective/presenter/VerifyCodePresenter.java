/*
 * Requests an SMS verification code for a phone number and gives the raw response to the
 * VerifyCodeView, wrapped in a VerifyCode object. UpdatePhonePresenter extends this class and
 * calls its onAttach and onDetach first, so both steps share one view.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.VerifyCode;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.VerifyCodeView;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class VerifyCodePresenter extends BasePresenter {

	protected VerifyCodeView mVerifyCodeView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof VerifyCodeView) {
			mVerifyCodeView = (VerifyCodeView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mVerifyCodeView != null) {
			mVerifyCodeView = null;
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param type
	 *            4:修改手机号 其他:注册
	 * @param phone
	 *            手机号
	 */
	public void getVerifyCode(int type, String phone) {
		// Does nothing until a VerifyCodeView is attached. Otherwise it shows a loading message
		// and then sends the phone number with a purpose value derived from type.
		if (mVerifyCodeView != null) {
			mVerifyCodeView.showLoading("正在发送验证码，请稍后...");
			Map<String, String> params = API.getUserTokenMap();
			params.put("phone", phone);
			// Only type 4 maps to "edit"; any other value, for example 1, is sent as "register".
			params.put("type", type == 4 ? "edit" : "register");
			ZmVolley.request(new ZmStringRequest("https://app.example/jeesite/app/lcat/user/sendSMS", params,
					new VolleySuccessListener(mVerifyCodeView, "获取验证码", 3) {

				@Override
				public void onSuccessResponse(String response) {
					VerifyCode verifyCode = new VerifyCode();
					// The whole success body is stored as the code, without any parsing.
					verifyCode.code = response;
					mVerifyCodeView.setVerifyCode(verifyCode);
				}
			}, new VolleyErrorListener(mVerifyCodeView, "获取验证码", "发送验证码失败，请稍后再试！")), mVerifyCodeView.getRequestTag());
		}
	}

}
