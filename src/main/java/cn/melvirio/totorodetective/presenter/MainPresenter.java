/*
 * Presenter for the main screen that extends the city-list presenter and replaces its version
 * check. getVersion requests the newest version record for systemtype 1 from the given URL. It
 * then converts that record into the framework's AppVersion for the inherited version view.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.bean.AppVersion;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.MyAppVersion;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.MainView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class MainPresenter extends CityListPresenter {

    /**
     * Kept only while a MainView is attached; getVersion relies on the inherited mVersionView
     * instead.
     */
    protected MainView mMainView;

    @Override
    public void onAttach(IBaseView iBaseView) {
        super.onAttach(iBaseView);
        if (iBaseView instanceof MainView) {
            mMainView = (MainView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mMainView != null) {
            mMainView = null;
        }
    }

    @Override
    public void getVersion(String url) {
        if (mVersionView != null) {
            Map<String, String> params = API.getUserTokenMap();
            params.put("systemtype", "1");
            ZmStringRequest request = new ZmStringRequest(url, params,
                    new VolleyDatasListener<MyAppVersion>(mVersionView, "版本更新", MyAppVersion.class) {

                        @Override
                        public void onDatasResponse(List<MyAppVersion> datas) {
                            if (datas != null && datas.size() > 0) {
                                MyAppVersion data = datas.get(0);
                                AppVersion version = new AppVersion();
                                version.AndroidTitle = "发现新版本";
                                version.AndroidContents = data.updateContent;
                                // versionNumber must hold a decimal integer, because
                                // Integer.parseInt throws NumberFormatException otherwise; for
                                // example "12" becomes version 12.
                                version.AndroidVersion = Integer.parseInt(data.versionNumber);
                                // The update is never marked as forced here.
                                version.AndroidIsUpdate = false;
                                // The server's url is joined onto API.IP to form the download
                                // location.
                                version.AndroidFilePath = API.IP + data.url;
                                version.AndroidUpdTime = data.updateTime;
                                mVersionView.setVersion(version);
                            }
                        }


                    }, new VolleyErrorListener(mVersionView, "版本更新"));
            ZmVolley.request(request, mVersionView.getRequestTag());
        }
    }
}
