// Stand-in for ShineButton 0.2 (com.sackcentury.shinebuttonlib, not served by any registry): a checkable heart, filled when checked.
package com.sackcentury.shinebuttonlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class ShineButton extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final int btnColor = 0xFFBBBBBB;
	private final int btnFillColor = 0xFFFF6666;
	private boolean isChecked = false;

	public ShineButton(Context context) {
		this(context, null);
	}

	public ShineButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The heart shape and both colours are fixed in this stub; the library reads siShape,
		// btn_color and btn_fill_color from layout attributes.
		paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	/** 设置监听后才接收点击：先切换状态（选中时播放动画），再回调外部监听；没有监听时点击交给外层 */
	@Override
	public void setOnClickListener(final OnClickListener l) {
		super.setOnClickListener(l == null ? null : new OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(!isChecked, true);
				l.onClick(v);
			}
		});
	}

	public boolean isChecked() {
		return isChecked;
	}

	/** 只改变显示状态，不播放动画、不回调 */
	public void setChecked(boolean checked) {
		isChecked = checked;
		invalidate();
	}

	public void setChecked(boolean checked, boolean anim) {
		setChecked(checked);
		if (checked && anim) {
			showAnim();
		}
	}

	/** 弹跳放大的点亮动画 */
	public void showAnim() {
		// Only a scale bounce plays here, without the shine particles the library draws around the
		// button.
		animate().cancel();
		setScaleX(0.4f);
		setScaleY(0.4f);
		animate().scaleX(1f).scaleY(1f).setDuration(400).setInterpolator(new OvershootInterpolator(4f)).start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = paint.getStrokeWidth();
		float w = getWidth() - getPaddingLeft() - getPaddingRight() - stroke * 2;
		float h = getHeight() - getPaddingTop() - getPaddingBottom() - stroke * 2;
		float s = Math.min(w, h);
		if (s <= 0) {
			return;
		}
		float x = getPaddingLeft() + stroke + (w - s) / 2;
		float y = getPaddingTop() + stroke + (h - s) / 2;
		// 心形
		path.reset();
		path.moveTo(x + s / 2, y + s * 0.95f);
		path.cubicTo(x - s * 0.1f, y + s * 0.5f, x + s * 0.05f, y - s * 0.05f, x + s / 2, y + s * 0.28f);
		path.cubicTo(x + s * 0.95f, y - s * 0.05f, x + s * 1.1f, y + s * 0.5f, x + s / 2, y + s * 0.95f);
		path.close();
		if (isChecked) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(btnFillColor);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(btnColor);
		}
		canvas.drawPath(path, paint);
	}
}
