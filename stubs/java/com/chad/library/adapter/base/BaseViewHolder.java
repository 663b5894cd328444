// Stand-in for BRVAH 2.9 (com.chad.library.adapter.base, not served by any registry): view holder with chained setters.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	BaseQuickAdapter adapter;

	public BaseViewHolder(View view) {
		super(view);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public BaseViewHolder setText(int viewId, CharSequence value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	public BaseViewHolder setImageResource(int viewId, int imageResId) {
		ImageView view = getView(viewId);
		view.setImageResource(imageResId);
		return this;
	}

	/** true 显示，false GONE */
	public BaseViewHolder setGone(int viewId, boolean visible) {
		View view = getView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	/** true 显示，false INVISIBLE */
	public BaseViewHolder setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		return this;
	}

	/** 子控件点击交给 adapter 的 OnItemChildClickListener，position 为数据下标 */
	public BaseViewHolder addOnClickListener(int... viewIds) {
		for (int viewId : viewIds) {
			View view = getView(viewId);
			if (view == null) {
				continue;
			}
			if (!view.isClickable()) {
				view.setClickable(true);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adapter == null || adapter.getOnItemChildClickListener() == null) {
						return;
					}
					int position = getLayoutPosition();
					if (position == RecyclerView.NO_POSITION) {
						return;
					}
					adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, position - adapter.getHeaderLayoutCount());
				}
			});
		}
		return this;
	}
}
