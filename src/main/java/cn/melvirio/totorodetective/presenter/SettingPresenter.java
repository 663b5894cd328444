/*
 * Sends two kinds of settings-screen requests: linking a WeChat open id to the current user, and
 * fetching the latest app version. It turns the version reply into an AppVersion for the version
 * view. Each request method does nothing while its view field is null, so onAttach must run first.
 * Version results go to the inherited mVersionView, not to mSettingView, so a settings view uses
 * both paths only if it is also the version view.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.bean.AppVersion;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.VersionPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.MyAppVersion;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.SettingView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class SettingPresenter extends VersionPresenter {

	protected SettingView mSettingView;

	@Override
	public void onAttach(IBaseView view) {
		// Keeps the parent's attach behaviour; getVersion reads the inherited mVersionView rather
		// than anything set in this class.
		super.onAttach(view);
		// Any other view type leaves mSettingView null, which turns bindWx into a no-op.
		if (view instanceof SettingView) {
			mSettingView = (SettingView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mSettingView != null) {
			mSettingView = null;
		}
	}

	/**
	 * 绑定微信
	 */
	public void bindWx(final String open_id) {
		// Shows a loading message, then posts the token map with the user id and the open id. On
		// success it reports the same open_id back to the view; on failure the error listener
		// shows a fixed "try again later" message.
		if (mSettingView != null) {
			mSettingView.showLoading("正在绑定微信...");
			Map<String, String> params = API.getUserTokenMap();
			params.put("id", API.getUserId());
			params.put("wx", open_id);
			ZmVolley.request(new ZmStringRequest("https://app.example/jeesite/app/lcat/user/addWx", params,
					new VolleySuccessListener(mSettingView, "绑定微信", 3) {

				@Override
				public void onSuccessResponse(String response) {
					// The open_id passed to the method is echoed back and the response body is
					// ignored; that is why the parameter is final.
					mSettingView.bindWxSuccess(open_id);
				}
			}, new VolleyErrorListener(mSettingView, "绑定微信", "绑定微信失败，请稍后再试！")), mSettingView.getRequestTag());
		}
	}

	@Override
	public void getVersion(final String url) {
		// Guarded on the inherited version view, so it works even when no SettingView is attached.
		if (mVersionView != null) {
			Map<String, String> params = API.getUserTokenMap();
			params.put("systemtype", "1");
			ZmVolley.request(new ZmStringRequest(url, params, new VolleyDatasListener<MyAppVersion>(
					mVersionView, "版本更新", MyAppVersion.class) {

				@Override
				public void onDatasResponse(List<MyAppVersion> datas) {
					// Only the first record is used; a null or empty list leaves the view
					// unchanged.
					if (datas != null && datas.size() > 0) {
						MyAppVersion data = datas.get(0);
						AppVersion version = new AppVersion();
						version.AndroidTitle = "发现新版本";
						version.AndroidContents = data.updateContent;
						// versionNumber must be a plain integer string such as "12"; a value like
						// "1.2" or null makes parseInt throw.
						version.AndroidVersion = Integer.parseInt(data.versionNumber);
						version.AndroidIsUpdate = false;
						// The reply's url is treated as a path on the same host as the API, so it
						// is prefixed rather than used as is.
						version.AndroidFilePath = "https://app.example" + data.url;
						version.AndroidUpdTime = data.updateTime;
						mVersionView.setVersion(version);
					}
				}
			}, new VolleyErrorListener(mVersionView, "版本更新")), mVersionView.getRequestTag());
		}
	}

}
