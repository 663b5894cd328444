/*
 * Base class for the app's dialogs that adds a loading indicator to BaseDialog. showLoading
 * creates one TotoroLoadingDialog on first use and reuses it afterwards. dismissLoading closes
 * that indicator if it exists.
 */
package cn.melvirio.totorodetective.dialog;

import android.content.Context;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;

public abstract class TotoroDialog extends BaseDialog {

	protected TotoroLoadingDialog dialogLoading;

	public TotoroDialog(Context context) {
		super(context);
	}

	public TotoroDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	public TotoroDialog(Context context, OnCallbackListener onCallbackListener,
			int layoutId) {
		super(context, onCallbackListener, layoutId);
	}

	@Override
	public void showLoading(CharSequence message) {
		if (dialogLoading == null) {
			dialogLoading = new TotoroLoadingDialog(context);
		}
		dialogLoading.showDialog();
	}

	@Override
	public void dismissLoading() {
		// Before the first showLoading there is no indicator, so this does nothing.
		if (dialogLoading != null) {
			dialogLoading.dismissDialog();
		}
	}
}
