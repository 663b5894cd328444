/*
 * Loading indicator that TotoroDialog.showLoading creates. It inflates the loading layout through
 * initWrapDialog, centered on screen and using the platform toast animation.
 */
package cn.melvirio.totorodetective.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.totorodetective.R;

public class TotoroLoadingDialog extends BaseDialog {

	public TotoroLoadingDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_totoro_loading, null);
		return initWrapDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
	}

}
