/*
 * Base for payment pages. It creates the two payment helpers with this activity as their
 * PayResultListener, and makes subclasses implement the success, failure and finish callbacks.
 */
package cn.melvirio.totorodetective.base;

import cn.melvirio.aframework.presenter.BasePresenter;

import pay.AliPayV2;
import pay.PayResultListener;
import pay.WXPay;

/**
 * 支付页面基类：支付宝、微信支付，结果回调到paySuccess / payFailed，最后payFinish
 */
public abstract class BasePayActivity<P extends BasePresenter> extends BaseActivity<P> implements PayResultListener {

	/**
	 * Created with the instance, before onCreate, so subclasses can start a payment at any point
	 * in the page's life.
	 */
	protected AliPayV2 mAliPayV2 = new AliPayV2(this);
	protected WXPay mWXPay = new WXPay(this);

	/** 支付成功 */
	@Override
	public abstract void paySuccess();

	/** 支付失败或取消 */
	@Override
	public abstract void payFailed();

	/** 支付结束（成功或失败之后） */
	@Override
	public abstract void payFinish();
}
