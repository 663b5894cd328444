/*
 * Presenter for an order detail screen that reads the order, marks an order message and submits an
 * order for use. All three methods need an attached OrderDetailsView, build their parameters from
 * API.getUserTokenMap, and send ZmStringRequests tagged with the view's request tag. Order details
 * and the use result go back to the view through setOrderDetails and useOrderSuccess. The message
 * request only fires, and its reply is not used.
 */
package cn.melvirio.totorodetective.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.OrderDetails;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.OrderDetailsView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class OrderDetailsPresenter extends BasePresenter {

    /**
     * Null outside the attach and detach window; each request method checks it before sending.
     */
    private OrderDetailsView mOrderDetailsView;

    @Override
    public void onAttach(IBaseView iBaseView) {
        if (iBaseView instanceof OrderDetailsView) {
            mOrderDetailsView = (OrderDetailsView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        if (mOrderDetailsView != null) {
            mOrderDetailsView = null;
        }
    }

    /**
     * 阅读订单消息
     *
     * @param msgId
     */
    public void readOrderMsg(String msgId) {
        // TextUtils.isEmpty is true for both null and an empty string, so either one skips the
        // request.
        if (mOrderDetailsView != null && !TextUtils.isEmpty(msgId)) {
            Map<String, String> params = API.getUserTokenMap();
            params.put("userId", API.getUserId());
            params.put("msgId", msgId);
            // msgType 1 is sent on every call; this method sends no other type.
            params.put("msgType", "1");
            ZmStringRequest request = new ZmStringRequest(API.getMsgDetail, params,
                    new VolleySuccessListener(mOrderDetailsView, "订单消息") {
                        // The response body is not used; a successful call needs no view update.
                        @Override
                        public void onSuccessResponse(String result) {

                        }
                    }, new VolleyErrorListener(mOrderDetailsView, "订单消息"));
            ZmVolley.request(request, mOrderDetailsView.getRequestTag());
        }
    }

    /**
     * 订单详情
     *
     * @param order_id
     */
    public void getOrderDetails(final String order_id) {
        if (mOrderDetailsView != null) {
            Map<String, String> params = API.getUserTokenMap();
            // Only the order id is added to the token map; no user id is sent with this request.
            params.put("orderId", order_id);
            ZmStringRequest request = new ZmStringRequest(API.getOrderDetail, params,
                    new VolleyDatasListener<OrderDetails>(mOrderDetailsView, "订单详情", OrderDetails.class) {

                        @Override
                        public void onDatasResponse(List<OrderDetails> datas) {
                            if (datas != null && datas.size() > 0) {
                                // Only the first OrderDetails is shown; an empty or null list
                                // leaves the view as it was.
                                mOrderDetailsView.setOrderDetails(datas.get(0));
                            }
                        }

                    }, new VolleyErrorListener(mOrderDetailsView, "订单详情"));
            ZmVolley.request(request, mOrderDetailsView.getRequestTag());
        }
    }

    /**
     * 使用订单
     *
     * @param order_id   订单id
     * @param couponCode
     * @param storeId    门店id
     */
    public void useOrder(final String order_id, String couponCode, String storeId) {
        if (mOrderDetailsView != null) {
            // The loading state is shown before the request is built, and the success and error
            // listeners receive the view for their handling.
            mOrderDetailsView.showLoading("正在使用订单...");
            Map<String, String> params = API.getUserTokenMap();
            params.put("orderId", order_id);
            params.put("couponCode", couponCode);
            params.put("storeId", storeId);
            ZmStringRequest request = new ZmStringRequest(API.useOrder, params,
                    new VolleySuccessListener(mOrderDetailsView, "使用订单", 3) {
                        @Override
                        public void onSuccessResponse(String result) {
                            // The order_id captured by the closure is handed back so the view
                            // knows which order was used.
                            mOrderDetailsView.useOrderSuccess(order_id);
                        }
                    }, new VolleyErrorListener(mOrderDetailsView, "使用订单", "使用订单失败，请稍后再试！"));
            ZmVolley.request(request, mOrderDetailsView.getRequestTag());
        }
    }
}
