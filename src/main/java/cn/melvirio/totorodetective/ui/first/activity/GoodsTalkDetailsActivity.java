/*
 * Shows one review, found by the "id" extra: its pictures with a page counter, the reviewer's
 * avatar and name, the like state and count, the star rating, the text, the shop reply, and the
 * linked goods and store. initData sends the id, the user token map, the stored coordinates and
 * the user id to the presenter. onSuccessResponse parses the reply and setGoodsTalkDetails binds
 * it. Click listeners are attached only after binding, and onClick also returns early while
 * dataBean is null. Like and unlike requests go through presenter.addPraise. Their results, and
 * TalkEvent bus events, both end up in addPraiseSuccess, which changes the local count by one and
 * refreshes the icon.
 */
package cn.melvirio.totorodetective.ui.first.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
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
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.bean.GoodsList;
import cn.melvirio.totorodetective.bean.GoodsTalkDetails;
import cn.melvirio.totorodetective.bean.ShopList;
import cn.melvirio.totorodetective.dialog.ChooseMapDialog;
import cn.melvirio.totorodetective.event.TalkEvent;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.presenter.GoodsTalkListPresenter;
import cn.melvirio.totorodetective.view.GoodsTalkListView;
import cn.melvirio.totorodetective.widget.HeightWrapViewPager;

