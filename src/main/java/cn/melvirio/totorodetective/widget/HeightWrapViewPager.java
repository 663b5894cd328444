/*
 * A ViewPager that shows one ImageView per image URL and, when its height is not fixed, takes the
 * height of its tallest page. setBanner stores the URL list and installs an adapter that reads
 * from it. The page count and the total passed to the page listener therefore come from the same
 * list. On each page change the pager passes the new position and the list size to the listener
 * set through setOnPageSelectedListener, if one is set.
 */
package cn.melvirio.totorodetective.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvirio.totorodetective.app.MyApplication;

import java.util.ArrayList;

/**
 * 高度自适应的ViewPager（取最高的子View），用于多张图片轮播
 */
public class HeightWrapViewPager extends ViewPager {

	/**
	 * Shared by the adapter and the page-change callback; setBanner replaces it, and it is never
	 * null.
	 */
	private ArrayList<String> images = new ArrayList<>();
	private OnPageSelectedListener onPageSelectedListener;

	public HeightWrapViewPager(Context context) {
		this(context, null);
	}

	public HeightWrapViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (onPageSelectedListener != null) {
					onPageSelectedListener.onPageSelected(position, images.size());
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 先测量一次以创建页面，再以最高的页面高度测量
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A height given as EXACTLY is kept; otherwise each child is measured with no height limit
		// and the largest height becomes the exact height for a second pass. For example, pages of
		// 300 and 450 px make the pager 450 px tall.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Only the children currently added to the pager are measured, so pages that are
				// not attached do not affect the height.
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	/**
	 * 设置图片（完整地址）
	 */
	public void setBanner(ArrayList<String> urls) {
		// A null list becomes an empty one, so getCount and the listener's total read 0 instead of
		// failing.
		images = urls != null ? urls : new ArrayList<String>();
		// A new adapter on each call makes the pager rebuild its pages from the new list.
		setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(container.getContext());
				// Lets the image's aspect ratio decide its height, which onMeasure then picks up.
				iv.setAdjustViewBounds(true);
				MyApplication.imageLoader.loadImage(images.get(position), iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The page view itself is the key object, which is why isViewFromObject compares
				// by identity.
				container.removeView((View) object);
			}
		});
	}

	public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
		this.onPageSelectedListener = onPageSelectedListener;
	}

	public interface OnPageSelectedListener {

		/**
		 * @param position 当前页（从0开始）
		 * @param total    总页数
		 */
		void onPageSelected(int position, int total);
	}
}
