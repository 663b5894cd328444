// Stand-in for the Alipay / WeChat Pay SDKs (billing services, not available here): shared behaviour of both payments.
package pay;

import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 支付服务的替身：默认不付款（payFailed → payFinish）。
 * 只有测试代码把 paid 设为 true 时才像支付平台那样通知服务器（POST notifyUrl，字段 out_trade_no），
 * 通知成功后回调 paySuccess → payFinish。
 */
public final class PayProvider {

	/** 只有测试代码设置；默认false，支付始终不成功 */
	public static boolean paid = false;

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private PayProvider() {
	}

	static void pay(final PayResultListener listener, final String outTradeNo, final String notifyUrl) {
		// With paid unset every payment fails at once, whereas the real Alipay and WeChat Pay SDKs
		// open their own payment screen for the user.
		if (!paid) {
			report(listener, false);
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				report(listener, postNotify(notifyUrl, outTradeNo));
			}
		}, "PayNotify").start();
	}

	/** 把交易号POST给服务器的回调地址 */
	private static boolean postNotify(String notifyUrl, String outTradeNo) {
		HttpURLConnection conn = null;
		try {
			// Here the device itself posts only out_trade_no to notifyUrl; the real services send
			// their own signed notify from their servers.
			conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(("out_trade_no=" + URLEncoder.encode(outTradeNo == null ? "" : outTradeNo, "UTF-8")).getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			return code >= 200 && code < 300;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void report(final PayResultListener listener, final boolean success) {
		HANDLER.post(new Runnable() {

			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (success) {
					listener.paySuccess();
				} else {
					listener.payFailed();
				}
				listener.payFinish();
			}
		});
	}
}
