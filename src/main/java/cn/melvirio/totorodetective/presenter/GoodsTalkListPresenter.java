/*
 * Presenter for a goods comment list that extends the pull-to-refresh Volley presenter with a like
 * and unlike request. The view is kept only while a GoodsTalkListView is attached. Request results
 * are broadcast as TalkEvent posts on the BusProvider bus instead of being handed to the view, so
 * any subscriber can react.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.PullToRefreshVolleyPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.event.TalkEvent;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.GoodsTalkListView;

import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class GoodsTalkListPresenter extends PullToRefreshVolleyPresenter {

    /**
     * Null until a matching view attaches and again after detach; addPraise sends nothing while it
     * is null.
     */
    protected GoodsTalkListView mGoodsTalkListView;

    @Override
    public void onAttach(IBaseView iBaseView) {
        super.onAttach(iBaseView);
        if (iBaseView instanceof GoodsTalkListView) {
            mGoodsTalkListView = (GoodsTalkListView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mGoodsTalkListView != null) {
            mGoodsTalkListView = null;
        }
    }

    /**
     * 点赞或者取消点赞
     *
     * @param id
     * @param isPraise
     */
    public void addPraise(final String id, final boolean isPraise) {
        if (mGoodsTalkListView != null) {
            Map<String, String> params = API.getUserTokenMap();
            params.put("userId", API.getUserId());
            // The two endpoints name the same id differently: liking sends it as id to API.love,
            // and unliking sends it as evaluateId to API.unEvaluateLove.
            if (isPraise) {
                params.put("id", id);
            } else {
                params.put("evaluateId", id);
            }
            ZmStringRequest request = new ZmStringRequest(isPraise ? API.love
                    : API.unEvaluateLove, params,
                    new VolleySuccessListener(mGoodsTalkListView, "点赞/取消点赞", 3) {
                        @Override
                        public void onSuccessResponse(String result) {
                            String likeId = "";
                            if (isPraise) {
                            }
                            // Type 1 reports a like and type 2 an unlike for the given id.
                            BusProvider.getInstance().post(new TalkEvent(isPraise ? 1 : 2, id, likeId));
                        }
                    }, new VolleyErrorListener(mGoodsTalkListView, "点赞/取消点赞", isPraise ? "点赞失败，请稍后再试！" : "取消点赞失败，请稍后再试！"));
            ZmVolley.request(request, mGoodsTalkListView.getRequestTag());
        }
    }
}
