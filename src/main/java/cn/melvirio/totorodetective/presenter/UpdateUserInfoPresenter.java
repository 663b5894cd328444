/*
 * Edits the user's profile and loads the selectable tag list. It extends UserInfoPresenter, so the
 * same presenter can also fetch the profile and upload an avatar. onAttach and onDetach chain up
 * through UserInfoPresenter and UploadImgPresenter, and each layer keeps its own typed view
 * reference. A single view that implements several view interfaces is therefore wired into every
 * layer. Each request is skipped while its own view field is null.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.UserTagList;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.UpdateUserInfoView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class UpdateUserInfoPresenter extends UserInfoPresenter {

	protected UpdateUserInfoView mUpdateUserInfoView;

	@Override
	public void onAttach(IBaseView view) {
		// The parent chain sets mUserInfoView and mUploadImgView when the view also implements
		// those interfaces.
		super.onAttach(view);
		if (view instanceof UpdateUserInfoView) {
			mUpdateUserInfoView = (UpdateUserInfoView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mUpdateUserInfoView != null) {
			mUpdateUserInfoView = null;
		}
	}

	/**
	 * 修改个人信息
	 * 
	 * @param avatar
	 *            头像地址
	 * @param nick_name
	 *            昵称
	 * @param sex_id
	 *            性别
	 * @param birthday
	 *            生日
	 * @param tag_id
	 *            标签ID
	 */
	public void updateUserInfo(String avatar, String nick_name, String sex_id, String birthday, String tag_id) {
		// Parameter names differ from the server keys: avatar is sent as userIcon, nick_name as
		// account, sex_id as sex and tag_id as lable. Keep that mapping when changing either side.
		// The success callback ignores the response body and only signals completion.
		if (mUpdateUserInfoView != null) {
			mUpdateUserInfoView.showLoading("正在修改个人信息...");
			Map<String, String> params = API.getUserTokenMap();
			params.put("id", API.getUserId());
			params.put("userIcon", avatar);
			params.put("account", nick_name);
			params.put("sex", sex_id);
			params.put("birthday", birthday);
			params.put("lable", tag_id);
			ZmVolley.request(new ZmStringRequest("https://app.example/jeesite/app/lcat/user/editUser", params,
					new VolleySuccessListener(mUpdateUserInfoView, "修改个人信息", 3) {

				@Override
				public void onSuccessResponse(String response) {
					mUpdateUserInfoView.updateUserInfoSuccess();
				}
			}, new VolleyErrorListener(mUpdateUserInfoView, "修改个人信息", "修改个人信息失败，请稍后再试！")), mUpdateUserInfoView
					.getRequestTag());
		}
	}

	/**
	 * 获取标签列表
	 */
	public void getUserTagList() {
		if (mUpdateUserInfoView != null) {
			Map<String, String> params = API.getUserTokenMap();
			// The dictionary type value picks which list the server returns; the user id is not
			// sent.
			params.put("type", "lcat_user_lable");
			ZmVolley.request(new ZmStringRequest("https://app.example/jeesite/app/lcat/dict/lable", params,
					new VolleyDatasListener<UserTagList>(mUpdateUserInfoView, "我的标签", UserTagList.class) {

				@Override
				public void onDatasResponse(List<UserTagList> datas) {
					// Unlike the other handlers here, this passes the list through without a null
					// or empty check, so the view receives whatever was parsed.
					mUpdateUserInfoView.setUserTagList(datas);
				}
			}, new VolleyErrorListener(mUpdateUserInfoView, "我的标签")), mUpdateUserInfoView.getRequestTag());
		}
	}

}
