/*
 * Loads the area list and switches the user's area for an attached CityListView. getCityList posts
 * only the token map and forwards the parsed list. changeArea posts the user id and the chosen
 * area, and on success reports the same area id back. Both callbacks check the view again, since
 * it can be detached before the response arrives. VersionPresenter's attach and detach run first.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.VersionPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.CityList;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.CityListView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class CityListPresenter extends VersionPresenter {

	protected CityListView mCityListView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof CityListView) {
			mCityListView = (CityListView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mCityListView != null) {
			mCityListView = null;
		}
	}

	/**
	 * 获取城市列表
	 */
	public void getCityList() {
		if (mCityListView != null) {
			Map<String, String> map = API.getUserTokenMap();
			ZmStringRequest request = new ZmStringRequest("https://api.totoro.example/jeesite/app/lcat/area/list", map, new VolleyDatasListener<CityList>(
					mCityListView, "城市列表", CityList.class) {

				@Override
				public void onDatasResponse(List<CityList> datas) {
					if (mCityListView != null) {
						// The list is forwarded without a size check, so the view must cope with
						// an empty list.
						mCityListView.setCityList(datas);
					}
				}
			}, new VolleyErrorListener(mCityListView, "城市列表"));
			ZmVolley.request(request, mCityListView.getRequestTag());
		}
	}

	/**
	 * 切换区域
	 */
	public void changeArea(String area_id) {
		// The success callback captures area_id. This compiles only because the parameter is never
		// reassigned (effectively final); reassigning it in this method would break the build.
		if (mCityListView != null) {
			Map<String, String> map = API.getUserTokenMap();
			// The user id is sent under the key "id" here, not under "userId".
			map.put("id", API.getUserId());
			map.put("area", area_id);
			ZmStringRequest request = new ZmStringRequest("https://api.totoro.example/jeesite/app/lcat/user/changeArea", map, new VolleySuccessListener(mCityListView,
					"切换区域") {

				@Override
				public void onSuccessResponse(String result) {
					if (mCityListView != null) {
						mCityListView.changeAreaSuccess(area_id);
					}
				}
			}, new VolleyErrorListener(mCityListView, "切换区域"));
			ZmVolley.request(request, mCityListView.getRequestTag());
		}
	}

}
