/*
 * Loads what the attached GoodsDetailsView shows: the product itself, a two-review preview, a
 * recommended list and the "more offers" target. Each method posts the token map plus its own
 * fields, tags the request with the view's tag and passes the parsed data to a view setter.
 * getMoreSales differs: it opens either a browser or WebViewActivity from the supplied activity.
 * GoodsListPresenter's attach and detach run first, and every method does nothing when no view is
 * attached.
 */
package cn.melvirio.totorodetective.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.ActivityInfo;
import cn.melvirio.totorodetective.bean.GoodsInfo;
import cn.melvirio.totorodetective.bean.GoodsList;
import cn.melvirio.totorodetective.bean.GoodsTalkList;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.ui.WebViewActivity;
import cn.melvirio.totorodetective.view.GoodsDetailsView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class GoodsDetailsPresenter extends GoodsListPresenter {

	protected GoodsDetailsView mGoodsDetailsView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof GoodsDetailsView) {
			mGoodsDetailsView = (GoodsDetailsView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mGoodsDetailsView != null) {
			mGoodsDetailsView = null;
		}
	}

	/**
	 * 获取商品详情
	 */
	public void getGoodsDetails(String id) {
		if (mGoodsDetailsView != null) {
			Map<String, String> map = API.getUserTokenMap();
			map.put("id", id);// 商品ID
			map.put("longitude", "" + MyApplication.longitude);// 用户经度
			map.put("latitude", "" + MyApplication.latitude);// 用户纬度
			map.put("userId", API.getUserId());
			// Every detail request also sends the fixed value "app" under the key "OS".
			map.put("OS", "app");
			ZmStringRequest request = new ZmStringRequest("https://api.totoro.example/jeesite/app/lcat/goods/goodsDetails", map,
					new VolleyDatasListener<GoodsInfo>(mGoodsDetailsView, "商品详情", GoodsInfo.class) {

						@Override
						public void onDatasResponse(List<GoodsInfo> datas) {
							if (datas != null && datas.size() > 0) {
								GoodsInfo data = datas.get(0);
								// The response carries setMeal next to the goods object rather
								// than inside it. Copying it onto goods means the view receives
								// one object that holds both.
								data.goods.setMeal = data.setMeal;
								mGoodsDetailsView.setGoodsDetails(data.goods);
							}
						}
					}, new VolleyErrorListener(mGoodsDetailsView, "商品详情"));
			ZmVolley.request(request, mGoodsDetailsView.getRequestTag());
		}
	}

	/**
	 * 获取商品评价
	 */
	public void getGoodsTalkList(String id) {
		if (mGoodsDetailsView != null) {
			Map<String, String> map = API.getUserTokenMap();
			map.put("id", id);
			// Only page 1 with a page size of 2 is requested, so this loads a preview of at most
			// two reviews, not the full list.
			map.put("pageNo", "1");
			map.put("pageSize", "2");
			// The current user id is sent as likeUser along with the product id.
			map.put("likeUser", API.getUserId());
			ZmStringRequest request = new ZmStringRequest("https://api.totoro.example/jeesite/app/lcat/goods/goodsComment", map,
					new VolleyDatasListener<GoodsTalkList>(mGoodsDetailsView, "商品评价", GoodsTalkList.class) {

						@Override
						public void onDatasResponse(List<GoodsTalkList> datas) {
							// The parsed list goes to the view as it is, with no size check.
							mGoodsDetailsView.setGoodsTalkList(datas);
						}
					}, new VolleyErrorListener(mGoodsDetailsView, "商品评价"));
			ZmVolley.request(request, mGoodsDetailsView.getRequestTag());
		}
	}

	/**
	 * 获取推荐商品列表
	 */
	public void getRecommendGoodsList(String id) {
		if (mGoodsDetailsView != null) {
			Map<String, String> map = API.getUserTokenMap();
			map.put("longitude", "" + MyApplication.longitude);// 用户经度
			map.put("latitude", "" + MyApplication.latitude);// 用户纬度
			map.put("pageNo", "1");
			// A page size of 999999999 on page 1 asks for the whole recommended list in a single
			// page.
			map.put("pageSize", "999999999");
			map.put("area", MyApplication.local_city_id);
			map.put("userId", API.getUserId());
			map.put("isTop", "1");
			ZmStringRequest request = new ZmStringRequest("https://api.totoro.example/jeesite/app/lcat/goods/recommend", map, new VolleyDatasListener<GoodsList>(
					mGoodsDetailsView, "推荐商品", GoodsList.class) {

				@Override
				public void onDatasResponse(List<GoodsList> datas) {
					// The recommended list is forwarded as it is, with no size check.
					mGoodsDetailsView.setRecommendGoodsList(datas);
				}
			}, new VolleyErrorListener(mGoodsDetailsView, "推荐商品"));
			ZmVolley.request(request, mGoodsDetailsView.getRequestTag());
		}
	}

	/**
	 * 获取更多优惠
	 */
	public void getMoreSales(final Activity activity, final String id) {
		// The activity and the id are final because the callback uses them to start navigation
		// after the response arrives.
		if (mGoodsDetailsView != null) {
			Map<String, String> map = API.getUserTokenMap();
			map.put("id", id);
			ZmStringRequest request = new ZmStringRequest("https://api.totoro.example/jeesite/app/lcat/goods/activity", map, new VolleyDatasListener<ActivityInfo>(
					mGoodsDetailsView, "更多优惠", ActivityInfo.class) {

				@Override
				public void onDatasResponse(List<ActivityInfo> datas) {
					if (datas != null && datas.size() > 0) {
						ActivityInfo info = datas.get(0);
						// TextUtils.equals accepts null. An isUrl of "1" opens urlContent in a
						// browser, while any other value, null included, opens WebViewActivity
						// instead.
						if (TextUtils.equals(info.isUrl, "1")) {
							AtyUtils.openBrowser(activity, info.urlContent);
						} else {
							// WebViewActivity gets the product id under the extra key "id", not
							// the response's URL content.
							activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("id", id));
						}
					}
				}
			}, new VolleyErrorListener(mGoodsDetailsView, "更多优惠"));
			ZmVolley.request(request, mGoodsDetailsView.getRequestTag());
		}
	}

}
