/*
 * Order confirmation and payment screen for one goods package passed in as a ConfirmOrderInfo.
 * initData fills the summary from that bean and derives the coin value, and setPrice recomputes
 * the total whenever the coin box or the coin amount changes. The pay button, once the agreement
 * box is ticked, asks the presenter to create the order. addOrderSuccess then launches Alipay or
 * WeChat Pay, and the pay callbacks either open the success screen or cancel the order by number.
 * Back, from the key or the title-bar arrow, shows a cancel dialog instead of leaving.
 */
package cn.melvirio.totorodetective.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.base.BasePayActivity;
import cn.melvirio.totorodetective.bean.AddOrder;
import cn.melvirio.totorodetective.bean.ConfirmOrderInfo;
import cn.melvirio.totorodetective.dialog.CancelOrderDialog;
import cn.melvirio.totorodetective.event.OrderEvent;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.presenter.AddOrderPresenter;
import cn.melvirio.totorodetective.view.AddOrderView;

import zm.bus.event.BusProvider;

/**
 * 确认订单
 */
public class AddOrderActivity extends BasePayActivity<AddOrderPresenter> implements AddOrderView, CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {

	/**
	 * Every price and coin calculation reads this, which is why initIntent closes the screen when
	 * it is missing.
	 */
	private ConfirmOrderInfo dataBean;

	private ImageView iv_goods_cover;
	private TextView tv_goods_name;
	private TextView tv_goods_old_price;

	private TextView tv_shop_name;

	private TextView tv_pay_money, tv_can_use_gold_coin;// 总计
	private CheckBox cb_can_use_gold_coin;// 是否使用龙猫金币抵扣
	/**
	 * Coins the user may spend; the coin field is clamped to this value.
	 */
	public int Integral;
	private LinearLayout ll_use_gold_coin;
	private TextView tv_use_gold_coin;
	private EditText et_use_gold_coin;
	/**
	 * Money value of a single coin, derived in initData.
	 */
	public double IntegralRatio;
	private TextView tv_use_gold_coin_money;

	private CheckBox cb_description;

	private WebView mWebView2;

	private CheckBox cb_agreement;
	private TextView tv_add_order;

	// 添加订单
	private String orderNumber, order_id;
	private double payMoney;

	// 支付选择
	private RadioButton btn_pay_ali;
	private RadioButton btn_pay_wx;

	/**
	 * Coins entered in the field. The value is kept while the coin box is unticked, but setPrice
	 * and the order request use it only while the box is ticked.
	 */
	public int UseIntegral;

	@Override
	public void initIntent(Intent intent) {
		dataBean = (ConfirmOrderInfo) intent.getSerializableExtra("data");
		if (dataBean == null) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle("确认订单").setLineHeight(0)
				.setBackImage(R.drawable.back_black).setBackListener(new BaseTitlebar.OnClickBackListener() {
					@Override
					public void onClickBack(View v) {
						cancelOrder();
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_order);
	}

	@Override
	public void initView() {
		super.initView();
		// 套餐信息
		iv_goods_cover = (ImageView) findViewById(R.id.iv_goods_cover);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_old_price = (TextView) findViewById(R.id.tv_goods_old_price);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		// 支付金额
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		// 金币抵扣
		tv_can_use_gold_coin = (TextView) findViewById(R.id.tv_can_use_gold_coin);
		cb_can_use_gold_coin = (CheckBox) findViewById(R.id.cb_can_use_gold_coin);
		ll_use_gold_coin = (LinearLayout) findViewById(R.id.ll_use_gold_coin);
		tv_use_gold_coin = (TextView) findViewById(R.id.tv_use_gold_coin);
		et_use_gold_coin = (EditText) findViewById(R.id.et_use_gold_coin);
		tv_use_gold_coin_money = (TextView) findViewById(R.id.tv_use_gold_coin_money);
		// 支付方式
		btn_pay_ali = (RadioButton) findViewById(R.id.btn_pay_ali);
		btn_pay_wx = (RadioButton) findViewById(R.id.btn_pay_wx);
		// 使用说明
		cb_description = (CheckBox) findViewById(R.id.cb_description);
		mWebView2 = (WebView) findViewById(R.id.mWebView2);
		API.cancelLongClick(mWebView2);
		cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);

		tv_add_order = (TextView) findViewById(R.id.tv_add_order);

		// 设置监听
		cb_can_use_gold_coin.setOnCheckedChangeListener(this);
		cb_description.setOnCheckedChangeListener(this);
		tv_add_order.setOnClickListener(this);

		// 设置默认值
		btn_pay_ali.setChecked(true);

		et_use_gold_coin.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable et) {
				// An empty field counts as zero coins. Input above the balance is replaced with
				// the balance, which fires this watcher again with an allowed value. That second
				// pass updates the labels and the price, so the first pass returns early. With a
				// balance of 300 and input 500, the field becomes 300 and the deduction is 300 *
				// IntegralRatio.
				UseIntegral = TextUtils.isEmpty(et) ? 0 : Integer.parseInt(et.toString());
				if (UseIntegral > Integral) {
					et_use_gold_coin.setText(String.valueOf(Integral));
					return;
				}
				tv_use_gold_coin.setText(UseIntegral + "金币");
				tv_use_gold_coin_money.setText("抵扣" + AtyUtils.get2Point(UseIntegral * IntegralRatio) + "元");
				setPrice();
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_can_use_gold_coin:
			ll_use_gold_coin.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			setPrice();
			break;
		case R.id.cb_description:
			// Ticking this box hides the usage notes and unticking shows them, the reverse of the
			// coin box above.
			mWebView2.setVisibility(isChecked ? View.GONE : View.VISIBLE);
			break;
		}
	}

