// Stand-in for the Alipay / WeChat Pay SDKs (billing services, not available here): how a payment reports its result.
package pay;

public interface PayResultListener {

	void paySuccess();

	void payFailed();

	/** 支付结束（成功或失败之后） */
	void payFinish();
}
