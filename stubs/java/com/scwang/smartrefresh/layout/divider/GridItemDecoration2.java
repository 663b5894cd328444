// Stand-in for the modified SmartRefreshLayout divider package (not served by any registry): even gaps between grid cells, header rows skipped.
package com.scwang.smartrefresh.layout.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class GridItemDecoration2 extends RecyclerView.ItemDecoration {

	private final Paint paint = new Paint();
	private final int space;
	private final BaseQuickAdapter adapter;
	private final boolean includeEdge;

	/**
	 * @param includeEdge 是否在外边缘也留出间隔
	 */
	public GridItemDecoration2(Context context, BaseQuickAdapter adapter, boolean includeEdge) {
		this.adapter = adapter;
		this.includeEdge = includeEdge;
		space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		paint.setColor(0xFFF5F5F5);
	}

	public void setDecorationColor(int color) {
		paint.setColor(color);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view) - (adapter == null ? 0 : adapter.getHeaderLayoutCount());
		if (position < 0 || (adapter != null && position >= adapter.getData().size())) {
			outRect.set(0, 0, 0, 0);
			return;
		}
		int spanCount = 1;
		int column = 0;
		RecyclerView.LayoutManager manager = parent.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			spanCount = ((GridLayoutManager) manager).getSpanCount();
			column = position % spanCount;
		} else if (manager instanceof StaggeredGridLayoutManager) {
			spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
			column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
		}
		if (includeEdge) {
			outRect.left = space - column * space / spanCount;
			outRect.right = (column + 1) * space / spanCount;
			outRect.top = position < spanCount ? space : 0;
		} else {
			outRect.left = column * space / spanCount;
			outRect.right = space - (column + 1) * space / spanCount;
			outRect.top = position < spanCount ? 0 : space;
		}
		outRect.bottom = includeEdge ? space : 0;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// 间隔处填充颜色
		Rect rect = new Rect();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			parent.getDecoratedBoundsWithMargins(child, rect);
			c.drawRect(rect.left, rect.top, rect.right, child.getTop(), paint);
			c.drawRect(rect.left, child.getBottom(), rect.right, rect.bottom, paint);
			c.drawRect(rect.left, child.getTop(), child.getLeft(), child.getBottom(), paint);
			c.drawRect(child.getRight(), child.getTop(), rect.right, child.getBottom(), paint);
		}
	}
}
