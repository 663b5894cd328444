/*
 * Presenter for the login screen, built on the verification-code presenter, that runs phone-code
 * login and third-party login. Both flows show a loading state on the LoginView, send a
 * ZmStringRequest tagged with the view's request tag, and hand the first returned UserInfo to the
 * view. Third-party login also reports back when API.filterJson does not accept the server's
 * reply, passing null user info so the view can act on that case.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.UserInfo;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.LoginView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class LoginPresenter extends VerifyCodePresenter {

    /**
     * Held only while a LoginView is attached; both login methods do nothing while it is null.
     */
    protected LoginView mLoginView;

    @Override
    public void onAttach(IBaseView iBaseView) {
        super.onAttach(iBaseView);
        if (iBaseView instanceof LoginView) {
            mLoginView = (LoginView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mLoginView != null) {
            mLoginView = null;
        }
    }

    /**
     * 登录
     *
     * @param phone
     * @param pwd
     */
    public void login(String phone, String pwd) {
        if (mLoginView != null) {
            mLoginView.showLoading("正在登录...");
            // The pwd argument is sent as phoneCode to API.register, together with the phone
            // number and an empty invite code.
            Map<String, String> params = API.getUserTokenMap();
            params.put("phone", phone);
            params.put("phoneCode", pwd);
            params.put("inviteCode", "");
            ZmStringRequest request = new ZmStringRequest(API.register, params,
                    new VolleyDatasListener<UserInfo>(mLoginView, "登录", 2, UserInfo.class) {

                        @Override
                        public void onDatasResponse(List<UserInfo> datas) {
                            // Only the first UserInfo is passed on; an empty list leaves the view
                            // without a success callback.
                            if (datas != null && datas.size() > 0) {
                                mLoginView.loginSuccess(datas.get(0));
                            }
                        }
                    }, new VolleyErrorListener(mLoginView, "登录", "登录失败，请稍后再试！"));
            ZmVolley.request(request, mLoginView.getRequestTag());
        }
    }

    /**
     * 第三方登录
     *
     * @param type
     * @param userId
     * @param nickName
     * @param userPic
     * @param userGender
     */
    public void thirdLogin(final int type, final String userId, final String nickName, final String userPic, final String userGender) {
        if (mLoginView != null) {
            mLoginView.showLoading("正在登录...");
            Map<String, String> params = API.getUserTokenMap();
            // Only the third-party user id goes to the server, under the key wx; type and userId
            // are kept by the closure and passed back in the callback.
            params.put("wx", userId);
            ZmStringRequest request = new ZmStringRequest(API.hasBD, params,
                    new VolleyDatasListener<UserInfo>(mLoginView, "三方登录", 2, UserInfo.class) {

                        @Override
                        public void onDatasResponse(List<UserInfo> datas) {
                            if (datas != null && datas.size() > 0) {
                                mLoginView.thirdLoginSuccess(type, userId, datas.get(0));
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            if (API.filterJson(response)) {
                                super.onResponse(response);
                            } else {
                                // Because the listener's own handling is skipped on this branch,
                                // the loading shown before the request is dismissed here, and the
                                // view then gets null user info with the same type and id.
                                mLoginView.dismissLoading();
                                mLoginView.thirdLoginSuccess(type, userId, null);
                            }
                        }
                    }, new VolleyErrorListener(mLoginView, "三方登录", "登录失败，请稍后再试！"));
            ZmVolley.request(request, mLoginView.getRequestTag());
        }
    }
}
