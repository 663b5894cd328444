// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): base of the app's dialogs (builds the Dialog in the constructor, show/dismiss helpers).
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.melvirio.aframework.listener.OnCallbackListener;

public abstract class BaseDialog implements View.OnClickListener {

	public Dialog dialog;
	protected Context context;
	protected OnCallbackListener onCallbackListener;
	protected int layoutId;

	public BaseDialog(Context context) {
		this(context, null);
	}

	public BaseDialog(Context context, OnCallbackListener onCallbackListener) {
		this(context, onCallbackListener, 0);
	}

	public BaseDialog(Context context, OnCallbackListener onCallbackListener, int layoutId) {
		this.context = context;
		this.onCallbackListener = onCallbackListener;
		this.layoutId = layoutId;
		dialog = initDialog(context);
	}

	/**
	 * 创建弹窗，在构造方法中调用
	 */
	public abstract Dialog initDialog(Context context);

	/**
	 * 居中的弹窗，宽度为屏幕的80%
	 */
	protected Dialog initCenterToastDialog(View view, Context context) {
		int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		Dialog dialog = createDialog(view, context, Gravity.CENTER, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 底部弹出的弹窗，宽度充满屏幕
	 */
	protected Dialog initBottomInputMethodDialog(View view, Context context) {
		Dialog dialog = createDialog(view, context, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 包裹内容的弹窗
	 */
	protected Dialog initWrapDialog(View view, Context context, int gravity, int animStyle) {
		Dialog dialog = createDialog(view, context, gravity, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setWindowAnimations(animStyle);
		return dialog;
	}

	private Dialog createDialog(View view, Context context, int gravity, int width, int height) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(gravity);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width;
		lp.height = height;
		window.setAttributes(lp);
		return dialog;
	}

	public void showDialog() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		if (dialog != null) {
			dialog.setOnDismissListener(listener);
		}
	}

	public void showLoading(CharSequence message) {
	}

	public void dismissLoading() {
	}

	@Override
	public void onClick(View v) {
	}
}
