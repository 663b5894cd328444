/*
 * Shows the details of one order. initIntent reads the order id and message id from the launching
 * intent, and initData asks the presenter to mark the message read and to fetch the order. The
 * presenter hands the result back through setOrderDetails, which caches it in dataBean and fills
 * the views, with the order state code choosing the labels, colours and visible panels. Click and
 * scan-result handlers act only on the cached dataBean. A scan that returns the order's store id
 * makes the presenter redeem the order, and a successful redemption posts an OrderEvent and
 * reloads.
 */
package cn.melvirio.totorodetective.ui.third.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.bean.OrderDetails;
import cn.melvirio.totorodetective.event.OrderEvent;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.presenter.OrderDetailsPresenter;
import cn.melvirio.totorodetective.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.totorodetective.ui.first.activity.ShopDetailsActivity;
import cn.melvirio.totorodetective.view.OrderDetailsView;

import com.anthonycr.grant.PermissionsResultAction;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import zm.bus.event.BusProvider;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity<OrderDetailsPresenter> implements OrderDetailsView, View.OnClickListener {

    /**
     * Order to show. It is required, since initIntent finishes the screen when it is empty, and
     * useOrderSuccess also puts it in the posted event.
     */
    private String id;// 订单id
    /**
     * Message to mark as read. It is passed to the presenter unchecked, so it may be null when the
     * intent has no such extra.
     */
    private String msgId;// 消息id

    /**
     * Last order the presenter delivered. It is null until the first load, and every click and
     * scan-result path does nothing while it is null.
     */
    private OrderDetails dataBean;// 订单详情

    private LinearLayout ll_goods_list;
    private ImageView iv_goods_cover;
    private TextView tv_goods_name, tv_goods_price, tv_order_state, tv_order_code;
    private TextView tv_add_goods_talk;
    private LinearLayout ll_order_use;
    private ImageView iv_sao_yi_sao;
    private TextView tv_order_end_time;
    private TextView tv_shop_name;
    private TextView tv_order_amount, tv_gold_coin_amount, tv_pay_amount;
    private TextView tv_order_number, tv_order_add_time;
    private LinearLayout ll_order_refund;
    private TextView tv_order_refund_title, tv_order_refund_time;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        msgId = intent.getStringExtra("msgId");
        // Without an order id there is nothing to request, so the screen closes. The method then
        // returns normally.
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        // This generic title is shown only until setOrderDetails replaces it with a state-specific
        // one.
        return new DefaultTitlebar.Builder(this).setTitle("订单详情").setLineHeight(0).setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_order_details);
    }

    @Override
    public void initView() {
        // Every view field must be bound here before the presenter calls setOrderDetails, because
        // that method writes to all of them without null checks.
        super.initView();
        ll_goods_list = (LinearLayout) findViewById(R.id.ll_goods_list);
        iv_goods_cover = (ImageView) findViewById(R.id.iv_goods_cover);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        tv_order_code = (TextView) findViewById(R.id.tv_order_code);
        tv_add_goods_talk = (TextView) findViewById(R.id.tv_add_goods_talk);
        ll_order_use = (LinearLayout) findViewById(R.id.ll_order_use);
        iv_sao_yi_sao = (ImageView) findViewById(R.id.iv_sao_yi_sao);
        tv_order_end_time = (TextView) findViewById(R.id.tv_order_end_time);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
        tv_gold_coin_amount = (TextView) findViewById(R.id.tv_gold_coin_amount);
        tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_order_add_time = (TextView) findViewById(R.id.tv_order_add_time);
        ll_order_refund = (LinearLayout) findViewById(R.id.ll_order_refund);
        tv_order_refund_title = (TextView) findViewById(R.id.tv_order_refund_title);
        tv_order_refund_time = (TextView) findViewById(R.id.tv_order_refund_time);
    }

    @Override
    public OrderDetailsPresenter initPresenter() {
        return new OrderDetailsPresenter();
    }

    @Override
    public void onAttachView() {
        // Attaching lets the presenter call back setOrderDetails and useOrderSuccess on this view.
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // initData also runs after a redemption and on type-2 events, so each reload marks the
        // message read again and re-fetches the order.
        mPresenter.readOrderMsg(msgId);// 阅读订单消息
        mPresenter.getOrderDetails(id);// 请求订单详情
    }

    @Override
    public void setOrderDetails(OrderDetails data) {
        // Every view is reset first, so a reload, or a null result, never leaves values from an
        // earlier response on screen.
        dataBean = data;
        ((DefaultTitlebar) titlebar).tv_title.setText("订单详情");
        iv_goods_cover.setImageResource(R.drawable.default_img);
        tv_goods_name.setText(null);
        tv_goods_price.setText(null);
        tv_order_state.setText(null);
        tv_order_code.setText("券码：");
        tv_add_goods_talk.setVisibility(View.GONE);
        ll_order_use.setVisibility(View.GONE);
        tv_order_end_time.setText(null);
        tv_shop_name.setText(null);
        tv_order_amount.setText(null);
        tv_gold_coin_amount.setText(null);
        tv_pay_amount.setText(null);
        tv_order_number.setText(null);
        tv_order_add_time.setText(null);
        ll_order_refund.setVisibility(View.GONE);
        tv_order_refund_title.setText(null);
        tv_order_refund_time.setText(null);
        if (dataBean != null) {
            // The cover URL is a fixed host string followed by the path that API.getImageCover
            // returns for goodsImg.
            MyApplication.imageLoader.loadImage("https://image-host.example" + API.getImageCover(dataBean.goodsImg),
                    iv_goods_cover);
            tv_goods_name.setText(dataBean.goodsName);
            tv_goods_price.setText("价格：¥ " + AtyUtils.get2Point(dataBean.payPice));
            // The state code picks both the status label and the page title. They differ only for
            // "4", which is labelled "已使用" but titled "待评价".
            if (TextUtils.equals(dataBean.orderState, "1")) {// 待使用
                tv_order_state.setText("待使用");
                ((DefaultTitlebar) titlebar).tv_title.setText("待使用");
            } else if (TextUtils.equals(dataBean.orderState, "2")) {// 已退款
                tv_order_state.setText("已退款");
                ((DefaultTitlebar) titlebar).tv_title.setText("已退款");
            } else if (TextUtils.equals(dataBean.orderState, "3")) {// 已过期
                tv_order_state.setText("已过期");
                ((DefaultTitlebar) titlebar).tv_title.setText("已过期");
            } else if (TextUtils.equals(dataBean.orderState, "4")) {// 已使用
                tv_order_state.setText("已使用");
                ((DefaultTitlebar) titlebar).tv_title.setText("待评价");
            } else if (TextUtils.equals(dataBean.orderState, "5")) {// 已完成
                tv_order_state.setText("已完成");
                ((DefaultTitlebar) titlebar).tv_title.setText("已完成");
            } else if (TextUtils.equals(dataBean.orderState, "6")) {// 待支付
                tv_order_state.setText("待支付");
                ((DefaultTitlebar) titlebar).tv_title.setText("待支付");
            } else {
                // Any unlisted or null state leaves the label empty and restores the generic
                // title.
                tv_order_state.setText(null);
                ((DefaultTitlebar) titlebar).tv_title.setText("订单详情");
            }
            // Only state "1" gets the orange theme colour; every other state, including unknown
            // ones, is grey.
            tv_order_state.setTextColor(ContextCompat.getColor(mActivity, TextUtils.equals(dataBean.orderState, "1") ? R.color.colorThemeOrange : R.color.colorTextLighterGray));
            tv_order_code.setText("券码：" + dataBean.couponCode);
            // Only a used order (state "4") shows the add-review button.
            tv_add_goods_talk.setVisibility(TextUtils.equals(dataBean.orderState, "4") ? View.VISIBLE : View.GONE);
            // Only a pending order (state "1") shows the redemption panel that holds the scan
            // button.
            ll_order_use.setVisibility(TextUtils.equals(dataBean.orderState, "1") ? View.VISIBLE : View.GONE);
            tv_order_end_time.setText(dataBean.overdueTime);
            tv_shop_name.setText(dataBean.storeName);
            tv_order_amount.setText("¥ " + AtyUtils.get2Point(dataBean.payPice));
            tv_gold_coin_amount.setText("¥ " + AtyUtils.get2Point(dataBean.debtPaying));
            tv_pay_amount.setText("¥ " + AtyUtils.get2Point(dataBean.tatolPay));
            tv_order_number.setText(dataBean.orderNumber);
            tv_order_add_time.setText(dataBean.orderTime);
            // The extra time row appears for states "2" and "3". For example, state "3" shows the
            // title "过期时间" with overdueTime, while state "2" shows "退款时间" with refundTime.
            ll_order_refund.setVisibility(TextUtils.equals(dataBean.orderState, "2") || TextUtils.equals(dataBean.orderState, "3") ? View.VISIBLE : View.GONE);
            tv_order_refund_title.setText(TextUtils.equals(dataBean.orderState, "2") ? "退款时间" : TextUtils.equals(dataBean.orderState, "3") ? "过期时间" : null);
            tv_order_refund_time.setText(TextUtils.equals(dataBean.orderState, "2") ? dataBean.refundTime : TextUtils.equals(dataBean.orderState, "3") ? dataBean.overdueTime : null);
            // Listeners are attached only after a non-null result arrives, so taps before the
            // first successful load have no effect.
            ll_goods_list.setOnClickListener(this);
            tv_shop_name.setOnClickListener(this);
            tv_add_goods_talk.setOnClickListener(this);
            iv_sao_yi_sao.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // This guard protects against a reload that returned null after the listeners were already
        // attached.
        if (dataBean != null) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.tv_shop_name:// 查看店铺
                    intent = new Intent(mActivity, ShopDetailsActivity.class);
                    intent.putExtra("id", dataBean.storeId);
                    startActivity(intent);
                    break;
                case R.id.ll_goods_list:// 查看商品
                    intent = new Intent(mActivity, GoodsDetailsActivity.class);
                    intent.putExtra("id", dataBean.goodsId);
                    startActivity(intent);
                    break;
                case R.id.tv_add_goods_talk:// 添加商品说说
                    // The review screen gets the meals as a tag list split on commas. For example,
                    // "A,B" becomes ["A","B"], and empty or null meals give an empty list.
                    ArrayList<String> tags = new ArrayList<>();
                    if (!TextUtils.isEmpty(dataBean.meals)) {
                        String[] split = dataBean.meals.split(",");
                        if (split != null && split.length > 0) {
                            for (int i = 0; i < split.length; i++) {
                                tags.add(split[i]);
                            }
                        }
                    }
                    intent = new Intent(mActivity, AddGoodsTalkActivity.class);
                    intent.putExtra("order_id", dataBean.id);
                    intent.putExtra("goods_id", dataBean.goodsId);
                    // Only the image path goes to the review screen here, without the host prefix
                    // that the cover loader adds.
                    intent.putExtra("goods_cover", API.getImageCover(dataBean.goodsImg));
                    intent.putExtra("goods_name", dataBean.goodsName);
                    intent.putExtra("goods_tag", tags);
                    startActivity(intent);
                    break;
                case R.id.iv_sao_yi_sao:// 扫一扫
                    // The scanner opens only after the user grants these permissions. A denial
                    // shows a toast and opens nothing.
                    final String[] permissions = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.FLASHLIGHT
                    };
                    requestPermissions(permissions, new PermissionsResultAction() {

                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(mActivity, SaoYiSaoActivity.class);
                            // Request code 1 is the value onActivityResult matches to handle the
                            // scan result.
                            startActivityForResult(intent, 1);
                        }

                        @Override
                        public void onDenied(String permission) {
                            AtyUtils.showShort(mActivity, "请开启扫一扫所需权限", false);
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The scanner returns its decoded text under "result". It is compared with
                        // the order's store id so that only the matching store can redeem the
                        // order.
                        String result = data.getStringExtra("result");
                        if (dataBean != null) {
                            if (TextUtils.equals(result, dataBean.storeId)) {
                                // Redemption sends the order id, coupon code and store id, and the
                                // presenter reports success through useOrderSuccess.
                                mPresenter.useOrder(dataBean.id, dataBean.couponCode, dataBean.storeId);
                            } else {
                                // A code from another store gives a warning and leaves the order
                                // unchanged.
                                AtyUtils.showShort(mActivity, "非该店铺订单，不可使用！", false);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void useOrderSuccess(String order_id) {
        // Bus subscribers are told with type 1 and this screen's order id, and then the screen
        // reloads to show the new state.
        BusProvider.getInstance().post(new OrderEvent(1, id));
        initData();
    }

    @Subscribe
    public void updateOrderEvent(OrderEvent event) {
        // Events with an empty id are ignored. Only type 2 triggers a reload here, so the type-1
        // event this screen posts itself causes no second reload.
        if (!TextUtils.isEmpty(event.id)) {
            switch (event.type) {
                case 2:
                    initData();
                    break;
            }
        }
    }
}
