/*
 * Centered notice shown after feedback is sent. Its single confirm button is wired to onClick,
 * which only closes the dialog.
 */
package cn.melvirio.totorodetective.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.totorodetective.R;

/**
 * 意见反馈成功的弹框
 */
public class FeedBackSuccessDialog extends TotoroDialog {
	
	public FeedBackSuccessDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_feed_back_success, null);
		view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		// Closes the dialog without notifying any listener.
		dismissDialog();
	}
}
