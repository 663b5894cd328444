/*
 * Shows the order screen: a TabLayout over a ViewPager holding three OrderListFragment pages, plus
 * a tip banner whose text comes from the server. initView looks up the views and starts the coin
 * request, and initData builds the pages, so initView has to run first because it assigns
 * viewPager and tabLayout. Tapping the banner hides it and notifyData shows it again.
 */
package cn.melvirio.totorodetective.ui.third;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.base.BaseFragment;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.ui.third.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 订单Fragment
 */

public class ThirdFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> listFragment;
    private TextView tv_order_tip;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout params from the XML are
        // not applied here.
        return inflater.inflate(R.layout.fragment_third, null);
    }

    @Override
    public void initView(View view) {
        AtyUtils.setPaddingTop(mActivity, view.findViewById(R.id.mView));
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tv_order_tip = (TextView) view.findViewById(R.id.tv_order_tip);
        // Dismissing the tip only hides it; notifyData is what makes it visible again.
        tv_order_tip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_order_tip.setVisibility(View.GONE);
            }
        });
        getEvaluateMaxCoin();
    }

    /**
     * Sends a token-only request tagged with REQUEST_TAG. The listener gets the response as a list
     * of strings and uses the first one; the error listener gets the same label.
     */
    private void getEvaluateMaxCoin() {
        Map<String, String> map = API.getUserTokenMap();
        ZmStringRequest request = new ZmStringRequest(API.getEvaluateMaxCoin, map,
                new VolleyDatasListener<String>(this, "评论奖励的最高金币数", String.class) {

                    @Override
                    public void onDatasResponse(List<String> datas) {
                        // If the list is null or empty, the banner keeps its layout text. For
                        // ["50"], it shows "带图评价最高得50金币！".
                        if (datas != null && datas.size() > 0) {
                            tv_order_tip.setText("带图评价最高得" + datas.get(0) + "金币！");
                        }
                    }
                }, new VolleyErrorListener(this, "评论奖励的最高金币数"));
        ZmVolley.request(request, REQUEST_TAG);
    }

    @Override
    public void initData() {
        // Titles are matched to pages by index, so this order has to stay in step with
        // listFragment below.
        List<String> listTitle = new ArrayList<String>();
        listTitle.add("全部订单");
        listTitle.add("待使用");
        listTitle.add("待评价");

        listFragment = new ArrayList<Fragment>();
        // Each page gets the value 0, 1 or 4 in the same position as its title.
        listFragment.add(new OrderListFragment(0));
        listFragment.add(new OrderListFragment(1));
        listFragment.add(new OrderListFragment(4));
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
        // The tabs are built from the pager adapter's page titles and stay in sync with swipes.
        tabLayout.setupWithViewPager(viewPager);
        // Posting waits until the TabLayout has been laid out, so the indicator adjustment works
        // on tab views that have already been measured.
        tabLayout.post(new Runnable() {

            @Override
            public void run() {
                AtyUtils.setTabLayoutIndicator(tabLayout, 12, 12);
            }
        });
    }

    @Override
    public void notifyData() {
        tv_order_tip.setVisibility(View.VISIBLE);
    }
}
