/*
 * Changes the current user's phone number using an SMS code. It extends VerifyCodePresenter, so
 * one presenter can first request the code and then submit it. Attach and detach are passed up to
 * the parent, so a view implementing both view interfaces is wired for both steps.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.UpdatePhoneView;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class UpdatePhonePresenter extends VerifyCodePresenter {

	protected UpdatePhoneView mUpdatePhoneView;

	@Override
	public void onAttach(IBaseView view) {
		// The parent must attach too, or getVerifyCode on the same presenter would find no view
		// and do nothing.
		super.onAttach(view);
		if (view instanceof UpdatePhoneView) {
			mUpdatePhoneView = (UpdatePhoneView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mUpdatePhoneView != null) {
			mUpdatePhoneView = null;
		}
	}

	/**
	 * 修改手机号
	 * 
	 * @param phone
	 *            手机号
	 * @param phoneCode
	 *            验证码
	 */
	public void updatePhone(final String phone, String phoneCode) {
		// Posts the user id, new phone and code. On success it reports back the phone it was
		// called with, not anything parsed from the response; failures show a fixed retry message.
		if (mUpdatePhoneView != null) {
			mUpdatePhoneView.showLoading("正在修改手机号...");
			Map<String, String> params = API.getUserTokenMap();
			params.put("userId", API.getUserId());
			params.put("phone", phone);
			params.put("phoneCode", phoneCode);
			ZmVolley.request(new ZmStringRequest("https://app.example/jeesite/app/lcat/user/editPhone", params,
					new VolleySuccessListener(mUpdatePhoneView, "修改手机号", 3) {

				@Override
				public void onSuccessResponse(String response) {
					mUpdatePhoneView.updatePhoneSuccess(phone);
				}
			}, new VolleyErrorListener(mUpdatePhoneView, "修改手机号", "修改手机号失败，请稍后再试！")), mUpdatePhoneView.getRequestTag());
		}
	}

}
