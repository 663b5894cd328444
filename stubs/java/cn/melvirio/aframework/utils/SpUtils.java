// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): one SharedPreferences store for the app's settings.
package cn.melvirio.aframework.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

	private static final String FILE_NAME = "af_share_data";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存数据，按value的类型存储；value为null时删除此key
	 */
	public static void putData(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.apply();
	}

	/**
	 * 读取数据，按默认值的类型读取
	 */
	public static Object getData(Context context, String key, Object defValue) {
		SharedPreferences sp = getSp(context);
		if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		} else if (defValue instanceof Float) {
			return sp.getFloat(key, (Float) defValue);
		}
		return sp.getString(key, defValue == null ? null : defValue.toString());
	}

	/**
	 * 清除全部数据
	 */
	public static void clearData(Context context) {
		getSp(context).edit().clear().apply();
	}
}
