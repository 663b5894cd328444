/*
 * Adds registration to the verify-code presenter. When the attached view also implements
 * RegisterView it is kept here. register posts phone, code and invite code on top of the API's
 * token map, then passes the first parsed UserInfo back to that view.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.UserInfo;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.RegisterView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class RegisterPresenter extends VerifyCodePresenter {

	protected RegisterView mRegisterView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		// Views that are not RegisterView still get the base verify-code behaviour, but register
		// does nothing for them.
		if (view instanceof RegisterView) {
			mRegisterView = (RegisterView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mRegisterView != null) {
			mRegisterView = null;
		}
	}

	/**
	 * 注册
	 * 
	 * @param phone
	 *            手机号
	 * @param code
	 *            验证码
	 * @param inviteCode
	 *            邀请码
	 */
	public void register(String phone, String code, String inviteCode) {
		// With no RegisterView attached, for example after onDetach, no request is sent and no
		// loading dialog is shown.
		if (mRegisterView != null) {
			mRegisterView.showLoading("正在注册...");
			// Starts from API's token map so the token parameters travel with the registration
			// fields.
			Map<String, String> params = API.getUserTokenMap();
			params.put("phone", phone);
			params.put("phoneCode", code);
			params.put("inviteCode", inviteCode);
			ZmStringRequest request = new ZmStringRequest(API.register, params,
					new VolleyDatasListener<UserInfo>(mRegisterView, "注册", 2, UserInfo.class) {

						@Override
						public void onDatasResponse(List<UserInfo> datas) {
							// An empty or null result list produces no success callback.
							if (datas != null && datas.size() > 0) {
								mRegisterView.registerSuccess(datas.get(0));
							}
						}
					}, new VolleyErrorListener(mRegisterView, "注册", "注册失败，请稍后再试！"));
			// Tagged with the view's request tag, so the page's teardown cancels it.
			ZmVolley.request(request, mRegisterView.getRequestTag());
		}
	}
}
