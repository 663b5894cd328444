/*
 * Presenter for a goods list screen that adds bargaining, favouriting and order-confirmation
 * requests on top of the talk-list presenter it extends. Each public action builds a parameter map
 * from API.getUserTokenMap plus the user id and sends a ZmStringRequest through ZmVolley, tagged
 * with the view's request tag. Each action sends nothing while no GoodsListView is attached.
 * Bargain and favourite results are broadcast as GoodsEvent posts on the BusProvider bus, while
 * order-confirmation data goes straight to the view.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.ConfirmOrderInfo;
import cn.melvirio.totorodetective.bean.UserBargainSuccess;
import cn.melvirio.totorodetective.event.GoodsEvent;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.GoodsListView;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class GoodsListPresenter extends GoodsTalkListPresenter {

    /**
     * Set by onAttach only when the attached view implements GoodsListView, and cleared by
     * onDetach; every request method checks it first, so calls made while it is null send nothing.
     */
    protected GoodsListView mGoodsListView;

    @Override
    public void onAttach(IBaseView iBaseView) {
        // The parent is attached first so its own view field is filled too; a view implementing
        // both interfaces serves both presenters' requests.
        super.onAttach(iBaseView);
        if (iBaseView instanceof GoodsListView) {
            mGoodsListView = (GoodsListView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        // The parent detaches first, so both view fields end up null and neither presenter's
        // methods send anything afterwards.
        super.onDetach();
        if (mGoodsListView != null) {
            mGoodsListView = null;
        }
    }

    /**
     * 砍价
     *
     * @param id
     */
    public void bargainGoods(final String id) {
        // Posts the user id, the goods id and a fixed OS value of app to API.userBargain.
        if (mGoodsListView != null) {
            Map<String, String> params = API.getUserTokenMap();
            params.put("userId", API.getUserId());
            params.put("id", id);
            params.put("OS", "app");
            ZmStringRequest request = new ZmStringRequest(API.userBargain, params,
                    new VolleyDatasListener<UserBargainSuccess>(mGoodsListView, "砍价", 3, UserBargainSuccess.class) {

                        @Override
                        public void onDatasResponse(List<UserBargainSuccess> datas) {
                            // Only the first parsed item is read; an empty or null list produces
                            // neither an event nor a message.
                            if (datas != null && datas.size() > 0) {
                                UserBargainSuccess data = datas.get(0);
                                // On a successful bargain, the reply's price, bargain id and
                                // chance count are posted as GoodsEvent type 1 together with the
                                // goods id, so any subscriber can update that item; otherwise a
                                // short toast is shown on the application context.
                                if (data.hadBargain) {
                                    double Price = data.bargainPic;
                                    String bargainId = data.id;
                                    int count = data.chanceNo;
                                    BusProvider.getInstance().post(new GoodsEvent(1, id, Price, bargainId, count));
                                } else {
                                    AtyUtils.showShort(MyApplication.appContext, "砍价失败", false);
                                }
                            }
                        }
                    }, new VolleyErrorListener(mGoodsListView, "砍价", "砍价失败，请稍后再试！"));
            ZmVolley.request(request, mGoodsListView.getRequestTag());
        }
    }

    /**
     * 加入收藏或者取消商品收藏
     *
     * @param id
     * @param isCollect
     */
    public void addCollect(final String id, final boolean isCollect) {
        // One endpoint, API.collect, serves both adding and removing; isCollect only picks the
        // event type and the failure message.
        if (mGoodsListView != null) {
            Map<String, String> params = API.getUserTokenMap();
            params.put("userId", API.getUserId());
            params.put("id", id);
            ZmStringRequest request = new ZmStringRequest(API.collect, params,
                    new VolleySuccessListener(mGoodsListView, "收藏/取消收藏", 3) {
                        @Override
                        public void onSuccessResponse(String result) {
                            String collectId = "";
                            if (isCollect) {
                            }
                            // Type 2 marks an added favourite and type 3 a removed one;
                            // subscribers match the item by id.
                            BusProvider.getInstance().post(new GoodsEvent(isCollect ? 2 : 3, id, collectId));
                        }
                    }, new VolleyErrorListener(mGoodsListView, "收藏/取消收藏", isCollect ? "收藏失败，请稍后再试！" : "取消收藏失败，请稍后再试！"));
            ZmVolley.request(request, mGoodsListView.getRequestTag());
        }
    }

    /**
     * 获取确认订单信息
     *
     * @param goods_id
     */
    public void getConfirmOrderInfo(String goods_id) {
        if (mGoodsListView != null) {
            Map<String, String> params = API.getUserTokenMap();
            params.put("userId", API.getUserId());
            params.put("goodsId", goods_id);
            // The confirmation is always requested for a quantity of one.
            params.put("goodsCount", "1");
            ZmStringRequest request = new ZmStringRequest(API.getOrderInfo, params,
                    new VolleyDatasListener<ConfirmOrderInfo>(mGoodsListView, "确认订单", 2, ConfirmOrderInfo.class) {

                        @Override
                        public void onDatasResponse(List<ConfirmOrderInfo> datas) {
                            // Only the first returned ConfirmOrderInfo reaches the view; an empty
                            // or null list leaves it untouched.
                            if (datas != null && datas.size() > 0) {
                                mGoodsListView.setConfirmOrderInfo(datas.get(0));
                            }
                        }
                    }, new VolleyErrorListener(mGoodsListView, "确认订单"));
            ZmVolley.request(request, mGoodsListView.getRequestTag());
        }
    }
}
