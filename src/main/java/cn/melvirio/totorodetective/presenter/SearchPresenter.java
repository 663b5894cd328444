/*
 * Presenter that loads the hot-search keywords for a SearchView from API.keyword, sending only the
 * token map. The first returned HotSearch's keyword field is converted with API.getImageList and
 * handed to the view.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.HotSearch;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.SearchView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class SearchPresenter extends BasePresenter {

    /**
     * Cleared on detach, which is why the response handler checks it again.
     */
    protected SearchView mSearchView;

    @Override
    public void onAttach(IBaseView iBaseView) {
        if (iBaseView instanceof SearchView) {
            mSearchView = (SearchView) iBaseView;
        }
    }

    @Override
    public void onDetach() {
        if (mSearchView != null) {
            mSearchView = null;
        }
    }

    /**
     * 获取热门搜索
     */
    public void getHotSearch() {
        if (mSearchView != null) {
            Map<String, String> params = API.getUserTokenMap();
            ZmStringRequest request = new ZmStringRequest(API.keyword, params,
                    new VolleyDatasListener<HotSearch>(mSearchView, "热门搜索", HotSearch.class) {

                        @Override
                        public void onDatasResponse(List<HotSearch> datas) {
                            if (datas != null && datas.size() > 0) {
                                // The view may detach between sending the request and the reply
                                // arriving, so the field is checked again before use.
                                if (mSearchView != null) {
                                    // Only the first HotSearch is read, and its keyword value is
                                    // converted by API.getImageList into the list that
                                    // setHotSearch takes.
                                    mSearchView.setHotSearch(API.getImageList(datas.get(0).keyword));
                                }
                            }
                        }
                    }, new VolleyErrorListener(mSearchView, "热门搜索"));
            ZmVolley.request(request, mSearchView.getRequestTag());
        }
    }
}
