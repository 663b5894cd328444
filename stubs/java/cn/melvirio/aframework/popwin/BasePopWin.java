// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): base of the app's popup windows.
package cn.melvirio.aframework.popwin;

import android.content.Context;
import android.widget.PopupWindow;

import cn.melvirio.aframework.listener.OnCallbackListener;

public abstract class BasePopWin extends PopupWindow {

	protected Context context;
	protected OnCallbackListener onCallbackListener;
	protected int layoutID;

	public BasePopWin(Context context) {
		this(context, null);
	}

	public BasePopWin(Context context, OnCallbackListener listener) {
		this(context, listener, 0);
	}

	public BasePopWin(Context context, OnCallbackListener listener, int layoutID) {
		super(context);
		this.context = context;
		this.onCallbackListener = listener;
		this.layoutID = layoutID;
	}

	public void showLoading(CharSequence msg) {
	}

	public void dismissLoading() {
	}
}
