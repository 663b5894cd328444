/*
 * Shows one goods item chosen by the "id" extra, along with its store, its talk posts and a list
 * of recommended goods. After initIntent and initView have bound the views, initData sends three
 * requests to the presenter. The presenter answers through setGoodsDetails, setGoodsTalkList and
 * setRecommendGoodsList, and these fill the views and adapters. Taps go through onClick and
 * onItemChildClick to the presenter or to other activities. The results come back through
 * addCollectSuccess, addPraiseSuccess and bargainGoodsSuccess, through the Otto @Subscribe
 * handlers, or through onActivityResult and updateLoginEvent, which fetch the details again. These
 * paths share dataBean, talkList, goodsList and the isCollectDetails flag.
 */
package cn.melvirio.totorodetective.ui.first.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.adapter.GoodsListAdapter;
import cn.melvirio.totorodetective.adapter.GoodsTalkListLinearAdapter;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.bean.ConfirmOrderInfo;
import cn.melvirio.totorodetective.bean.GoodsDetails;
import cn.melvirio.totorodetective.bean.GoodsList;
import cn.melvirio.totorodetective.bean.GoodsSetMeal;
import cn.melvirio.totorodetective.bean.GoodsTalkList;
import cn.melvirio.totorodetective.bean.ShopList;
import cn.melvirio.totorodetective.dialog.ChooseMapDialog;
import cn.melvirio.totorodetective.dialog.ShareGoodsListDialog;
import cn.melvirio.totorodetective.event.GoodsEvent;
import cn.melvirio.totorodetective.event.LoginEvent;
import cn.melvirio.totorodetective.event.TalkEvent;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.presenter.GoodsDetailsPresenter;
import cn.melvirio.totorodetective.ui.third.activity.AddGoodsTalkActivity;
import cn.melvirio.totorodetective.view.GoodsDetailsView;
import cn.melvirio.totorodetective.widget.HeightWrapViewPager;

