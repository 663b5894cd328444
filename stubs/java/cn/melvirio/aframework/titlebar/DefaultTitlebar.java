// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): the default titlebar (back, title, menu, bottom line), built by its Builder.
package cn.melvirio.aframework.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DefaultTitlebar extends BaseTitlebar implements View.OnClickListener {

	public TextView tv_back;
	public TextView tv_title;
	public TextView tv_menu;
	public ImageView iv_menu;
	public View line;

	private OnClickBackListener backListener;
	private OnClickMenuListener menuListener;

	public DefaultTitlebar(Context context) {
		super(context);
		initView(context);
	}

	public DefaultTitlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		RelativeLayout bar = new RelativeLayout(context);
		addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

		tv_back = new TextView(context);
		tv_back.setGravity(Gravity.CENTER_VERTICAL);
		tv_back.setPadding(dp(12), 0, dp(12), 0);
		tv_back.setTextColor(Color.parseColor("#333333"));
		tv_back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_back.setSingleLine(true);
		tv_back.setOnClickListener(this);
		RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lpBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bar.addView(tv_back, lpBack);

		tv_title = new TextView(context);
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setTextColor(Color.parseColor("#333333"));
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_title.setSingleLine(true);
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_title.setMaxWidth(dp(220));
		RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lpTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(tv_title, lpTitle);

		tv_menu = new TextView(context);
		tv_menu.setGravity(Gravity.CENTER_VERTICAL);
		tv_menu.setPadding(dp(12), 0, dp(12), 0);
		tv_menu.setTextColor(Color.parseColor("#333333"));
		tv_menu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_menu.setVisibility(GONE);
		tv_menu.setOnClickListener(this);
		RelativeLayout.LayoutParams lpMenu = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lpMenu.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(tv_menu, lpMenu);

		iv_menu = new ImageView(context);
		iv_menu.setScaleType(ImageView.ScaleType.CENTER);
		iv_menu.setPadding(dp(12), 0, dp(12), 0);
		iv_menu.setVisibility(GONE);
		iv_menu.setOnClickListener(this);
		RelativeLayout.LayoutParams lpMenuImage = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lpMenuImage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(iv_menu, lpMenuImage);

		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#E5E5E5"));
		addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_back) {
			if (backListener != null) {
				backListener.onClickBack(v);
			} else if (getContext() instanceof Activity) {
				((Activity) getContext()).finish();
			}
		} else if (v == tv_menu || v == iv_menu) {
			if (menuListener != null) {
				menuListener.onClickMenu(v);
			}
		}
	}

	public static class Builder {

		private Context context;
		private String title;
		private String backText;
		private int backImage;
		private String menuText;
		private int menuImage;
		private int lineHeight;
		private OnClickBackListener backListener;
		private OnClickMenuListener menuListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setBackText(String backText) {
			this.backText = backText;
			return this;
		}

		public Builder setBackImage(int resId) {
			this.backImage = resId;
			return this;
		}

		public Builder setMenuText(String menuText) {
			this.menuText = menuText;
			return this;
		}

		public Builder setMenuImage(int resId) {
			this.menuImage = resId;
			return this;
		}

		/**
		 * 底部分割线的高度（px），0为没有
		 */
		public Builder setLineHeight(int lineHeight) {
			this.lineHeight = lineHeight;
			return this;
		}

		public Builder setBackListener(OnClickBackListener backListener) {
			this.backListener = backListener;
			return this;
		}

		public Builder setMenuListener(OnClickMenuListener menuListener) {
			this.menuListener = menuListener;
			return this;
		}

		public DefaultTitlebar create() {
			DefaultTitlebar titlebar = new DefaultTitlebar(context);
			titlebar.tv_title.setText(title);
			titlebar.tv_back.setText(backText);
			if (backImage != 0) {
				titlebar.tv_back.setCompoundDrawablesWithIntrinsicBounds(backImage, 0, 0, 0);
			}
			if (!TextUtils.isEmpty(menuText)) {
				titlebar.tv_menu.setText(menuText);
				titlebar.tv_menu.setVisibility(VISIBLE);
			} else if (menuImage != 0) {
				titlebar.iv_menu.setImageResource(menuImage);
				titlebar.iv_menu.setVisibility(VISIBLE);
			}
			titlebar.line.getLayoutParams().height = lineHeight;
			titlebar.line.setVisibility(lineHeight > 0 ? VISIBLE : GONE);
			titlebar.backListener = backListener;
			titlebar.menuListener = menuListener;
			return titlebar;
		}
	}
}
