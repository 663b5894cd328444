// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): the standard hint dialog (title, message, one or two buttons).
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;

public class DefaultHintDialog extends BaseDialog {

	private TextView tv_dialog_title, tv_dialog_content, tv_dialog_cancel, tv_dialog_confirm;
	private View line_button;
	private ConfirmHintDialogListener listener;

	public DefaultHintDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		int p = dp(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(context, 8));
		root.setBackground(bg);

		tv_dialog_title = new TextView(context);
		tv_dialog_title.setGravity(Gravity.CENTER);
		tv_dialog_title.setTextColor(Color.parseColor("#333333"));
		tv_dialog_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_dialog_title.getPaint().setFakeBoldText(true);
		tv_dialog_title.setPadding(p, p, p, 0);
		root.addView(tv_dialog_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		tv_dialog_content = new TextView(context);
		tv_dialog_content.setGravity(Gravity.CENTER);
		tv_dialog_content.setTextColor(Color.parseColor("#666666"));
		tv_dialog_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_dialog_content.setPadding(p, p + p / 2, p, p + p / 2);
		root.addView(tv_dialog_content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#E5E5E5"));
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 46)));
		tv_dialog_cancel = createButton(context, "#666666");
		buttons.addView(tv_dialog_cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		line_button = new View(context);
		line_button.setBackgroundColor(Color.parseColor("#E5E5E5"));
		buttons.addView(line_button, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		tv_dialog_confirm = createButton(context, "#FF8800");
		buttons.addView(tv_dialog_confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return initCenterToastDialog(root, context);
	}

	private TextView createButton(Context context, String color) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor(color));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setOnClickListener(this);
		return tv;
	}

	private static int dp(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 只有确定按钮的提示框
	 */
	public void showHintDialog1(String content, ConfirmHintDialogListener listener) {
		show(null, "确定", null, content, listener);
	}

	public void showHintDialog2(String content, ConfirmHintDialogListener listener) {
		show("取消", "确定", null, content, listener);
	}

	public void showHintDialog2(String title, String content, ConfirmHintDialogListener listener) {
		show("取消", "确定", title, content, listener);
	}

	/**
	 * 左边按钮回调clickCancelButton（listener为DefaultHintDialogListener时），右边按钮回调clickConfirmButton
	 */
	public void showHintDialog2(String cancelText, String confirmText, String title, String content,
			ConfirmHintDialogListener listener) {
		show(cancelText, confirmText, title, content, listener);
	}

	private void show(String cancelText, String confirmText, String title, String content,
			ConfirmHintDialogListener listener) {
		this.listener = listener;
		tv_dialog_title.setText(title);
		tv_dialog_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		tv_dialog_content.setText(content);
		tv_dialog_cancel.setText(cancelText);
		tv_dialog_cancel.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
		line_button.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
		tv_dialog_confirm.setText(confirmText);
		showDialog();
	}

	@Override
	public void onClick(View v) {
		dismissDialog();
		if (listener == null) {
			return;
		}
		if (v == tv_dialog_confirm) {
			listener.clickConfirmButton();
		} else if (v == tv_dialog_cancel && listener instanceof DefaultHintDialogListener) {
			((DefaultHintDialogListener) listener).clickCancelButton();
		}
	}
}
