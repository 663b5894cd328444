/*
 * Adds banner loading to the inherited GoodsListPresenter behavior for an attached FirstView.
 * getBannerList requests a page of size 10 for the current city and passes the parsed list to
 * setBannerList. It checks the view again when the response arrives, and GoodsListPresenter's
 * attach and detach run first.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.BannerList;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.FirstView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class FirstPresenter extends GoodsListPresenter {

	protected FirstView mFirstView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof FirstView) {
			mFirstView = (FirstView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mFirstView != null) {
			mFirstView = null;
		}
	}

	/**
	 * 获取轮播图
	 */
	public void getBannerList() {
		if (mFirstView != null) {
			Map<String, String> map = API.getUserTokenMap();
			map.put("pageSize", "10");
			// The city id is read from MyApplication when the call is made. Banners follow
			// whichever city is stored at that moment, so call this after the city has been set.
			map.put("areaId",MyApplication.local_city_id);
			ZmStringRequest request = new ZmStringRequest("https://api.totoro.example/jeesite/app/lcat/BannerImg/getBanners", map, new VolleyDatasListener<BannerList>(
					mFirstView, "轮播图", BannerList.class) {

				@Override
				public void onDatasResponse(List<BannerList> datas) {
					if (mFirstView != null) {
						mFirstView.setBannerList(datas);
					}
				}
			}, new VolleyErrorListener(mFirstView, "轮播图"));
			ZmVolley.request(request, mFirstView.getRequestTag());
		}
	}

}
