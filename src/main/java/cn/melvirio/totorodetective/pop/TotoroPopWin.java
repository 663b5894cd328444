/*
 * Base for the app's pop-up windows that replaces the loading indicator of BasePopWin with a
 * TotoroLoadingDialog, created on the first showLoading call and reused after that.
 */
package cn.melvirio.totorodetective.pop;

import android.content.Context;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.popwin.BasePopWin;
import cn.melvirio.totorodetective.dialog.TotoroLoadingDialog;

public abstract class TotoroPopWin extends BasePopWin{

	public TotoroPopWin(Context context) {
		super(context);
	}

	public TotoroPopWin(Context context, OnCallbackListener listener) {
		super(context, listener);
	}

	public TotoroPopWin(Context context, OnCallbackListener listener,
			int layoutID) {
		super(context, listener, layoutID);
	}
	
	/**
	 * Null until the first showLoading call; subclasses can reach it directly.
	 */
	protected TotoroLoadingDialog dialogLoading;
	
	@Override
	public void showLoading(CharSequence msg) {
		if(dialogLoading == null){
			dialogLoading = new TotoroLoadingDialog(context);
		}
		dialogLoading.showDialog();
	}
	
	@Override
	public void dismissLoading() {
		// The null check makes dismissing before any show a no-op.
		if(dialogLoading != null){
			dialogLoading.dismissDialog();
		}
	}
}
