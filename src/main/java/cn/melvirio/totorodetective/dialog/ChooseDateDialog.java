/*
 * Bottom dialog for picking a date on a DateWheelView. showChooseDateDialog sets up the wheels for
 * the given type and shows the dialog. A confirm tap sends the picked date back through the
 * OnCallbackListener given to the constructor.
 */
package cn.melvirio.totorodetective.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.widget.wheel.DateWheelView;
import cn.melvirio.totorodetective.R;

/**
 * 选择日期
 */
public class ChooseDateDialog extends TotoroDialog {

	private DateWheelView mDateWheelView;
	
	public ChooseDateDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_choose_date, null);
		view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
		mDateWheelView = (DateWheelView) view.findViewById(R.id.mDateWheelView);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_cancel:
			break;
		case R.id.tv_dialog_confirm:
			if (onCallbackListener != null) {
				// Callback code 0 carries age, year, month and day in that order, so receivers
				// must read the arguments in the same order.
				onCallbackListener.onCallback(0, mDateWheelView.getAge(), mDateWheelView.getYear(), mDateWheelView.getMonth(), mDateWheelView.getDay());
			}
			break;
		}
		dismissDialog();
	}
	
	/**
	 * Type 1 calls setToday(true, 1900) on the wheel, and type 2 hides the day wheel. Any other
	 * type leaves the wheels as they are. Nothing resets these settings, so an instance that is
	 * shown again keeps them.
	 */
	public void showChooseDateDialog(int type) {
		if (type == 1) {
			mDateWheelView.setToday(true, 1900);
		} else if (type == 2) {
			mDateWheelView.dayWheelView.setVisibility(View.GONE);
		}
		showDialog();
	}
}
