/*
 * Lazily created singleton that sends the push alias for this device.
 */
package cn.melvirio.totorodetective.jpush;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.melvirio.totorodetective.app.MyApplication;

/**
 * 极光推送
 */
public class JPushUtils {

	private static JPushUtils instance;
	private int sequence;

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized JPushUtils getInstance() {
		if (instance == null) {
			instance = new JPushUtils();
		}
		return instance;
	}

	/**
	 * 设置别名（用户id）
	 */
	public void setAlias(String alias) {
		if (!TextUtils.isEmpty(alias)) {
			// Each call uses a new, increasing sequence number, so separate alias requests carry
			// distinct ids. Empty or null aliases are skipped.
			JPushInterface.setAlias(MyApplication.appContext, ++sequence, alias);
		}
	}
}
