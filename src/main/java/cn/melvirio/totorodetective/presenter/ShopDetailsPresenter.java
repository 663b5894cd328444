/*
 * Fetches one store's details for the device's current coordinates and passes the first returned
 * record to a ShopDetailsView. getShopDetails does nothing until onAttach has stored a view of
 * that type, and onDetach drops the reference again.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.ShopDetails;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.ShopDetailsView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ShopDetailsPresenter extends BasePresenter {

	protected ShopDetailsView mShopDetailsView;

	@Override
	public void onAttach(IBaseView view) {
		// Views of any other type are ignored, leaving the field null.
		if (view instanceof ShopDetailsView) {
			mShopDetailsView = (ShopDetailsView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mShopDetailsView != null) {
			mShopDetailsView = null;
		}
	}

	/**
	 * 获取店铺详情
	 * 
	 * @param id
	 */
	public void getShopDetails(String id) {
		// Sends the store id with the longitude and latitude last stored on MyApplication, so
		// distance-related fields reflect wherever those values were last set.
		if (mShopDetailsView != null) {
			Map<String, String> params = API.getUserTokenMap();
			params.put("storeId", id);
			// Appending "" turns each coordinate into its string form for the form parameters.
			params.put("longitude", MyApplication.longitude + "");
			params.put("latitude", MyApplication.latitude + "");
			ZmVolley.request(new ZmStringRequest("https://app.example/jeesite/app/lcat/goods/storeDetails", params,
					new VolleyDatasListener<ShopDetails>(mShopDetailsView, "店铺详情", ShopDetails.class) {

						@Override
						public void onDatasResponse(List<ShopDetails> datas) {
							// Extra records are ignored; a null or empty list leaves the view
							// untouched.
							if (datas != null && datas.size() > 0) {
								mShopDetailsView.setShopDetails(datas.get(0));
							}
						}
					}, new VolleyErrorListener(mShopDetailsView, "店铺详情")), mShopDetailsView.getRequestTag());
		}

	}

}
