// Stand-in for the Alipay SDK (a billing service, not available here): Alipay v2 payment; unpaid unless PayProvider.paid is set by a test.
package pay;

public class AliPayV2 {

	private final PayResultListener listener;

	public AliPayV2(PayResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 支付宝支付
	 *
	 * @param amount     金额（元）
	 * @param subject    标题
	 * @param body       描述
	 * @param outTradeNo 订单号
	 * @param notifyUrl  服务器回调地址
	 * @param extra      附加数据
	 */
	public void payV2(String amount, String subject, String body, String outTradeNo, String notifyUrl, String extra) {
		PayProvider.pay(listener, outTradeNo, notifyUrl);
	}
}
