/*
 * Reads today's sign-in state and performs a sign-in for an attached FourthView, on top of
 * UserInfoPresenter. getTodaySignIn passes the first TodaySignIn record to setTodaySignIn. signIn
 * posts the user id and reports the coin count parsed from the first string of the response. Both
 * methods send nothing when no view is attached.
 */
package cn.melvirio.totorodetective.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.TodaySignIn;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.FourthView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class FourthPresenter extends UserInfoPresenter {

	private FourthView mFourthView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof FourthView) {
			mFourthView = (FourthView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mFourthView != null) {
			mFourthView = null;
		}
	}

	/**
	 * 获取今日签到信息
	 */
	public void getTodaySignIn() {
		if (mFourthView != null) {
			Map<String, String> map = API.getUserTokenMap();
			map.put("userId", API.getUserId());
			ZmStringRequest request = new ZmStringRequest("https://api.totoro.example/jeesite/app/lcat/signin/getSignin", map, new VolleyDatasListener<TodaySignIn>(
					mFourthView, "签到信息", TodaySignIn.class) {

				@Override
				public void onDatasResponse(List<TodaySignIn> datas) {
					// A null or empty result gives no callback, so the view keeps whatever sign-in
					// state it had.
					if (datas != null && datas.size() > 0) {
						mFourthView.setTodaySignIn(datas.get(0));
					}
				}
			}, new VolleyErrorListener(mFourthView, "签到信息"));
			ZmVolley.request(request, mFourthView.getRequestTag());
		}
	}

	/**
	 * 签到
	 */
	public void signIn(final int todayCoin) {
		if (mFourthView != null) {
			Map<String, String> map = API.getUserTokenMap();
			map.put("userId", API.getUserId());
			ZmStringRequest request = new ZmStringRequest("https://api.totoro.example/jeesite/app/lcat/signin/addSgnin", map, new VolleyDatasListener<String>(
					mFourthView, "签到", 3,String.class) {

				@Override
				public void onDatasResponse(List<String> datas) {
					if (datas != null && datas.size() > 0) {
						String data = datas.get(0);
						// The coin count defaults to 0, so a null or empty string reports 0 coins.
						// A response value of "15" reports 15.
						int coin=0;
						if(!TextUtils.isEmpty(data))
							coin=Integer.parseInt(data);
						mFourthView.signInSuccess(coin);
					}
				}
			}, new VolleyErrorListener(mFourthView, "签到", "签到失败，请稍后再试！"));
			ZmVolley.request(request, mFourthView.getRequestTag());
		}
	}
}
