/*
 * Fetches the current user's coin balance and the coin rules, each from its own endpoint. The
 * first record of each reply goes to a UserIntegralView. The two calls are independent and may run
 * in any order once onAttach has stored that view; until then both do nothing.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.UserIntegral;
import cn.melvirio.totorodetective.bean.UserIntegralIntro;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.UserIntegralView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class UserIntegralPresenter extends BasePresenter {

	protected UserIntegralView mUserIntegralView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof UserIntegralView) {
			mUserIntegralView = (UserIntegralView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mUserIntegralView != null) {
			mUserIntegralView = null;
		}
	}

	/**
	 * 获取用户金币
	 */
	public void getUserIntegral() {
		if (mUserIntegralView != null) {
			Map<String, String> params = API.getUserTokenMap();
			// The balance is looked up by the current user's id.
			params.put("id", API.getUserId());
			ZmVolley.request(new ZmStringRequest("https://app.example/jeesite/app/lcat/user/userCoin", params,
					new VolleyDatasListener<UserIntegral>(mUserIntegralView, "金币数量", UserIntegral.class) {

				@Override
				public void onDatasResponse(List<UserIntegral> datas) {
					// Only the first record is shown; a null or empty reply leaves the view
					// unchanged.
					if (datas != null && datas.size() > 0) {
						mUserIntegralView.setUserIntegral(datas.get(0));
					}
				}
			}, new VolleyErrorListener(mUserIntegralView, "金币数量")), mUserIntegralView.getRequestTag());
		}
	}

	/**
	 * 获取金币规则
	 */
	public void getUserIntegralIntro() {
		if (mUserIntegralView != null) {
			Map<String, String> params = API.getUserTokenMap();
			// The rules request sends no user id, only the token map and a fixed type value.
			params.put("type", "4");
			ZmVolley.request(new ZmStringRequest("https://app.example/jeesite/app/lcat/rule/getRuleInfo", params,
					new VolleyDatasListener<UserIntegralIntro>(mUserIntegralView, "金币规则", UserIntegralIntro.class) {

						@Override
						public void onDatasResponse(List<UserIntegralIntro> datas) {
							if (datas != null && datas.size() > 0) {
								mUserIntegralView.setUserIntegralIntro(datas.get(0));
							}
						}
					}, new VolleyErrorListener(mUserIntegralView, "金币规则")), mUserIntegralView.getRequestTag());
		}
	}

}
