/*
 * Lets the user pick a city from a three-column grid that the presenter loads, and shows the
 * currently stored city in a small header grid above the full list. Picking a city marked open
 * stores its id and name in the shared MyApplication fields, posts it on the event bus, returns it
 * as the activity result and closes the screen. The presenter asks the server to change the area
 * only when the user is logged in. While no city id is stored, both the title bar back arrow and
 * the hardware back key are blocked with a toast, so the user cannot leave without choosing. The
 * RecyclerView is built in initContent, given its layout manager in initView and filled once the
 * presenter calls setCityList.
 */
package cn.melvirio.totorodetective.ui.first.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.melvirio.aframework.bean.AppVersion;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.adapter.CityListAdapter;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.bean.CityList;
import cn.melvirio.totorodetective.presenter.CityListPresenter;
import cn.melvirio.totorodetective.view.CityListView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

public class CityListActivity extends BaseActivity<CityListPresenter> implements CityListView, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private CityListAdapter adapter;
    /**
     * Full list received from the presenter; onItemClick indexes it with the position the main
     * adapter reports.
     */
    private List<CityList> dataList;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("选择城市")
                .setLineHeight(0)
                .setBackImage(R.drawable.back_black)
                .setBackListener(new BaseTitlebar.OnClickBackListener() {
                    @Override
                    public void onClickBack(View v) {
                        // An empty stored city id means no city has been chosen yet, so the arrow
                        // only shows a toast and the screen stays open.
                        if (TextUtils.isEmpty(MyApplication.local_city_id)) {
                            AtyUtils.showShort(mActivity, "请选择城市", false);
                        } else {
                            finish();
                        }
                    }
                })
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // The list is created in code rather than from a layout, with 8dp converted to pixels and
        // applied as padding on every side.
        recyclerView = new RecyclerView(mActivity);
        recyclerView.setBackgroundColor(Color.WHITE);
        int padding = AtyUtils.dip2px(mActivity, 8);
        recyclerView.setPadding(padding, padding, padding, padding);
        setContent(recyclerView);
    }

    @Override
    public void initView() {
        super.initView();
        // Depends on initContent having created recyclerView first; three columns match the header
        // grid.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
    }

    @Override
    public CityListPresenter initPresenter() {
        return new CityListPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getCityList();
    }

    @Override
    public void setCityList(List<CityList> datas) {
        // A null or empty result returns before any adapter is set, so the screen stays blank.
        if (datas == null || datas.size() <= 0) {
            return;
        }
        dataList = datas;

        List<CityList> cityList;
        // 将当前的城市设为第一个
        cityList = new ArrayList<CityList>();
        // Copies only the first entry whose id equals the stored city id into cityList, so the
        // header shows at most one city; if none matches, the header grid is empty.
        for (int i = 0; i < datas.size(); i++) {
            CityList data = datas.get(i);
            if (TextUtils.equals(data.id, MyApplication.local_city_id)) {
                cityList.add(data);
                break;
            }
        }

        // The main adapter gets the whole list, so the current city also appears in the main grid
        // below the header.
        adapter = new CityListAdapter(0, dataList);
        adapter.setOnItemClickListener(this);
        initHeaderView(adapter, cityList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void changeAreaSuccess(String area_id) {

    }

    /**
     * The header holds its own nested grid and adapter; only the main adapter has onItemClick
     * registered.
     */
    private void initHeaderView(CityListAdapter adapter, List<CityList> cityList) {
        View headerView = View.inflate(mActivity, R.layout.activity_city_list_header, null);

        RecyclerView rv_local_city = headerView.findViewById(R.id.rv_local_city);
        rv_local_city.setLayoutManager(new GridLayoutManager(mActivity, 3));
        CityListAdapter mAdapter = new CityListAdapter(0, cityList);
        rv_local_city.setAdapter(mAdapter);

        adapter.addHeaderView(headerView);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CityList city = dataList.get(position);
        // Only the value "1" counts as open; any other value shows a toast and keeps the screen
        // open.
        if (TextUtils.equals(city.isOpen, "1")) {// 1已开通
            if (isLogin()) {
                mPresenter.changeArea(city.id);
            }
            // The shared fields are updated whether or not the server-side change was requested,
            // so a logged-out choice still counts locally.
            MyApplication.local_city_id = city.id;
            MyApplication.local_city_name = city.cityName;
            // Bus subscribers receive the CityList object, and the caller also gets it through the
            // "city" extra on RESULT_OK.
            BusProvider.getInstance().post(city);
            setResult(RESULT_OK, new Intent().putExtra("city", city));
            finish();
        } else {
            AtyUtils.showShort(mActivity, "当前城市未开通，\n请选择其他城市。", true);
        }
    }

    @Override
    public void setVersion(AppVersion data) {

    }

    /**
     * Returning true consumes the back key while no city id is stored; otherwise the key falls
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(MyApplication.local_city_id)) {
                AtyUtils.showShort(mActivity, "请选择城市", false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
