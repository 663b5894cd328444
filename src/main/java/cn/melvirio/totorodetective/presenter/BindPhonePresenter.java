/*
 * Binds a phone number to the account identified by a WeChat open id. bindPhone posts the phone,
 * the verification code and the open id. On success it passes the submitted phone and the first
 * returned UserInfo to the view. VerifyCodePresenter's onAttach and onDetach run first, so its
 * view reference is managed along with this one.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.UserInfo;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.BindPhoneView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class BindPhonePresenter extends VerifyCodePresenter {

    protected BindPhoneView mBindPhoneView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof BindPhoneView) {
            mBindPhoneView = (BindPhoneView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mBindPhoneView != null) {
            mBindPhoneView = null;
        }
    }

    /**
     * 绑定手机号码
     */
    public void bindPhone(String open_id, final String phone, String code) {
        // The phone parameter is final because the callback captures it. The view therefore
        // receives the number it submitted, not one read from the response.
        if (mBindPhoneView != null) {
            mBindPhoneView.showLoading("正在绑定手机号...");
            Map<String, String> map = API.getUserTokenMap();
            map.put("phone", phone);// 手机号
            map.put("phoneCode", code);// 验证码
            map.put("wx", open_id);// 微信唯一标识码
            ZmStringRequest request = new ZmStringRequest("https://api.totoro.example/jeesite/app/lcat/user/wxBD", map,
                    new VolleyDatasListener<UserInfo>(mBindPhoneView, "绑定手机号", 3, UserInfo.class) {

                        @Override
                        public void onDatasResponse(List<UserInfo> datas) {
                            // A null or empty user list means bindPhoneSuccess is never called.
                            if (datas != null && datas.size() > 0) {
                            	mBindPhoneView.bindPhoneSuccess(phone, datas.get(0));
                            }
                        }
                    }, new VolleyErrorListener(mBindPhoneView, "绑定手机号", "绑定手机号失败，请稍后再试！"));
            ZmVolley.request(request, mBindPhoneView.getRequestTag());
        }
    }



}
