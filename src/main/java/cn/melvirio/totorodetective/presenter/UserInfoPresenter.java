/*
 * Loads the current user's profile, saves it through UserInfo.saveUserInfo with the given Context,
 * and passes it to a UserInfoView. It extends UploadImgPresenter, so the same attached view can
 * also upload images.
 */
package cn.melvirio.totorodetective.presenter;

import android.content.Context;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.UserInfo;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.UserInfoView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class UserInfoPresenter extends UploadImgPresenter {

	protected UserInfoView mUserInfoView;

	@Override
	public void onAttach(IBaseView view) {
		// The parent stores the view as mUploadImgView when it also implements that interface.
		super.onAttach(view);
		if (view instanceof UserInfoView) {
			mUserInfoView = (UserInfoView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mUserInfoView != null) {
			mUserInfoView = null;
		}
	}

	/**
	 * 获取用户资料
	 * 
	 * @param context
	 */
	public void getUserInfo(final Context context) {
		// Both a context and an attached view are required; otherwise no request is made.
		if (context != null && mUserInfoView != null) {
			Map<String, String> params = API.getUserTokenMap();
			params.put("id", API.getUserId());
			ZmVolley.request(new ZmStringRequest("https://app.example/jeesite/app/lcat/user/getUser", params,
					new VolleyDatasListener<UserInfo>(mUserInfoView, "用户资料", UserInfo.class) {

				@Override
				public void onDatasResponse(List<UserInfo> datas) {
					if (datas != null && datas.size() > 0) {
						UserInfo user = datas.get(0);
						// The profile is saved before the view check, so it is stored even if the
						// view detached while the request was in flight.
						user.saveUserInfo(context);
						// Re-checked because onDetach may have cleared the field before the reply
						// arrived.
						if (mUserInfoView != null) {
							mUserInfoView.setUserInfo(user);
						}
					}
				}
			}, new VolleyErrorListener(mUserInfoView, "用户资料")), mUserInfoView.getRequestTag());
		}
	}

}
