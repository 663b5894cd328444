// Stand-in for youth banner 1.4 (com.youth.banner, not served by any registry): a RelativeLayout holding the pager and its indicator.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;
import com.youth.banner.view.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class Banner extends RelativeLayout {

	private final BannerViewPager viewPager;
	private final LinearLayout circleIndicator;
	private final TextView numIndicator;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
	/** 自动轮播间隔 */
	private static final int delayTime = 2000;
	private List<Object> imageUrls = new ArrayList<Object>();
	private ImageLoaderInterface imageLoader;
	private OnBannerListener listener;

	/**
	 * The interval is fixed at 2000 ms in this stub, while the library lets setDelayTime change
	 * it. After the last page this goes back to page 0, so the pager scrolls backwards across
	 * every page; the library instead keeps moving forward through extra copies of its end pages.
	 */
	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			int count = imageUrls.size();
			if (count > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
				handler.postDelayed(task, delayTime);
			}
		}
	};

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new BannerViewPager(context);
		// 与原库布局一致，id 为 bannerViewPager（按名字取宿主应用中的 id）
		int id = context.getResources().getIdentifier("bannerViewPager", "id", context.getPackageName());
		viewPager.setId(id != 0 ? id : View.generateViewId());
		addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		int margin = dp(10);
		circleIndicator = new LinearLayout(context);
		circleIndicator.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = margin;
		addView(circleIndicator, lp);

		numIndicator = new TextView(context);
		numIndicator.setTextColor(Color.WHITE);
		numIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		numIndicator.setPadding(dp(8), dp(2), dp(8), dp(2));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0x80000000);
		bg.setCornerRadius(dp(10));
		numIndicator.setBackground(bg);
		lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.setMargins(margin, margin, margin, margin);
		addView(numIndicator, lp);
		numIndicator.setVisibility(GONE);

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public Banner setBannerStyle(int bannerStyle) {
		this.bannerStyle = bannerStyle;
		return this;
	}

	public Banner setImages(List<?> imageUrls) {
		this.imageUrls = new ArrayList<Object>();
		if (imageUrls != null) {
			this.imageUrls.addAll(imageUrls);
		}
		return this;
	}

	public Banner setImageLoader(ImageLoaderInterface imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	public Banner setOnBannerListener(OnBannerListener listener) {
		this.listener = listener;
		return this;
	}

	public Banner start() {
		viewPager.setAdapter(new BannerPagerAdapter());
		viewPager.setCurrentItem(0);
		circleIndicator.removeAllViews();
		if (bannerStyle == BannerConfig.CIRCLE_INDICATOR && imageUrls.size() > 1) {
			for (int i = 0; i < imageUrls.size(); i++) {
				View dot = new View(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
				lp.leftMargin = lp.rightMargin = dp(3);
				circleIndicator.addView(dot, lp);
			}
		}
		numIndicator.setVisibility(bannerStyle == BannerConfig.NUM_INDICATOR && imageUrls.size() > 0 ? VISIBLE : GONE);
		updateIndicator(0);
		startAutoPlay();
		return this;
	}

	private void updateIndicator(int position) {
		numIndicator.setText((position + 1) + "/" + imageUrls.size());
		for (int i = 0; i < circleIndicator.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
			circleIndicator.getChildAt(i).setBackground(dot);
		}
	}

	/**
	 * Touch does not pause auto-play in this stub; the library stops it on touch down and starts
	 * it again on release.
	 */
	private void startAutoPlay() {
		handler.removeCallbacks(task);
		if (imageUrls.size() > 1) {
			handler.postDelayed(task, delayTime);
		}
	}

	private void stopAutoPlay() {
		handler.removeCallbacks(task);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (viewPager.getAdapter() != null) {
			startAutoPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAutoPlay();
	}

	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		@SuppressWarnings("unchecked")
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = imageLoader == null ? null : imageLoader.createImageView(getContext());
			if (view == null) {
				view = new ImageView(getContext());
				((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			if (imageLoader != null) {
				imageLoader.displayImage(getContext(), imageUrls.get(position), view);
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.OnBannerClick(position);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
