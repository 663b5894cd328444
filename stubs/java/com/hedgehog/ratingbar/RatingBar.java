// Stand-in for hedgehog RatingBar 1.1 (com.hedgehog.ratingbar, not served by any registry): a row of five stars drawn in code.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RatingBar extends LinearLayout {

	private static final int STAR_COUNT = 5;

	private boolean mClickable;
	private OnRatingChangeListener onRatingChangeListener;

	public RatingBar(Context context) {
		this(context, null);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// 布局里 android:clickable="false" 时只显示不响应点击
		mClickable = attrs == null || attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "clickable", true);
		// Five stars of 14dp with 2dp gaps, drawn in fixed colours, are built here, and any app
		// attributes are ignored; the library takes star count, size, padding and the empty, half
		// and full images from its layout attributes.
		int size = dp(14);
		int spacing = dp(2);
		for (int i = 0; i < STAR_COUNT; i++) {
			ImageView star = new ImageView(context);
			LayoutParams lp = new LayoutParams(size, size);
			lp.rightMargin = i < STAR_COUNT - 1 ? spacing : 0;
			star.setLayoutParams(lp);
			star.setImageDrawable(new StarDrawable());
			final int count = i + 1;
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickable) {
						setStar(count);
						if (onRatingChangeListener != null) {
							onRatingChangeListener.onRatingChange(count);
						}
					}
				}
			});
			star.setClickable(mClickable);
			addView(star);
		}
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		mClickable = clickable;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setClickable(clickable);
		}
	}

	public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
		this.onRatingChangeListener = onRatingChangeListener;
	}

	/** 整数部分为实心星，有小数时再画半颗 */
	public void setStar(float starCount) {
		starCount = Math.max(0, Math.min(STAR_COUNT, starCount));
		int full = (int) Math.floor(starCount);
		boolean half = starCount - full > 0;
		for (int i = 0; i < STAR_COUNT; i++) {
			float fill = i < full ? 1f : (i == full && half ? 0.5f : 0f);
			ImageView star = (ImageView) getChildAt(i);
			((StarDrawable) star.getDrawable()).setFill(fill);
			star.invalidate();
		}
	}

	public interface OnRatingChangeListener {
		void onRatingChange(float RatingCount);
	}

	/** 五角星，fill 为填充比例（0、0.5、1） */
	private static class StarDrawable extends Drawable {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();
		private float fill = 0f;

		void setFill(float fill) {
			this.fill = fill;
			invalidateSelf();
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			path.reset();
			float cx = bounds.exactCenterX();
			float cy = bounds.exactCenterY() + bounds.height() * 0.05f;
			float outer = Math.min(bounds.width(), bounds.height()) / 2f;
			float inner = outer * 0.4f;
			for (int i = 0; i < 10; i++) {
				double angle = Math.PI / 5 * i - Math.PI / 2;
				float r = i % 2 == 0 ? outer : inner;
				float x = (float) (cx + r * Math.cos(angle));
				float y = (float) (cy + r * Math.sin(angle));
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			path.close();
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			paint.setColor(0xFFDDDDDD);
			canvas.drawPath(path, paint);
			if (fill > 0) {
				canvas.save();
				canvas.clipRect(bounds.left, bounds.top, bounds.left + bounds.width() * fill, bounds.bottom);
				paint.setColor(0xFFFFB400);
				canvas.drawPath(path, paint);
				canvas.restore();
			}
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
