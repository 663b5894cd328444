// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): bottom dialog to pick one string from a wheel.
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.listener.OnCallbackListener;

public class StringWheelDialog extends BaseDialog {

	private int type;
	private List<String> items = new ArrayList<String>();
	private TextView tv_dialog_cancel, tv_dialog_title, tv_dialog_confirm;
	public NumberPicker wheelView;

	/**
	 * 确定时回调onCallback(type, 位置, 文字)
	 */
	public StringWheelDialog(Context context, OnCallbackListener onCallbackListener, int type) {
		super(context, onCallbackListener);
		this.type = type;
	}

	@Override
	public Dialog initDialog(Context context) {
		int p = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout top = new LinearLayout(context);
		top.setOrientation(LinearLayout.HORIZONTAL);
		top.setPadding(p, p / 2, p, p / 2);
		root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tv_dialog_cancel = createText(context, "取消", "#666666");
		top.addView(tv_dialog_cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tv_dialog_title = createText(context, "", "#333333");
		top.addView(tv_dialog_title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		tv_dialog_confirm = createText(context, "确定", "#FF8800");
		top.addView(tv_dialog_confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_confirm.setOnClickListener(this);

		wheelView = new NumberPicker(context);
		wheelView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wheelView.setWrapSelectorWheel(false);
		root.addView(wheelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return initBottomInputMethodDialog(root, context);
	}

	private TextView createText(Context context, String text, String color) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		tv.setTextColor(Color.parseColor(color));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		return tv;
	}

	/**
	 * 设置标题和选项并显示
	 */
	public void showStringWheelDialog(String title, List<String> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		tv_dialog_title.setText(title);
		wheelView.setDisplayedValues(null);
		wheelView.setMinValue(0);
		wheelView.setMaxValue(Math.max(items.size() - 1, 0));
		if (items.size() > 0) {
			wheelView.setDisplayedValues(items.toArray(new String[items.size()]));
		}
		wheelView.setValue(0);
		wheelView.setWrapSelectorWheel(false);
		showDialog();
	}

	@Override
	public void onClick(View v) {
		dismissDialog();
		if (v == tv_dialog_confirm && onCallbackListener != null && items.size() > 0) {
			int position = wheelView.getValue();
			onCallbackListener.onCallback(type, position, items.get(position));
		}
	}
}
