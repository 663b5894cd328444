/*
 * Submits a product review for the attached view. onAttach keeps the view only when it implements
 * AddGoodsTalkView. addGoodsTalk builds a form from the user token map plus the user's location
 * and the review fields, and queues one request. On success the view is told the review was
 * posted. The superclass attach and detach run first, so the inherited presenter state is set up
 * and cleared together with this view reference.
 */
package cn.melvirio.totorodetective.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.AddGoodsTalkView;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class AddGoodsTalkPresenter extends UploadImgPresenter {

	private AddGoodsTalkView mAddGoodsTalkView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof AddGoodsTalkView) {
			mAddGoodsTalkView = (AddGoodsTalkView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mAddGoodsTalkView != null) {
			mAddGoodsTalkView = null;
		}
	}

	public void addGoodsTalk(String order_id, String goods_id, float star, String content, String imgs,
			int anonymous_state) {
		// With no view attached, before onAttach or after onDetach, the call does nothing and
		// sends no request.
		if (mAddGoodsTalkView != null) {
			mAddGoodsTalkView.showLoading("正在评价商品...");
			Map<String, String> map = API.getUserTokenMap();
			map.put("longitude", "" + MyApplication.longitude);// 用户经度
			map.put("latitude", "" + MyApplication.latitude);// 用户纬度
			map.put("userId", API.getUserId());// 用户ID
			map.put("orderId", order_id);// 订单ID
			map.put("dependId", goods_id);// 关联ID（订单中商品，或商品详情ID）
			// TextUtils.isEmpty treats both null and "" as empty. A review with no order id, for
			// example null, sends 2, while any order id such as "123" sends 4.
			map.put("dependType", TextUtils.isEmpty(order_id) ? "2" : "4");// 关联类型（2、商品详情，4、商品订单）
			map.put("imgs", imgs);// 图片
			// Java float-to-text conversion is used here, so 4.5f becomes "4.5" and a whole rating
			// of 5f becomes "5.0", not "5".
			map.put("starRating", star + "");// 星级
			map.put("evaluateContent", content);// 描述
			map.put("isAnonymous", anonymous_state + "");// 是否匿名
			ZmStringRequest request = new ZmStringRequest("https://api.totoro.example/jeesite/app/lcat/evaluate/userEvaluate", map, new VolleySuccessListener(mAddGoodsTalkView,
					"评价商品", 3) {

				@Override
				public void onSuccessResponse(String result) {
					mAddGoodsTalkView.addGoodsTalkSuccess();
				}
			}, new VolleyErrorListener(mAddGoodsTalkView, "评价商品", "评价商品失败，请稍后再试！"));
			// The request carries the view's request tag, the same tag every request in these
			// presenters uses.
			ZmVolley.request(request, mAddGoodsTalkView.getRequestTag());
		}
	}
}
