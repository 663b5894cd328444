/*
 * Presenter that fetches unread message counts for a MessageView. While a view is attached,
 * getMessageCount posts the user id to API.getMsgTypeList and passes the first returned
 * MessageCount to the view. With no view attached it sends nothing.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.MessageCount;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.MessageView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class MessagePresenter extends BasePresenter {

    /**
     * Set only if the attached view implements MessageView, and cleared on detach.
     */
    protected MessageView mMessageView;

    @Override
    public void onAttach(IBaseView iBaseView) {
        if (iBaseView instanceof MessageView) {
            mMessageView = (MessageView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        if (mMessageView != null) {
            mMessageView = null;
        }
    }

    /**
     * 获取未读消息数量
     */
    public void getMessageCount() {
        if (mMessageView != null) {
            Map<String, String> params = API.getUserTokenMap();
            params.put("userId", API.getUserId());
            ZmStringRequest request = new ZmStringRequest(API.getMsgTypeList, params,
                    new VolleyDatasListener<MessageCount>(mMessageView, "未读消息", MessageCount.class) {

                        @Override
                        public void onDatasResponse(List<MessageCount> datas) {
                            // An empty or null list leaves the view's count unchanged.
                            if (datas != null && datas.size() > 0) {
                                mMessageView.setMessageCount(datas.get(0));
                            }
                        }
                    }, new VolleyErrorListener(mMessageView, "未读消息"));
            ZmVolley.request(request, mMessageView.getRequestTag());
        }
    }
}