	@Override
	public AddOrderPresenter initPresenter() {
		return new AddOrderPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		if (dataBean != null) {
			// 套餐信息
			MyApplication.imageLoader.loadImage("https://server.example" + API.getImageCover(dataBean.goodsImg),
					iv_goods_cover);
			tv_goods_name.setText(dataBean.goodsName);
			tv_goods_old_price.setText("原价：¥" + " " + AtyUtils.get2Point(dataBean.initialPrice));
			tv_shop_name.setText(dataBean.storeName);
			mWebView2.loadDataWithBaseURL("https://server.example", "<style> img { max-width:100% ; height:auto;} </style>"
					+ "<div style=\"margin:0 10px;\">" + dataBean.goodsSatatment, "text/html", "UTF-8", null);
			// 金币抵扣
			Integral = dataBean.userUsableCoinCount;
			// With IntegralRatio at 0.01, spending 300 coins takes 3.00 off the price in setPrice.
			IntegralRatio = dataBean.getRequireMoney() / dataBean.getRequireCoin();
			tv_can_use_gold_coin.setText("可用金币" + Integral);
			// 确认总价
			setPrice();
		}
	}

	private void setPrice() { // 确认总价
		// Starts from nowPrice on every call, so repeated calls never stack deductions: nowPrice
		// 50 with 300 coins at 0.01 gives 47.00.
		payMoney = dataBean.nowPrice;
		if (cb_can_use_gold_coin.isChecked()) {
			payMoney -= UseIntegral * IntegralRatio;
		}
		tv_pay_money.setText("¥" + " " + AtyUtils.get2Point(payMoney));
		tv_add_order.setText("确认支付" + " ¥" + " " + AtyUtils.get2Point(payMoney));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_order:
			if (!cb_agreement.isChecked()) {
				AtyUtils.showShort(mActivity, "请认真阅读套餐使用说明", false);
				return;
			}
			// The request codes Alipay as 2 and WeChat as 1, the reverse of the payWay numbering
			// in addOrderSuccess. Coins are sent as 0 when the box is unticked.
			mPresenter.addOrder(dataBean.goodsId, cb_can_use_gold_coin.isChecked() ? UseIntegral : 0, btn_pay_ali.isChecked() ? 2 : 1);
			break;
		}
	}

	@Override
	public void addOrderSuccess(AddOrder data) {
		if (data != null) {
			// Saved for the pay callbacks: paySuccess passes order_id on and payFailed cancels by
			// orderNumber. The amount charged is the server's tatolPay, not the local payMoney.
			order_id = data.id;
			orderNumber = data.orderNumber;
			int payWay = btn_pay_ali.isChecked() ? 1 : 2;
			double money = data.tatolPay;
			String billnumber = data.orderNumber;
			String body = "支付" + AtyUtils.get2Point(money) + "元";
			switch (payWay) { // 1 支付宝 2 微信
			case 1: // 阿里支付
				mAliPayV2.payV2(AtyUtils.get2Point(money), "支付", body, billnumber, data.AlipayNotify, "");
				break;
			case 2: // 微信支付
				// 微信支付 传入的金额单位是分，例如：1 表示 0.01元；100 表示 1元；需要将元单位转成分单位
				int total_fee = (int) (money * 100 + 0.5);
				mWXPay.pay(body, total_fee + "", billnumber, data.WxpayNotify, "");
				break;
			default:
				break;
			}
			// Posted as soon as payment starts, before its result is known.
			BusProvider.getInstance().post(new OrderEvent(3, order_id));
		}
	}

	@Override
	public void paySuccess() {
		setResult(RESULT_OK);
		startActivity(new Intent(mActivity, AddOrderSuccessActivity.class).putExtra("order_id", order_id));
	}

	@Override
	public void payFailed() {
		// A failed payment cancels the order just created, using the number saved in
		// addOrderSuccess.
		mPresenter.cancelOrder(orderNumber);
	}

	@Override
	public void payFinish() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		switch (keyCode) {
		// The back key is always consumed, so the screen closes only through the dialog.
		case KeyEvent.KEYCODE_BACK:
			cancelOrder();
			back = true;
			break;
		default:
			back = super.onKeyDown(keyCode, event);
			break;
		}
		return back;
	}

	private CancelOrderDialog dialogCancel;

	private void cancelOrder() {
		if (dialogCancel == null) {
			dialogCancel = new CancelOrderDialog(mActivity);
			dialogCancel.setDefaultHintDialogListener(new DefaultHintDialogListener() {
				// Confirming keeps the user on this page; only the cancel button closes it.
				@Override
				public void clickConfirmButton() {
				}

				@Override
				public void clickCancelButton() {
					finish();
				}
			});
		}
		dialogCancel.showDialog();
	}

}