import com.anthonycr.grant.PermissionsResultAction;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hedgehog.ratingbar.RatingBar;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetailsActivity extends BaseActivity<GoodsDetailsPresenter> implements GoodsDetailsView, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    /**
     * Read once in initIntent. Every fetch, every refetch, the buy button and the "more talks"
     * screen use this id, not dataBean.id.
     */
    private String id;// 商品的id，必传
    /**
     * Stays null until the first setGoodsDetails call with non-null data. onClick returns early
     * while it is null.
     */
    private GoodsDetails dataBean;

    private View fl_view_pager;
    private HeightWrapViewPager viewPager;// 商品多张封面使用
    private TextView tv_page;

    private NestedScrollView mScrollView;
    private Banner mBanner;
    private ShineButton iv_goods_collect;// 收藏的按钮动画效果
    private TextView tv_goods_collect;// 收藏的按钮位置
    private TextView tv_goods_sales_count;// 多少人正在砍商品
    private TextView tv_goods_price;// 现价
    private TextView tv_goods_old_price;// 原价
    private TextView tv_add_talk;
    private TextView tv_buy_goods, tv_buy_finish;
    private RecyclerView rv_set_meal;// 套餐列表
    private View ll_set_meal;
    private View line_set_meal;
    private WebView mWebView1;// 商品介绍
    private View ll_web1;
    private View line_web1;
    private WebView mWebView2;// 特别声明
    private View ll_web2;
    private View line_web2;
    private WebView mWebView3;// 网红推荐
    private View ll_web3;
    private View line_web3;

    private LinearLayout ll_shop_list;
    private TextView tv_more_sales;
    private ImageView iv_shop_cover;
    private TextView tv_shop_name;
    private TextView tv_shop_distance;
    private RatingBar ratingBar;
    private TextView tv_shop_address;
    private ImageView iv_shop_map;
    private ImageView iv_shop_phone;

    private TextView tv_mores_talk;
    private RecyclerView rv_talk;
    /**
     * The same list object is handed to talkAdapter, so indexes here are data positions. Adapter
     * positions are these indexes plus the adapter's header count.
     */
    private List<GoodsTalkList> talkList;
    private GoodsTalkListLinearAdapter talkAdapter;

    private RecyclerView rv_goods;
    /**
     * Shared with goodsAdapter in the same way as talkList. getGoodsListPosition searches it to
     * map a server id back to a row.
     */
    private List<GoodsList> goodsList;
    private GoodsListAdapter goodsAdapter;

    private RelativeLayout rl_goods_title;
    private ImageView iv_goods_back, iv_goods_back2;
    private ImageView iv_goods_share, iv_goods_share2;
    private TextView tv_goods_title, tv_goods_name;

    /**
     * Created on first use. Both header share buttons and the recommended-list case with no
     * bargain count left use this one instance.
     */
    private ShareGoodsListDialog dialogShare;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        // Without an id none of the requests in initData can target an item, so the screen closes
        // at once.
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_goods_details);
    }

    @Override
    public void initView() {
        super.initView();
        AtyUtils.setPaddingTop(mActivity, findViewById(R.id.rl_goods_title));
        fl_view_pager = findViewById(R.id.fl_view_pager);
        viewPager = (HeightWrapViewPager) findViewById(R.id.viewPager);
        tv_page = (TextView) findViewById(R.id.tv_page);

        mScrollView = (NestedScrollView) findViewById(R.id.mScrollView);
        rl_goods_title = (RelativeLayout) findViewById(R.id.rl_goods_title);
        mBanner = (Banner) findViewById(R.id.mBanner);
        mBanner.setBannerStyle(BannerConfig.NUM_INDICATOR);
        tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        iv_goods_collect = (ShineButton) findViewById(R.id.iv_goods_collect);
        tv_goods_collect = (TextView) findViewById(R.id.tv_goods_collect);
        tv_goods_sales_count = (TextView) findViewById(R.id.tv_goods_sales_count);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_goods_old_price = (TextView) findViewById(R.id.tv_goods_old_price);
        tv_add_talk = (TextView) findViewById(R.id.tv_add_talk);
        tv_buy_goods = (TextView) findViewById(R.id.tv_buy_goods);
        tv_buy_finish = (TextView) findViewById(R.id.tv_buy_finish);
        rv_set_meal = (RecyclerView) findViewById(R.id.rv_set_meal);
        mWebView1 = (WebView) findViewById(R.id.mWebView1);
        API.cancelLongClick(mWebView1);
        mWebView2 = (WebView) findViewById(R.id.mWebView2);
        API.cancelLongClick(mWebView2);
        mWebView3 = (WebView) findViewById(R.id.mWebView3);
        API.cancelLongClick(mWebView3);

        tv_more_sales = (TextView) findViewById(R.id.tv_more_sales);
        ll_shop_list = (LinearLayout) findViewById(R.id.ll_shop_list);
        iv_shop_cover = (ImageView) findViewById(R.id.iv_shop_cover);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_distance = (TextView) findViewById(R.id.tv_shop_distance);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
        iv_shop_map = (ImageView) findViewById(R.id.iv_shop_map);
        iv_shop_phone = (ImageView) findViewById(R.id.iv_shop_phone);

        tv_mores_talk = (TextView) findViewById(R.id.tv_mores_talk);
        rv_talk = (RecyclerView) findViewById(R.id.rv_talk);
        rv_goods = (RecyclerView) findViewById(R.id.rv_goods);

        iv_goods_back = (ImageView) findViewById(R.id.iv_goods_back);
        iv_goods_share = (ImageView) findViewById(R.id.iv_goods_share);
        iv_goods_share2 = (ImageView) findViewById(R.id.iv_goods_share2);
        iv_goods_back2 = (ImageView) findViewById(R.id.iv_goods_back2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// android 4.4支持修改状态栏，这里适配沉浸式状态栏
            int h = AtyUtils.getStatusHeight(mActivity);
            RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) iv_goods_back.getLayoutParams();
            // setMargins overwrites all four margins, so any left, right or bottom margin from the
            // layout is reset to 0. Only the top margin becomes the status bar height h.
            p1.setMargins(0, h, 0, 0);
            iv_goods_back.setLayoutParams(p1);
            RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) iv_goods_share.getLayoutParams();
            p2.setMargins(0, h, 0, 0);
            iv_goods_share.setLayoutParams(p2);
        }

        ll_set_meal = findViewById(R.id.ll_set_meal);
        line_set_meal = findViewById(R.id.line_set_meal);
        ll_web1 = findViewById(R.id.ll_web1);
        line_web1 = findViewById(R.id.line_web1);
        ll_web2 = findViewById(R.id.ll_web2);
        line_web2 = findViewById(R.id.line_web2);
        ll_web3 = findViewById(R.id.ll_web3);
        line_web3 = findViewById(R.id.line_web3);

        rv_set_meal.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_talk.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_talk.addItemDecoration(new ListItemDecoration(mActivity));
        rv_goods.setLayoutManager(new LinearLayoutManager(mActivity));


        // This starting state matches what the scroll listener produces at scrollY 0: second icons
        // and title hidden, background alpha 0.
        iv_goods_back2.setVisibility(View.INVISIBLE);
        iv_goods_share2.setVisibility(View.INVISIBLE);
        tv_goods_title.setVisibility(View.INVISIBLE);
        // mutate() gives this view its own drawable state. Changing the alpha then does not change
        // other views that load the same background resource.
        rl_goods_title.getBackground().mutate().setAlpha(0);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 标题栏背景透明度随滚动距离变化，超过1020完全显示
                if (scrollY > 1020) {
                    iv_goods_back2.setVisibility(View.VISIBLE);
                    iv_goods_share2.setVisibility(View.VISIBLE);
                    tv_goods_title.setVisibility(View.VISIBLE);
                    rl_goods_title.getBackground().mutate().setAlpha(255);
                } else {
                    iv_goods_back2.setVisibility(View.INVISIBLE);
                    iv_goods_share2.setVisibility(View.INVISIBLE);
                    tv_goods_title.setVisibility(View.INVISIBLE);
                    // Integer division makes the fade linear. For example, scrollY 400 gives alpha
                    // 100, and scrollY 1020 still lands here and gives 255. The fade therefore
                    // reaches full opacity just as the branch above takes over, with no jump.
                    rl_goods_title.getBackground().mutate().setAlpha(scrollY / 4);
                }
            }
        });
    }

    /**
     * Set to true by the header collect buttons and to false by the recommended-list collect
     * buttons, just before addCollect is called. addCollectSuccess reads it to decide whether to
     * update dataBean or a goodsList row. Only the last value written counts, and this includes
     * collect events that arrive through updateGoodsEvent.
     */
    private boolean isCollectDetails;

    @Override
    public GoodsDetailsPresenter initPresenter() {
        return new GoodsDetailsPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // These are three separate requests. Their callbacks may come back in any order, and each
        // setter touches only its own section.
        mPresenter.getGoodsDetails(id);
        mPresenter.getGoodsTalkList(id);
        mPresenter.getRecommendGoodsList(id);
    }

    /**
     * 商品详情
     */
    @Override
    public void setGoodsDetails(GoodsDetails data) {
        dataBean = data;
        if (dataBean != null) {
            // Each path from API.getImageList gets the server base address added in front. The
            // page label starts at "1/N", so 3 images give "1/3". The listener then shows position
            // + 1, so page index 2 shows "3/3".
            List<String> imgs = API.getImageList(dataBean.goodsImg);
            if (imgs != null && imgs.size() > 0) {
                ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < imgs.size(); i++) {
                    images.add("https://app.example" + imgs.get(i));
                }
                tv_page.setText("1/" + images.size());
                viewPager.setBanner(images);
                viewPager.setOnPageSelectedListener(new HeightWrapViewPager.OnPageSelectedListener() {
                    @Override
                    public void onPageSelected(int position, int totalItem) {
                        tv_page.setText((position + 1) + "/" + totalItem);
                    }
                });
            }
            tv_goods_title.setText(dataBean.goodsName);
            tv_goods_name.setText(dataBean.goodsName);
            // A collection value of "1" means the user already collected this item. Any other
            // value, including null, shows as not collected.
            iv_goods_collect.setChecked(TextUtils.equals(dataBean.getCollection(), "1"));
            tv_goods_collect.setText(TextUtils.equals(dataBean.getCollection(), "1") ? "已收藏" : "收藏    ");
            // The remaining count is stock minus orderReserve. For example, stock 50 with 12
            // reserved shows "只剩下38个啦".
            tv_goods_sales_count.setText(dataBean.bargainNo + "人正在砍价，只剩下" + (dataBean.stock - dataBean.orderReserve) + "个啦");
            tv_goods_price.setText("¥ " + AtyUtils.get2Point(dataBean.nowPrice));
            tv_goods_old_price.setText(SpannableStringUtils.getBuilder("¥ " + AtyUtils.get2Point(dataBean.initialPrice)).setStrikethrough().create());
            // State 2 shows only the finish button, whose tap gives the "back on shelf tomorrow"
            // hint. Every other state shows the buy button.
            if (dataBean.getState() == 2) {
                tv_add_talk.setVisibility(View.GONE);
                tv_buy_goods.setVisibility(View.GONE);
                tv_buy_finish.setVisibility(View.VISIBLE);
            } else {
                tv_add_talk.setVisibility(View.VISIBLE);
                tv_buy_goods.setVisibility(View.VISIBLE);
                tv_buy_finish.setVisibility(View.GONE);
            }
            // Whichever branch ran above, the talk button ends up GONE at this point.
            tv_add_talk.setVisibility(View.GONE);
            if (dataBean.setMeal != null && dataBean.setMeal.size() > 0) {
                ll_set_meal.setVisibility(View.VISIBLE);
                line_set_meal.setVisibility(View.VISIBLE);
            } else {
                ll_set_meal.setVisibility(View.GONE);
                line_set_meal.setVisibility(View.GONE);
            }
            // The adapter is set even when setMeal is null or empty. In that case the section
            // around it was hidden just above. Each row shows "name x count" and the total price
            // with two decimals.
            rv_set_meal.setAdapter(new BaseQuickAdapter<GoodsSetMeal, BaseViewHolder>(R.layout.item_goods_set_meal, dataBean.setMeal) {
                @Override
                protected void convert(BaseViewHolder helper, GoodsSetMeal item) {
                    helper.setText(R.id.tv_meal_name, item.menuName + "x" + item.count)
                            .setText(R.id.tv_meal_price, "¥ " + AtyUtils.get2Point(item.totalPic));
                }
            });
            // Each of the three HTML sections follows the same pattern. Its header, WebView and
            // divider are hidden when the field is empty, but the HTML is loaded anyway. The
            // inline style keeps images within the view's width, and the base URL lets relative
            // image paths in the HTML resolve against the server.
            if (TextUtils.isEmpty(dataBean.goodsIntroduce)) {
                ll_web1.setVisibility(View.GONE);
                mWebView1.setVisibility(View.GONE);
                line_web1.setVisibility(View.GONE);
            } else {
                ll_web1.setVisibility(View.VISIBLE);
                mWebView1.setVisibility(View.VISIBLE);
                line_web1.setVisibility(View.VISIBLE);
            }
            mWebView1.loadDataWithBaseURL("https://app.example", "<style> img { max-width:100% ; height:auto;} </style><div style=\"margin:0 10px;\">" + dataBean.goodsIntroduce, "text/html", "UTF-8", null);
            if (TextUtils.isEmpty(dataBean.statement)) {
                ll_web2.setVisibility(View.GONE);
                mWebView2.setVisibility(View.GONE);
                line_web2.setVisibility(View.GONE);
            } else {
                ll_web2.setVisibility(View.VISIBLE);
                mWebView2.setVisibility(View.VISIBLE);
                line_web2.setVisibility(View.VISIBLE);
            }
            mWebView2.loadDataWithBaseURL("https://app.example", "<style> img { max-width:100% ; height:auto;} </style><div style=\"margin:0 10px;\">" + dataBean.statement, "text/html", "UTF-8", null);
            if (TextUtils.isEmpty(dataBean.networkCelebrityProduct)) {
                ll_web3.setVisibility(View.GONE);
                mWebView3.setVisibility(View.GONE);
                line_web3.setVisibility(View.GONE);
            } else {
                ll_web3.setVisibility(View.VISIBLE);
                mWebView3.setVisibility(View.VISIBLE);
                line_web3.setVisibility(View.VISIBLE);
            }
            mWebView3.loadDataWithBaseURL("https://app.example", "<style> img { max-width:100% ; height:auto;} </style><div style=\"margin:0 10px;\">" + dataBean.networkCelebrityProduct, "text/html", "UTF-8", null);
            // The store block is filled only when the details carry a store. Otherwise these views
            // keep whatever they showed before. The distance line reads like "placeWay | 距我1.2km |
            // 人均 ¥ 35.00".
            if (dataBean.lcatStore != null) {
                ShopList shop = dataBean.lcatStore;
                MyApplication.imageLoader.loadImage("https://app.example" + API.getImageCover(shop.storeImg), iv_shop_cover);
                tv_shop_name.setText(shop.storeName);
                tv_shop_distance.setText(shop.placeWay + " | 距我" + shop.distance + "km | 人均 ¥ " + AtyUtils.get2Point(shop.averagePrice));
                ratingBar.setStar((float) shop.starRating);
                tv_shop_address.setText(shop.address);
            }

            // The "more sales" link is shown only when an activity id exists. The tv_more_sales
            // case in onClick reads dataBean.activity.id without checking it, so it depends on
            // this visibility.
            if (dataBean.activity != null && !TextUtils.isEmpty(dataBean.activity.id)) {
                tv_more_sales.setVisibility(View.VISIBLE);
            } else {
                tv_more_sales.setVisibility(View.GONE);
            }

            // Listeners are attached only once details exist. Each refetch runs this again and
            // sets the same listener object again.
            iv_goods_share.setOnClickListener(this);
            iv_goods_share2.setOnClickListener(this);
            tv_goods_collect.setOnClickListener(this);
            iv_goods_collect.setOnClickListener(this);
            tv_add_talk.setOnClickListener(this);
            tv_buy_goods.setOnClickListener(this);
            tv_buy_finish.setOnClickListener(this);
            tv_more_sales.setOnClickListener(this);
            iv_shop_map.setOnClickListener(this);
            iv_shop_phone.setOnClickListener(this);
            tv_mores_talk.setOnClickListener(this);
            ll_shop_list.setOnClickListener(this);
        }
    }

    /**
     * Created on the first map tap and reused afterwards. Each show passes the current store's
     * address and coordinates.
     */
    private ChooseMapDialog dialogMap;

    @Override
    public void onClick(View v) {
        if (dataBean == null) {
            return;
        }
        switch (v.getId()) {
            // The second argument is true when the item is not yet collected, so one tap toggles
            // the state. The flag sends the answer to the header views in addCollectSuccess.
            case R.id.iv_goods_collect:
                if (isLogin()) {
                    isCollectDetails = true;
                    mPresenter.addCollect(dataBean.id, !TextUtils.equals(dataBean.getCollection(), "1"));
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.tv_goods_collect:
                if (isLogin()) {
                    if (!TextUtils.equals(dataBean.getCollection(), "1")) {
                        // The shine animation plays only when the tap will add a collection, not
                        // when it removes one.
                        iv_goods_collect.showAnim();
                    }
                    isCollectDetails = true;
                    mPresenter.addCollect(dataBean.id, !TextUtils.equals(dataBean.getCollection(), "1"));
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.iv_goods_share:
            case R.id.iv_goods_share2:
                if (isLogin()) {
                    if (dialogShare == null) {
                        dialogShare = new ShareGoodsListDialog(mActivity);
                    }
                    dialogShare.showShareDialog(dataBean, false);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.tv_add_talk:
                if (isLogin()) {
                    // The tag list is built from the set-meal names, and is empty when there is
                    // none. Request code 777 makes onActivityResult reload the talk list when that
                    // screen returns RESULT_OK.
                    ArrayList<String> goods_tag = new ArrayList<>();
                    if (dataBean.setMeal != null && dataBean.setMeal.size() > 0) {
                        for (int i = 0; i < dataBean.setMeal.size(); i++) {
                            goods_tag.add(dataBean.setMeal.get(i).menuName);
                        }
                    }
                    startActivityForResult(new Intent(mActivity, AddGoodsTalkActivity.class)
                            .putExtra("order_id", "").putExtra("goods_id", dataBean.id)
                            .putExtra("goods_cover", API.getImageCover(dataBean.goodsImg)).putExtra("goods_name", dataBean.goodsName)
                            .putExtra("goods_tag", goods_tag), 777);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.tv_buy_goods:
                if (isLogin()) {
                    // This fetches confirm-order info for the current id. The presenter then calls
                    // setConfirmOrderInfo, which opens the order screen.
                    mPresenter.getConfirmOrderInfo(id);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.tv_buy_finish:
                if (isLogin()) {
                    AtyUtils.showShort(mActivity, "明日继续上架，敬请关注！", false);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.tv_more_sales:
                // No login check here, unlike most other cases.
                mPresenter.getMoreSales(mActivity, dataBean.activity.id);
                break;
            case R.id.iv_shop_map:
                if (isLogin()) {
                    if (dataBean.lcatStore != null) {
                        if (dialogMap == null) {
                            dialogMap = new ChooseMapDialog(mActivity);
                        }
                        dialogMap.showChooseMapDialog(dataBean.lcatStore.address, dataBean.lcatStore.latitude, dataBean.lcatStore.longitude);
                    }
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.iv_shop_phone:
                if (isLogin()) {
                    if (dataBean.lcatStore != null) {
                        // The call dialog opens only after CALL_PHONE is granted, and the number
                        // is dialed only when the user confirms in that dialog. If the permission
                        // is denied, the user only sees a toast.
                        String[] permissions = new String[]{Manifest.permission.CALL_PHONE,};
                        requestPermissions(permissions, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                new DefaultHintDialog(mActivity).showHintDialog2("取消", "拨打", "联系电话", dataBean.lcatStore.storePhone, new ConfirmHintDialogListener() {
                                    @Override
                                    public void clickConfirmButton() {
                                        AtyUtils.callPhone((AfActivity) mActivity, dataBean.lcatStore.storePhone);
                                    }
                                });
                            }

                            @Override
                            public void onDenied(String permission) {
                                AtyUtils.showShort(mActivity, "请开启拨打电话权限", false);
                            }
                        });
                    }
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.tv_mores_talk:
                // Viewing all talks and opening the store page do not need a login.
                startActivity(new Intent(mActivity, MoreGoodsTalkListActivity.class).putExtra("id", id));
                break;
            case R.id.ll_shop_list:
                startActivity(new Intent(mActivity, ShopDetailsActivity.class).putExtra("id", dataBean.storeId));
                break;
        }
    }

    /**
     * 获取商品说说列表
     */
    @Override
    public void setGoodsTalkList(List<GoodsTalkList> datas) {
        // The list is created once and then cleared and refilled, so talkAdapter keeps the same
        // list object. datas must be non-null for addAll.
        if (talkList == null) {
            talkList = new ArrayList<>();
        }
        talkList.clear();
        talkList.addAll(datas);
        if (talkAdapter == null) {
            // The first call creates the adapter and sets this activity as the child-click
            // listener. Later calls, such as the reload after request 777, only hand the list over
            // through setNewData.
            talkAdapter = new GoodsTalkListLinearAdapter(0, talkList);
            talkAdapter.setOnItemChildClickListener(this);
            rv_talk.setAdapter(talkAdapter);
        } else {
            talkAdapter.setNewData(talkList);
        }
    }

    /**
     * 获取推荐商品列表
     */
    @Override
    public void setRecommendGoodsList(List<GoodsList> datas) {
        // Follows the same pattern as setGoodsTalkList, for the recommended goods list and its
        // adapter.
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        goodsList.clear();
        goodsList.addAll(datas);
        if (goodsAdapter == null) {
            goodsAdapter = new GoodsListAdapter(0, goodsList);
            goodsAdapter.setOnItemChildClickListener(this);
            rv_goods.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setNewData(goodsList);
        }
    }

    /**
     * 获取确认订单信息
     */
    @Override
    public void setConfirmOrderInfo(ConfirmOrderInfo data) {
        if (data != null) {
            // Request code 888 makes onActivityResult fetch the details again after an order
            // returns RESULT_OK, which refreshes values such as stock.
            startActivityForResult(new Intent(mActivity, AddOrderActivity.class).putExtra("data", data), 888);
        }
    }

    /**
     * RecyclerView子控件点击事件
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // position is a data index into goodsList or talkList. View lookups on the RecyclerView
        // must add the header count.
        if (adapter instanceof GoodsListAdapter) {// 推荐商品
            final GoodsList item = goodsList.get(position);
            switch (view.getId()) {
                // 点击卡片去详情
                case R.id.ll_goods_list:
                    // Opens a new instance of this same screen for the recommended item, which
                    // then runs its own requests for that id.
                    goodsAdapter.addReadCount(position);
                    startActivity(new Intent(mActivity, GoodsDetailsActivity.class).putExtra("id", item.id));
                    break;
                case R.id.tv_buy_goods:// 马上购买
                    if (isLogin()) {
                        mPresenter.getConfirmOrderInfo(item.id);
                    } else {
                        toLoginActivity();
                    }
                    break;
                // 收藏的按钮：点击变色并且后台增加数据，返回收藏id
                case R.id.iv_goods_collect:
                    if (isLogin()) {
                        isCollectDetails = false;
                        mPresenter.addCollect(item.id, !TextUtils.equals(item.getCollection(), "1"));
                    } else {
                        // When the user is not logged in, the collect button of an item that is
                        // not collected is set back to unchecked so it matches the data, and then
                        // the login screen opens.
                        if (!TextUtils.equals(item.getCollection(), "1")) {
                            // getViewByPosition takes an adapter position. For example, data
                            // position 2 with 1 header gives 3.
                            ShineButton iv_goods_collect = (ShineButton) adapter.getViewByPosition(rv_goods, position + adapter.getHeaderLayoutCount(), R.id.iv_goods_collect);
                            iv_goods_collect.setChecked(false);
                        }
                        toLoginActivity();
                    }
                    break;
                case R.id.tv_goods_collect:
                    if (isLogin()) {
                        if (!TextUtils.equals(item.getCollection(), "1")) {
                            ShineButton iv_goods_collect = (ShineButton) adapter.getViewByPosition(rv_goods, position + adapter.getHeaderLayoutCount(), R.id.iv_goods_collect);
                            iv_goods_collect.showAnim();
                        }
                        isCollectDetails = false;
                        mPresenter.addCollect(item.id, !TextUtils.equals(item.getCollection(), "1"));
                    } else {
                        toLoginActivity();
                    }
                    break;
                case R.id.iv_goods_state:
                    if (isLogin()) {
                        // State 0 bargains at once. State 1 bargains only while the user has
                        // bargain count left, and otherwise opens the share dialog. State 2 shows
                        // the off-shelf hint. Any other state does nothing.
                        if (item.getState() == 0) {
                            // 砍一刀
                            mPresenter.bargainGoods(item.id);
                        } else if (item.getState() == 1) {
                            if (item.getUserBargainCount() > 0) {
                                // 还有砍价次数，直接砍价
                                mPresenter.bargainGoods(item.id);
                            } else {
                                // 没有砍价次数，弹窗分享
                                if (dialogShare == null) {
                                    dialogShare = new ShareGoodsListDialog(mActivity);
                                }
                                dialogShare.showShareDialog(item, true);
                            }
                        } else if (item.getState() == 2) {
                            // 下架
                            AtyUtils.showShort(mActivity, "明日继续上架，敬请关注！", false);
                        }
                    } else {
                        toLoginActivity();
                    }
                    break;
            }
        } else if (adapter instanceof GoodsTalkListLinearAdapter) {// 商品说说
            final GoodsTalkList item = talkList.get(position);
            switch (view.getId()) {
                case R.id.ll_talk_list:
                    // A talk post opens its detail screen only when it has images. A tap on a
                    // text-only post does nothing.
                    if (!TextUtils.isEmpty(item.imgs)) {
                        startActivity(new Intent(mActivity, GoodsTalkDetailsActivity.class).putExtra("id", item.id));
                    }
                    break;
                // 点赞按钮
                case R.id.talk_praise:
                    if (isLogin()) {
                        // An isPraise value of 0 means not yet liked. The animation plays and true
                        // is passed to add a like; otherwise false is passed to remove it.
                        if (item.getIsPraise() == 0) {
                            ShineButton iv_talk_praise = (ShineButton) adapter.getViewByPosition(rv_talk, position + adapter.getHeaderLayoutCount(), R.id.iv_talk_praise);
                            iv_talk_praise.showAnim();
                        }
                        mPresenter.addPraise(item.id, item.getIsPraise() == 0);
                    } else {
                        toLoginActivity();
                    }
                    break;
            }
        }
    }

    /**
     * 添加点赞取消点赞
     */
    @Override
    public void addPraiseSuccess(String id, boolean isPraise, String likeId) {
        // Finds the post by id and does nothing when it is not in the list. likeNo moves by one,
        // so 5 becomes 6 on a like and 4 on an unlike. The row is redrawn at its adapter position.
        int position = getGoodsTalkListPosition(id);
        if (position != -1) {
            GoodsTalkList item = talkList.get(position);
            item.setIsPraise(isPraise);
            if (isPraise) {
                item.likeNo++;
            } else {
                item.likeNo--;
            }
            talkAdapter.notifyItemChanged(position + talkAdapter.getHeaderLayoutCount());
        }
    }

    private int getGoodsTalkListPosition(String id) {
        // A linear search that returns the index of the first post whose id matches, or -1 if none
        // matches.
        int position = -1;
        for (int i = 0; i < talkList.size(); i++) {
            if (TextUtils.equals(id, talkList.get(i).id)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 添加取消收藏
     */
    @Override
    public void addCollectSuccess(String id, String collectId, boolean isCollect) {
        // The flag picks the target. The header data is updated only when its id matches. A
        // collect stores the collectId with "1", and an uncollect clears it to "" with "0". Both
        // then redraw the row or the header views.
        if (isCollectDetails) {
            if (dataBean != null && TextUtils.equals(dataBean.id, id)) {
                if (isCollect) {
                    dataBean.setCollection(collectId, "1");
                } else {
                    dataBean.setCollection("", "0");
                }
                iv_goods_collect.setChecked(TextUtils.equals(dataBean.getCollection(), "1"));
                tv_goods_collect.setText(TextUtils.equals(dataBean.getCollection(), "1") ? "已收藏" : "收藏    ");
            }
        } else {
            int position = getGoodsListPosition(id);
            if (position != -1) {
                GoodsList item = goodsList.get(position);
                if (isCollect) {
                    item.setCollection(collectId, "1");
                } else {
                    item.setCollection("", "0");
                }
                goodsAdapter.notifyItemChanged(position + goodsAdapter.getHeaderLayoutCount());
            }
        }

    }

    /**
     * 砍价成功
     */
    @Override
    public void bargainGoodsSuccess(String id, double Price, String bargainId, int bargainCount) {
        // Only rows in the recommended list are updated. The bargain count goes up by one, and the
        // user's bargain id, remaining count and new price replace the old ones. The row is then
        // redrawn.
        int position = getGoodsListPosition(id);
        if (position != -1) {
            GoodsList item = goodsList.get(position);
            item.bargainNo++;
            item.setUserBargain(bargainId, bargainCount);
            item.BargainPrice = Price;
            goodsAdapter.notifyItemChanged(position + goodsAdapter.getHeaderLayoutCount());
        }
    }

    /**
     * 计算当前商品在商品列表的位置
     */
    private int getGoodsListPosition(String id) {
        // Follows the same first-match linear search as getGoodsTalkListPosition, over goodsList,
        // and returns -1 when the id is absent.
        int position = -1;
        for (int i = 0; i < goodsList.size(); i++) {
            if (TextUtils.equals(id, goodsList.get(i).id)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void onSuccessResponse(String response) {

    }

    @Override
    public void onFailedResponse(String message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. 777 comes from the add-talk screen and 888
        // from the order screen; these are the request codes used in onClick and
        // setConfirmOrderInfo.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 777:
                    // 刷新说说列表
                    mPresenter.getGoodsTalkList(id);
                    break;
                case 888:
                    mPresenter.getGoodsDetails(id);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 更新商品状态
     */
    @Subscribe
    public void updateGoodsEvent(GoodsEvent event) {
        // Bargain and collect changes posted on the event bus go through the same handlers as this
        // screen's own requests. Type 1 is a bargain, 2 adds a collection and 3 removes one. Other
        // types are ignored. Collect events are routed by the current isCollectDetails value.
        switch (event.type) {
            case 1:
                //砍价成功
                bargainGoodsSuccess(event.id, event.price, event.bargainId, event.bargainCount);
                break;
            case 2:
                //添加收藏
                addCollectSuccess(event.id, event.collectId, true);
                break;
            case 3:
                //取消收藏
                addCollectSuccess(event.id, event.collectId, false);
                break;
        }
    }

    /**
     * 更新说说状态
     */
    @Subscribe
    public void updateTalkEvent(TalkEvent event) {
        // Type 1 adds a like and type 2 removes one, both through addPraiseSuccess. Other types
        // are ignored.
        switch (event.type) {
            case 1:
                //添加点赞
                addPraiseSuccess(event.id, true, event.likeId);
                break;
            case 2:
                //取消点赞
                addPraiseSuccess(event.id, false, event.likeId);
                break;
        }
    }

    /**
     * 更新登录状态
     */
    @Subscribe
    public void updateLoginEvent(LoginEvent event) {
        // After any login event the details are fetched again, so user-specific fields such as the
        // collection flag are reloaded.
        mPresenter.getGoodsDetails(id);
    }

}
