/*
 * Shows the "探员说" feed as a two-column grid of goods reviews for the current city, by filling in
 * the hooks of GoodsTalkListFragment (layout manager, adapter, request URL and parameters, and the
 * title bar). The request reads location, city id and user id from MyApplication and API each time
 * it is built, so a refresh picks up whatever values they hold at that moment. Otto subscribers
 * reload the list when a city or login event arrives and update a review's like state when a talk
 * event arrives. The first load is held back until a city id is known.
 */
package cn.melvirio.totorodetective.ui.second;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.adapter.GoodsTalkListGridAdapter;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.CityList;
import cn.melvirio.totorodetective.bean.GoodsTalkList;
import cn.melvirio.totorodetective.event.LoginEvent;
import cn.melvirio.totorodetective.event.OrderEvent;
import cn.melvirio.totorodetective.event.TalkEvent;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.ui.first.activity.CityListActivity;
import cn.melvirio.totorodetective.ui.first.activity.SearchActivity;
import cn.melvirio.totorodetective.ui.first.fragment.GoodsTalkListFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.GridItemDecoration2;
import com.squareup.otto.Subscribe;

import java.util.Map;

/**
 * 发现Fragment
 */

public class SecondFragment extends GoodsTalkListFragment {

    private DefaultTitlebar topView;

    @Override
    public void setRefreshView() {
        // Six dp is converted to pixels for this screen's density and applied on all four sides of
        // the list, giving an outer margin around the grid.
        int padding = AtyUtils.dip2px(mActivity, 6);
        recyclerView.setPadding(padding, padding, padding, padding);
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        // Two vertical columns whose items may differ in height; each new item goes into whichever
        // column is currently shorter.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        // 分隔线只创建，不返回使用
        GridItemDecoration2 divider = new GridItemDecoration2(mActivity, adapter, true);
        divider.setDecorationColor(Color.TRANSPARENT);
        return null;
    }

    @Override
    public BaseQuickAdapter<GoodsTalkList, BaseViewHolder> initAdapter() {
        // The adapter is built over the inherited dataList, so pages the base class loads into
        // that list are what the grid shows. Clicks on item child views go back to this fragment
        // through the listener its base class provides.
        GoodsTalkListGridAdapter mAdapter = new GoodsTalkListGridAdapter(0, dataList);
        mAdapter.setOnItemChildClickListener(this);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        return API.areaEvaluate;
    }

    @Override
    public Map<String, String> setParams() {
        // The user token map from API is the base, and the fields below are added to it.
        Map<String, String> map = API.getUserTokenMap();
        map.put("longitude", MyApplication.longitude + "");
        map.put("latitude", MyApplication.latitude + "");
        // Numbers become strings by concatenation, so pageindex 2 with a PAGE_SIZE of 10 is sent
        // as "2" and "10".
        map.put("pageNo", pageindex + "");
        map.put("pageSize", PAGE_SIZE + "");
        // The area comes from the application-wide city id, which initData requires to be
        // non-empty before the first load.
        map.put("area", MyApplication.local_city_id);// 区域
        map.put("quality", "1");
        map.put("likeUser", API.getUserId());// 喜欢人
        return map;
    }

    @Override
    public void initTopView() {
        // initTopView can run more than once, so any earlier bar is taken out of topLayout first;
        // otherwise the bars would stack.
        if (topView != null) {
            topLayout.removeView(topView);
            topView = null;
        }
        // The back slot shows the current city name and opens the city list, and the menu slot
        // opens search.
        topView = new DefaultTitlebar.Builder(mActivity)
                .setTitle("探员说")
                .setLineHeight(0)
                .setBackText(MyApplication.local_city_name)
                .setBackListener(new BaseTitlebar.OnClickBackListener() {
                    @Override
                    public void onClickBack(View v) {
                        startActivity(new Intent(mActivity, CityListActivity.class));
                    }
                })
                .setMenuImage(R.drawable.icon_search)
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        startActivity(new Intent(mActivity, SearchActivity.class));
                    }
                }).create();
        // The city label gets a down-arrow on its right, 4 dp from the text, so it reads as a city
        // picker.
        topView.tv_back.setTextSize(16);
        topView.tv_back.setCompoundDrawablePadding(AtyUtils.dip2px(mActivity, 4));
        topView.tv_back.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.city_down, 0);
        topView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
        AtyUtils.setPaddingTop(mActivity, topView);
        topLayout.addView(topView);
    }

    /**
     * Called through Otto when a CityList is posted. The label shows city.cityName, but the reload
     * reads MyApplication.local_city_id, so the list reflects whatever id that field holds when
     * refresh runs.
     */
    @Subscribe
    public void updateCityList(CityList city) {
        // The bar may not be built yet when the event arrives; in that case only the reload
        // happens.
        if (topView != null) {
            topView.tv_back.setText(city.cityName);
        }
        refresh();
    }

    @Override
    public void initData() {
        // TextUtils.isEmpty treats both null and "" as empty, so no request is sent without a
        // city. A later city event can still load the list through refresh.
        if (!TextUtils.isEmpty(MyApplication.local_city_id)) {
            super.initData();
        }
    }

    @Subscribe
    public void updateLoginEvent(LoginEvent event) {
        // After login, the token and the likeUser id in the parameters change, so the list is
        // fetched again.
        refresh();
    }

    @Subscribe
    public void updateOrderEvent(OrderEvent event) {
        switch (event.type) {
            case 2:
                break;
        }
    }

    @Subscribe
    public void updateTalkEvent(TalkEvent event) {
        // Type 1 marks the review with event.id as liked and type 2 as not liked, passing
        // event.likeId along; any other type is ignored.
        switch (event.type) {
            case 1:
                addPraiseSuccess(event.id, true, event.likeId);
                break;
            case 2:
                addPraiseSuccess(event.id, false, event.likeId);
                break;
        }
    }
}
