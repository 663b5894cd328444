// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): base type of the screen titlebars.
package cn.melvirio.aframework.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseTitlebar extends LinearLayout {

	public BaseTitlebar(Context context) {
		super(context);
	}

	public BaseTitlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 点击返回
	 */
	public interface OnClickBackListener {
		void onClickBack(View v);
	}

	/**
	 * 点击右侧菜单，v为菜单的TextView或ImageView
	 */
	public interface OnClickMenuListener {
		void onClickMenu(View v);
	}
}
