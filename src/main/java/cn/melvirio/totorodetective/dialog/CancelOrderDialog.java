/*
 * Centered dialog that asks the user to confirm cancelling a booking. initDialog sends taps on
 * both buttons to onClick. onClick passes the tap to the listener set through
 * setDefaultHintDialogListener, then closes the dialog.
 */
package cn.melvirio.totorodetective.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.totorodetective.R;

/**
 * 取消预约的弹窗
 */
public class CancelOrderDialog extends TotoroDialog {

	/**
	 * Optional; while it is null, a tap on either button only closes the dialog.
	 */
	private DefaultHintDialogListener defaultHintDialogListener;
	
	public CancelOrderDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_cancel_order, null);
		view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}
	
	public void setDefaultHintDialogListener(DefaultHintDialogListener defaultHintDialogListener) {
		this.defaultHintDialogListener = defaultHintDialogListener;
	}

	@Override
	public void onClick(View v) {
		if (defaultHintDialogListener != null) {
			switch (v.getId()) {
			case R.id.tv_dialog_cancel:
				defaultHintDialogListener.clickCancelButton();
				break;
			case R.id.tv_dialog_confirm:
				defaultHintDialogListener.clickConfirmButton();
				break;
			}
		}
		// This sits outside the null check, so every button tap closes the dialog, whether or not
		// a listener was set.
		dismissDialog();
	}
	
}
