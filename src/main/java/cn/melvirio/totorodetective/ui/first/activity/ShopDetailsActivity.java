/*
 * Shows one shop, identified by the "id" extra that initData sends to the presenter. The presenter
 * returns the shop through setShopDetails, which fills the image pager, name, distance line, star
 * rating, address and an HTML introduction. That result is kept in dataBean and is used by the
 * share menu and by the map and phone buttons. The map and phone buttons get their click listeners
 * only after details arrive, and both send a user who is not logged in to the login screen.
 * Calling the shop first asks for the CALL_PHONE permission and then for confirmation.
 */
package cn.melvirio.totorodetective.ui.first.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.bean.ShopDetails;
import cn.melvirio.totorodetective.dialog.ChooseMapDialog;
import cn.melvirio.totorodetective.dialog.ShareGoodsListDialog;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.presenter.ShopDetailsPresenter;
import cn.melvirio.totorodetective.view.ShopDetailsView;
import cn.melvirio.totorodetective.widget.HeightWrapViewPager;

import com.anthonycr.grant.PermissionsResultAction;
import com.hedgehog.ratingbar.RatingBar;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailsActivity extends BaseActivity<ShopDetailsPresenter> implements ShopDetailsView, View.OnClickListener {


    private String id;
    private ShopDetails dataBean;

    private HeightWrapViewPager viewPager;

    private TextView tv_page;

    private Banner mBanner;
    private TextView tv_shop_name;
    private TextView tv_shop_distance;
    private RatingBar ratingBar;
    private TextView tv_shop_address;
    private ImageView iv_shop_map;
    private ImageView iv_shop_phone;

    private WebView mWebView;

    private ShareGoodsListDialog shareDialog;
    private ChooseMapDialog dialogMap;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        // Without an id there is no shop to request, so the activity finishes.
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("店铺详情").setLineHeight(0).setBackImage(R.drawable
                .back_black).setMenuImage(R.drawable.icon_share).setMenuListener(new BaseTitlebar
                .OnClickMenuListener() {
            @Override
            public void onClickMenu(View view) {
                //判定对象是否为空，不为空弹出分享对话框
                if (dataBean != null) {
                    if (shareDialog == null) {
                        shareDialog = new ShareGoodsListDialog(mActivity);
                    }
                    shareDialog.showShareDialog(dataBean, false);
                }
            }
        }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_shop_details);
    }

    @Override
    public void initView() {
        super.initView();
        viewPager = (HeightWrapViewPager) findViewById(R.id.viewPager);
        tv_page = (TextView) findViewById(R.id.tv_page);
        mBanner = (Banner) findViewById(R.id.mBanner);
        //配置banner指示器样式
        mBanner.setBannerStyle(BannerConfig.NUM_INDICATOR);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_distance = (TextView) findViewById(R.id.tv_shop_distance);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
        iv_shop_map = (ImageView) findViewById(R.id.iv_shop_map);
        iv_shop_phone = (ImageView) findViewById(R.id.iv_shop_phone);
        mWebView = (WebView) findViewById(R.id.mWebView);
        //取消webview长按事件
        API.cancelLongClick(mWebView);
    }

    @Override
    public ShopDetailsPresenter initPresenter() {
        return new ShopDetailsPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getShopDetails(id);
    }

    @Override
    public void setShopDetails(ShopDetails data) {
        //将dataBean赋值给对象
        dataBean = data;
        if (dataBean != null) {
            //获取viewpager的图片集合对象
            List<String> imgs = API.getImageList(dataBean.storeImg);
            // When there are no images, the pager and page counter keep their layout state.
            if (imgs != null && imgs.size() > 0) {
                //实例化集合对象
                ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < imgs.size(); i++) {
                    // Each relative path from storeImg is prefixed with the server base address to
                    // form a full image address.
                    images.add("https://app-server.example" + imgs.get(i));
                }
                //设置viewpager页码
                tv_page.setText("1/" + images.size());
                //填充至viewpager中
                viewPager.setBanner(images);
                //给viewpager设置滑动事件
                viewPager.setOnPageSelectedListener(new HeightWrapViewPager.OnPageSelectedListener() {
                    @Override
                    public void onPageSelected(int position, int max) {
                        // position is zero-based, so selecting the second of three images shows
                        // "2/3".
                        tv_page.setText((position + 1) + "/" + max);
                    }
                });
            }
            tv_shop_name.setText(dataBean.storeName);
            // The average price is formatted through AtyUtils.get2Point before it is appended
            // after the seating and distance text.
            tv_shop_distance.setText(dataBean.placeWay + " | 距我" + dataBean.distance + "km | 人均 ¥ " + AtyUtils
                    .get2Point(dataBean.averagePrice));
            // starRating is cast to float because setStar takes a float.
            ratingBar.setStar((float) dataBean.starRating);
            tv_shop_address.setText(dataBean.address);
            // The inline style limits images to the view's width while keeping their aspect ratio,
            // and the wrapper adds a 10px margin on each side of the introduction.
            mWebView.loadDataWithBaseURL(null, "<style> img { max-width:100% ; height:auto;} </style><div style=\"margin:0 10px;\">" + dataBean.introductionContent,
                    "text/html", "UTF-8", null);
            // Listeners are attached only here, after the null check, so onClick can read dataBean
            // fields safely.
            iv_shop_map.setOnClickListener(this);
            iv_shop_phone.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons need a logged-in user; otherwise the tap opens the login screen instead.
        if (isLogin()) {
            switch (v.getId()) {
                case R.id.iv_shop_map:
                    if (dialogMap == null) {
                        dialogMap = new ChooseMapDialog(mActivity);
                    }
                    // The map dialog is created once and reused, and each time it receives the
                    // shop's address and coordinates.
                    dialogMap.showChooseMapDialog(dataBean.address, dataBean.latitude, dataBean.longitude);
                    break;
                case R.id.iv_shop_phone:
                    //申请拨打电话权限
                    String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
                    // The call confirmation appears only after the permission is granted; a denial
                    // shows a toast.
                    requestPermissions(permissions, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            new DefaultHintDialog(mActivity).showHintDialog2("取消", "拨打", "联系电话", dataBean
                                    .storePhone, new ConfirmHintDialogListener() {
                                @Override
                                public void clickConfirmButton() {
                                    //执行拨打电话操作
                                    AtyUtils.callPhone((AfActivity) mActivity, dataBean.storePhone);
                                }
                            });
                        }

                        @Override
                        public void onDenied(String permission) {
                            AtyUtils.showShort(mActivity, "请开启拨打电话权限", false);
                        }
                    });
                    break;
            }
        } else {
            toLoginActivity();
        }
    }
}