import com.anthonycr.grant.PermissionsResultAction;
import com.hedgehog.ratingbar.RatingBar;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.squareup.otto.Subscribe;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsTalkDetailsActivity extends BaseActivity<GoodsTalkListPresenter> implements GoodsTalkListView, View.OnClickListener {

    private HeightWrapViewPager viewPager;
    private TextView tv_page;
    private NestedScrollView mScrollView;
    private Banner mBanner;
    private ImageView iv_user_avatar;// 用户头像
    private TextView tv_user_name;// 用户名字
    private ShineButton iv_talk_praise;// 点赞图标
    private TextView tv_talk_praise;// 点赞数量
    private View talk_praise;// 点赞布局
    private RatingBar ratingBars;// 评分
    private TextView tv_talk_content;// 评论内容
    private TextView tv_reply_content;// 回复内容

    private LinearLayout ll_goods_list;// 商品列表
    private ImageView iv_goods_cover;// 商品封面
    private TextView tv_goods_name;// 商品名称
    private TextView tv_goods_price;// 商品现价
    private TextView tv_goods_old_price;// 商品原价

    private LinearLayout ll_shop_list;// 店铺列表
    private ImageView iv_shop_cover;// 店铺封面
    private TextView tv_shop_name;// 店铺名称
    private TextView tv_shop_distance;// 店铺距离
    private RatingBar ratingBar;// 店铺评分
    private TextView tv_shop_address;// 店铺地址
    private ImageView iv_shop_map;// 店铺地图
    private ImageView iv_shop_phone;// 店铺电话

    private String id;// 评价id
    /**
     * Stays null until a response is bound; onClick and addPraiseSuccess check for null before
     * using it.
     */
    private GoodsTalkDetails dataBean;

    /**
     * Created lazily on the first map tap and reused on later taps.
     */
    private ChooseMapDialog dialogMap;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        // A missing or empty extra closes the screen, because the request and every action depend
        // on this id.
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_goods_talk_details);
    }

    @Override
    public void initView() {
        super.initView();
        // 设置返回键的边距
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        // Sets the status bar height as the back icon's top margin so the icon sits below the
        // status bar; this assumes the icon's parent is a RelativeLayout, otherwise the cast
        // fails.
        int statusHeight = AtyUtils.getStatusHeight(mActivity);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_back.getLayoutParams();
        layoutParams.setMargins(0, statusHeight, 0, 0);
        iv_back.setLayoutParams(layoutParams);
        // banner
        viewPager = findViewById(R.id.viewPager);
        tv_page = findViewById(R.id.tv_page);
        mScrollView = findViewById(R.id.mScrollView);
        mBanner = findViewById(R.id.mBanner);
        // Shows a numeric page indicator instead of dots.
        mBanner.setBannerStyle(BannerConfig.NUM_INDICATOR);
        // 用户名称
        iv_user_avatar = findViewById(R.id.iv_user_avatar);
        tv_user_name = findViewById(R.id.tv_user_name);
        iv_talk_praise = findViewById(R.id.iv_talk_praise);
        tv_talk_praise = findViewById(R.id.tv_talk_praise);
        talk_praise = findViewById(R.id.talk_praise);
        ratingBars = findViewById(R.id.ratingBars);
        tv_talk_content = findViewById(R.id.tv_talk_content);
        tv_reply_content = findViewById(R.id.tv_reply_content);
        // 商品列表
        ll_goods_list = findViewById(R.id.ll_goods_list);
        iv_goods_cover = findViewById(R.id.iv_goods_cover);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_goods_old_price = findViewById(R.id.tv_goods_old_price);
        // 店铺列表
        ll_shop_list = findViewById(R.id.ll_shop_list);
        iv_shop_cover = findViewById(R.id.iv_shop_cover);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_shop_distance = findViewById(R.id.tv_shop_distance);
        ratingBar = findViewById(R.id.ratingBar);
        tv_shop_address = findViewById(R.id.tv_shop_address);
        iv_shop_map = findViewById(R.id.iv_shop_map);
        iv_shop_phone = findViewById(R.id.iv_shop_phone);
    }

    @Override
    public GoodsTalkListPresenter initPresenter() {
        return new GoodsTalkListPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        String url = "https://app-server.example/jeesite/app/lcat/evaluate/evaluateDetail";
        Map<String, String> params = API.getUserTokenMap();
        params.put("id", id);
        // The coordinates are turned into strings by concatenating them with an empty string;
        // likeUser carries the current user's id.
        params.put("longitude", MyApplication.longitude + "");// 经度
        params.put("latitude", MyApplication.latitude + "");// 纬度
        params.put("likeUser", API.getUserId());
        mPresenter.getData(url, params);
    }

    @Override
    public void showLoading(CharSequence message) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onSuccessResponse(String response) {
        // Parses only replies that pass API.filterJson, and binds the first element of the parsed
        // list.
        if (API.filterJson(response)) {
            List<GoodsTalkDetails> list = API.parseJson(response, GoodsTalkDetails.class);
            setGoodsTalkDetails(list.get(0));
        }
    }

    @Override
    public void onFailedResponse(String error) {

    }

    /**
     * dataBean is assigned before the null check, so a null element also clears any earlier data.
     */
    private void setGoodsTalkDetails(GoodsTalkDetails data) {
        dataBean = data;
        if (dataBean == null) {
            return;
        }

        // 评论图片
        List<String> imgs = API.getImageList(dataBean.imgs);
        // Each image path is prefixed with the server base address. The counter starts at "1/n",
        // and the listener shows the position as 1-based; because position + 1 is added before the
        // string is joined, position 2 of 3 shows "3/3".
        if (imgs != null && imgs.size() > 0) {
            ArrayList<String> images = new ArrayList<>();
            for (int j = 0; j < imgs.size(); j++) {
                images.add("https://app-server.example" + imgs.get(j));
            }
            tv_page.setText("1/" + images.size());
            viewPager.setBanner(images);
            viewPager.setOnPageSelectedListener(new HeightWrapViewPager.OnPageSelectedListener() {
                @Override
                public void onPageSelected(int position, int size) {
                    tv_page.setText(position + 1 + "/" + size);
                }
            });
        }

        // 用户信息
        MyApplication.imageLoader.loadImage("https://app-server.example" + dataBean.getUserAvatar(), iv_user_avatar, R.drawable.default_avatar);
        tv_user_name.setText(dataBean.getUserName());
        // An isPraise value of 1 is treated as liked; any other value leaves the icon unchecked.
        iv_talk_praise.setChecked(dataBean.getIsPraise() == 1);
        tv_talk_praise.setText(API.getCount(dataBean.likeNo));
        ratingBars.setStar((float) dataBean.starRating);

        // 评论详情
        tv_talk_content.setVisibility(TextUtils.isEmpty(dataBean.evaluateContent) ? View.GONE : View.VISIBLE);
        tv_talk_content.setText(dataBean.evaluateContent);
        tv_reply_content.setVisibility(TextUtils.isEmpty(dataBean.getShopReply()) ? View.GONE : View.VISIBLE);
        tv_reply_content.setText("商家回复：" + dataBean.getShopReply());

        // The goods section is filled only when a linked item exists; otherwise the layout keeps
        // its default content. Both prices are formatted by get2Point, and the original price is
        // struck through.
        if (dataBean.lcatGoods != null) {
            GoodsList goods = dataBean.lcatGoods;
            MyApplication.imageLoader.loadImage("https://app-server.example" + API.getImageCover(goods.goodsImg), iv_goods_cover);
            tv_goods_name.setText(goods.goodsName);
            tv_goods_price.setText("¥ " + AtyUtils.get2Point(goods.nowPrice));
            tv_goods_old_price.setText(SpannableStringUtils.getBuilder("¥ " + AtyUtils.get2Point(goods.initialPrice)).setStrikethrough().create());
        }

        if (dataBean.lcatStore != null) {
            ShopList shop = dataBean.lcatStore;
            MyApplication.imageLoader.loadImage("https://app-server.example" + API.getImageCover(shop.storeImg), iv_shop_cover);
            tv_shop_name.setText(shop.storeName);
            // Combines the delivery mode, the distance in km and the average price into one line.
            tv_shop_distance.setText(shop.placeWay + " | 距我" + shop.distance + "km | 人均 ¥ " + AtyUtils.get2Point(shop.averagePrice));
            ratingBar.setStar((float) shop.starRating);
            tv_shop_address.setText(shop.address);
        }

        // Listeners are attached only here, so taps before a successful response do nothing.
        talk_praise.setOnClickListener(this);
        iv_talk_praise.setOnClickListener(this);
        ll_goods_list.setOnClickListener(this);
        ll_shop_list.setOnClickListener(this);
        iv_shop_map.setOnClickListener(this);
        iv_shop_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (dataBean == null) {
            return;
        }

        switch (v.getId()) {
            // When logged in, the third argument is true only if the review is not yet liked, so
            // each tap toggles the like; the icon and count change only when addPraiseSuccess
            // runs. When logged out, a not-yet-liked icon is set back to unchecked before the
            // login screen opens.
            case R.id.iv_talk_praise: {
                if (isLogin()) {
                    if (dataBean.getIsPraise() == 0) {
                    }
                    mPresenter.addPraise(dataBean.id, dataBean.getIsPraise() == 0);
                } else {
                    if (dataBean.getIsPraise() == 0) {
                        iv_talk_praise.setChecked(false);
                    }
                    toLoginActivity();
                }
            }
            break;
            // Taps on the like area play the icon's animation only when liking, then send the same
            // toggle request as the icon.
            case R.id.talk_praise:
            case R.id.tv_talk_praise: {
                if (isLogin()) {
                    if (dataBean.getIsPraise() == 0) {
                        iv_talk_praise.showAnim();
                    }
                    mPresenter.addPraise(dataBean.id, dataBean.getIsPraise() == 0);
                } else {
                    toLoginActivity();
                }
            }
            break;

            // Opens the linked goods or store details by its id; nothing happens when the link is
            // absent.
            case R.id.ll_goods_list: {
                if (dataBean.lcatGoods != null) {
                    startActivity(new Intent(mActivity, GoodsDetailsActivity.class).putExtra("id", dataBean.lcatGoods.id));
                }
            }
            break;
            case R.id.ll_shop_list: {
                if (dataBean.lcatStore != null) {
                    startActivity(new Intent(mActivity, ShopDetailsActivity.class).putExtra("id", dataBean.lcatStore.id));
                }
            }
            break;

            // Requires login, and passes the store's address and coordinates to the shared dialog.
            case R.id.iv_shop_map: {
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
            }
            break;
            // Asks for the CALL_PHONE permission first. If it is granted, a confirm dialog shows
            // the store number and dials it on confirm; if it is denied, a toast asks the user to
            // enable it.
            case R.id.iv_shop_phone: {
                if (isLogin()) {
                    if (dataBean.lcatStore != null) {
                        String[] permissions = {Manifest.permission.CALL_PHONE};
                        requestPermissions(permissions, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                new DefaultHintDialog(mActivity).showHintDialog2("取消", "拨打", "联系电话",
                                        dataBean.lcatStore.storePhone,
                                        new ConfirmHintDialogListener() {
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
            }
            break;
        }
    }

    /**
     * Ignores results for other review ids, so bus events about other reviews change nothing.
     * Otherwise it stores the new state and moves the count by one, for example 5 becomes 6 on a
     * like and 4 on an unlike.
     */
    @Override
    public void addPraiseSuccess(String id, boolean isPraise, String likeId) {
        if (dataBean == null) {
            return;
        }
        if (TextUtils.equals(dataBean.id, id)) {
            dataBean.setIsPraise(isPraise);
            if (isPraise) {
                dataBean.likeNo += 1;
            } else {
                dataBean.likeNo -= 1;
            }
            iv_talk_praise.setChecked(dataBean.getIsPraise() == 1);
            tv_talk_praise.setText(API.getCount(dataBean.likeNo));
        }
    }

    /**
     * 点赞评论
     */
    @Subscribe
    public void updateTalkEvent(TalkEvent event) {
        // Type 1 is a like and type 2 is an unlike; any other type is ignored.
        switch (event.type) {
            case 1: { // 点赞
                addPraiseSuccess(event.id, true, event.likeId);
            }
            break;
            case 2: { // 取消点赞
                addPraiseSuccess(event.id, false, event.likeId);
            }
            break;
        }
    }

}
