/*
 * Home tab: a paged goods list inherited from GoodsListFragment, topped by a city and search title
 * bar and a banner header. setParams fills each page request with the user token, location,
 * current city and page number. initData does nothing until a city is known and fetches banners
 * only with the first page. Otto events for city changes and login trigger a refresh, and goods
 * events patch single rows through the inherited update methods.
 */
package cn.melvirio.totorodetective.ui.first;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.BannerList;
import cn.melvirio.totorodetective.bean.CityList;
import cn.melvirio.totorodetective.bean.GoodsList;
import cn.melvirio.totorodetective.event.GoodsEvent;
import cn.melvirio.totorodetective.event.LoginEvent;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.presenter.FirstPresenter;
import cn.melvirio.totorodetective.ui.WebViewActivity;
import cn.melvirio.totorodetective.ui.first.activity.CityListActivity;
import cn.melvirio.totorodetective.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.totorodetective.ui.first.activity.SearchActivity;
import cn.melvirio.totorodetective.ui.first.activity.ShopDetailsActivity;
import cn.melvirio.totorodetective.ui.first.fragment.GoodsListFragment;
import cn.melvirio.totorodetective.utils.BannerImageLoader;
import cn.melvirio.totorodetective.view.FirstView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.view.BannerViewPager;

import java.util.List;
import java.util.Map;

public class FirstFragment extends GoodsListFragment implements FirstView {

    private DefaultTitlebar topView;
    private View headerView;
    private Banner mBanner;
    private BannerViewPager viewPager;

    @Override
    public String setUrl() {
        return "https://server.example/jeesite/app/lcat/goods/showlist";
    }

    @Override
    public Map<String, String> setParams() {
        // pageindex and PAGE_SIZE come from the base list, so each request carries the page being
        // loaded; the keyword is always sent empty here.
        Map<String, String> map = API.getUserTokenMap();
        map.put("longitude", MyApplication.longitude + "");
        map.put("latitude", MyApplication.latitude + "");
        map.put("pageNo", pageindex + "");
        map.put("pageSize", PAGE_SIZE + "");
        map.put("area", MyApplication.local_city_id);
        map.put("userId", API.getUserId());
        map.put("keyword", "");
        map.put("OS", "app");
        return map;
    }

    @Override
    public void initTopView() {
        // Removing the old bar first stops repeated calls from stacking title bars in topLayout.
        if (topView != null) {
            topLayout.removeView(topView);
            topView = null;
        }
        topView = new DefaultTitlebar.Builder(mActivity)
                .setTitle("龙猫探员")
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
        // Turns the back text into a city selector: larger text with a down arrow drawn 4dp to its
        // right. Tapping it opens the city picker, and the menu icon opens search.
        topView.tv_back.setTextSize(16);
        topView.tv_back.setCompoundDrawablePadding(AtyUtils.dip2px(mActivity, 4));
        topView.tv_back.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.city_down, 0);
        topView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
        AtyUtils.setPaddingTop(mActivity, topView);
        topLayout.addView(topView);
    }

    @Subscribe
    public void updateCityList(CityList city) {
        // The label takes its name from the event, but the refresh builds its request from
        // MyApplication.local_city_id. The list therefore follows whatever city the application
        // holds when refresh runs.
        if (topView != null) {
            topView.tv_back.setText(city.cityName);
        }
        refresh();
    }

    @Override
    public void initHeaderView(BaseQuickAdapter<GoodsList, BaseViewHolder> adapter) {
        // Same replace-before-add rule as the title bar, so the adapter never holds two banner
        // headers.
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_first_header, null);
        mBanner = (Banner) headerView.findViewById(R.id.mBanner);
        // Kept because setBannerList resizes and spaces this pager, which needs the banner layout
        // to contain bannerViewPager.
        viewPager = (BannerViewPager) mBanner.findViewById(R.id.bannerViewPager);
        adapter.addHeaderView(headerView);
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new FirstPresenter();
    }

    @Override
    public void initData() {
        // Without a city id neither banners nor goods load, so the list stays empty until a city
        // is set.
        if (!TextUtils.isEmpty(MyApplication.local_city_id)) {
            // Banners are fetched only with the first page, so loading further pages does not
            // reload the header.
            if (pageindex == 1) {
                ((FirstPresenter) mPresenter).getBannerList();
            }
            super.initData();
        }
    }

    @Override
    public void setBannerList(final List<BannerList> banners) {
        if (banners != null && banners.size() > 0) {
            // Scales 40 units of a 750-unit-wide design to the screen: on a 1080 px screen
            // 1080*40/750 = 57.6, truncated to 57 px. The gap between pages is then 57/2 = 28 px.
            int margin = AtyUtils.getScreenWidth(mActivity) * 40 / 750;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            params.setMargins(margin, 0, margin, 0);
            viewPager.setLayoutParams(params);
            // An offscreen limit equal to the banner count keeps every page created rather than
            // rebuilt while swiping.
            viewPager.setOffscreenPageLimit(banners.size());
            viewPager.setPageMargin(margin / 2);
            mBanner.setImages(banners).setImageLoader(new BannerImageLoader(R.layout.item_banner_main)).setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    final BannerList data = banners.get(position);
                    // dependType picks the target screen, each given dependId: "0" opens a shop,
                    // "1" a goods item and "2" the activity-details web page. Any other value
                    // makes the click do nothing.
                    if (TextUtils.equals(data.dependType, "0")) {
                        startActivity(new Intent(mActivity, ShopDetailsActivity.class).putExtra("id", data.dependId));
                    } else if (TextUtils.equals(data.dependType, "1")) {
                        startActivity(new Intent(mActivity, GoodsDetailsActivity.class).putExtra("id", data.dependId));
                    } else if (TextUtils.equals(data.dependType, "2")) {
                        startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 5).putExtra("id", data.dependId));
                    }
                }
            }).start();
        }
    }

    /*************************** 更新商品列表事件 ***************************/
    /* 1 砍价更新 2 收藏更新 3 取消收藏更新*/
    @Subscribe
    public void updateGoodsEvent(GoodsEvent event) {
        // Types 1 to 3 update the matching row in place instead of reloading; 2 and 3 differ only
        // in the collect flag passed.
        switch (event.type) {
            case 1:
                bargainGoodsSuccess(event.id, event.price, event.bargainId, event.bargainCount);
                break;
            case 2:
                addCollectSuccess(event.id, event.collectId, true);
                break;
            case 3:
                addCollectSuccess(event.id, event.collectId, false);
                break;
            default:
                break;
        }
    }

    /*************************** 更新登录事件 ***************************/
    @Subscribe
    public void updateLoginEvent(LoginEvent loginEvent) {
        // Login changes the token and user id that setParams sends, so the list is refreshed.
        refresh();
    }

}
