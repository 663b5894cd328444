// Stand-in for the WeChat Pay SDK (a billing service, not available here): WeChat payment; unpaid unless PayProvider.paid is set by a test.
package pay;

public class WXPay {

	private final PayResultListener listener;

	public WXPay(PayResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 微信支付
	 *
	 * @param body        描述
	 * @param totalFeeFen 金额（分）
	 * @param outTradeNo  订单号
	 * @param notifyUrl   服务器回调地址
	 * @param extra       附加数据
	 */
	public void pay(String body, String totalFeeFen, String outTradeNo, String notifyUrl, String extra) {
		PayProvider.pay(listener, outTradeNo, notifyUrl);
	}
}
