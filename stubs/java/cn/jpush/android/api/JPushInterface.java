// Stand-in for the JPush SDK's alias call: the push service can't be reached, so the alias is only kept in memory.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static String alias;

	public static void setAlias(Context context, int sequence, String alias) {
		JPushInterface.alias = alias;
	}
}
