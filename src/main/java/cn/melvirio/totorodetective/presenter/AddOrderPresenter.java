/*
 * Creates and cancels orders for an attached AddOrderView. addOrder posts a one-item order with
 * the user, product, location and coin count. Its success callback takes the first parsed
 * AddOrder, sets the two payment notification addresses on it and hands it to the view.
 * cancelOrder posts only the order number and does nothing with the response. Both methods return
 * without sending anything when no view is attached.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.AddOrder;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.AddOrderView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class AddOrderPresenter extends BasePresenter {

	private AddOrderView mAddOrderView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof AddOrderView) {
			mAddOrderView = (AddOrderView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mAddOrderView != null) {
			mAddOrderView = null;
		}
	}

	public void addOrder(String goods_id, int coin, int payType) {
		if (mAddOrderView != null) {
			mAddOrderView.showLoading("正在提交订单...");
			Map<String, String> map = API.getUserTokenMap();
			map.put("userId", API.getUserId());
			map.put("goodsId", goods_id);// 商品ID
			// The quantity is fixed at one item per order, whatever the caller wants.
			map.put("goodsCount", "1");// 商品数量
			map.put("longitude", "" + MyApplication.longitude);// 用户经度
			map.put("latitude", "" + MyApplication.latitude);// 用户纬度
			// The coin amount goes as decimal text, so 0 becomes "0" and 120 becomes "120".
			map.put("coinCount", "" +coin);// 使用金币


			ZmStringRequest request = new ZmStringRequest("https://api.totoro.example/jeesite/app/lcat/order/confirmOrderInfo", map, new VolleyDatasListener<AddOrder>(mAddOrderView,
					"提交订单", 3, AddOrder.class) {

				@Override
				public void onDatasResponse(List<AddOrder> datas) {
					// A null or empty result list produces no callback to the view.
					if (datas != null && datas.size() > 0) {
						AddOrder order = datas.get(0);
						// Both notification addresses are written on the client and overwrite
						// whatever the response carried. The view therefore always gets an order
						// with them filled in.
						order.AlipayNotify = "https://api.totoro.example/jeesite/app/lcat/pay/alipayCallback";
						order.WxpayNotify = "https://api.totoro.example/jeesite/app/lcat/pay/wxPayCallback";
						// The view is checked again because it may have been detached while the
						// request was in flight.
						if(mAddOrderView != null)
						mAddOrderView.addOrderSuccess(order);
					}
				}
			}, new VolleyErrorListener(mAddOrderView, "提交订单", "提交订单失败，请稍后再试！"));
			ZmVolley.request(request, mAddOrderView.getRequestTag());
		}
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder(String orderNumber) {
		// Unlike addOrder, no loading message is shown and the success callback is empty, so this
		// method sends no result back to the view.
		if (mAddOrderView != null) {
			Map<String, String> map = API.getUserTokenMap();
			map.put("orderNumber", orderNumber);
			ZmStringRequest request = new ZmStringRequest("https://api.totoro.example/jeesite/app/lcat/order/cancelOrder", map, new VolleySuccessListener(mAddOrderView,
					"取消订单") {

				@Override
				public void onSuccessResponse(String result) {
				}
			}, new VolleyErrorListener(mAddOrderView, "取消订单"));
			ZmVolley.request(request, mAddOrderView.getRequestTag());

		}

	}
}
