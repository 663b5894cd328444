// Stand-in for BRVAH 2.9 (com.chad.library.adapter.base, not served by any registry): adapter with header, empty view and load-more footer.
package com.chad.library.adapter.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

	public static final int HEADER_VIEW = 0x00000111;
	public static final int LOADING_VIEW = 0x00000222;
	public static final int EMPTY_VIEW = 0x00000555;

	private static final int STATUS_DEFAULT = 1;
	private static final int STATUS_LOADING = 2;
	private static final int STATUS_FAIL = 3;
	private static final int STATUS_END = 4;

	protected Context mContext;
	protected int mLayoutResId;
	protected LayoutInflater mLayoutInflater;
	protected List<T> mData;

	private LinearLayout mHeaderLayout;
	private FrameLayout mEmptyLayout;
	private RecyclerView mRecyclerView;

	private OnItemClickListener mOnItemClickListener;
	private OnItemChildClickListener mOnItemChildClickListener;

	private RequestLoadMoreListener mRequestLoadMoreListener;
	private boolean mLoadMoreEnable = false;
	private boolean mNextLoadEnable = false;
	private boolean mLoading = false;
	private int mLoadMoreStatus = STATUS_DEFAULT;

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		this.mData = data == null ? new ArrayList<T>() : data;
		this.mLayoutResId = layoutResId;
	}

	protected abstract void convert(K helper, T item);

	/*************************** 数据 ***************************/

	public List<T> getData() {
		return mData;
	}

	public T getItem(int position) {
		return position >= 0 && position < mData.size() ? mData.get(position) : null;
	}

	public void setNewData(List<T> data) {
		this.mData = data == null ? new ArrayList<T>() : data;
		if (mRequestLoadMoreListener != null) {
			mNextLoadEnable = true;
			mLoadMoreEnable = true;
			mLoading = false;
			mLoadMoreStatus = STATUS_DEFAULT;
		}
		notifyDataSetChanged();
	}

	public void addData(Collection<? extends T> newData) {
		mData.addAll(newData);
		if (mData.size() == newData.size()) {
			notifyDataSetChanged();
		} else {
			notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
		}
	}

	/*************************** 头部 / 空布局 ***************************/

	public int addHeaderView(View header) {
		if (mHeaderLayout == null) {
			mHeaderLayout = new LinearLayout(header.getContext());
			mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
			mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		int index = mHeaderLayout.getChildCount();
		mHeaderLayout.addView(header, index);
		if (mHeaderLayout.getChildCount() == 1 && getEmptyViewCount() == 0) {
			notifyItemInserted(0);
		}
		return index;
	}

	public void removeHeaderView(View header) {
		if (getHeaderLayoutCount() == 0) {
			return;
		}
		mHeaderLayout.removeView(header);
		if (mHeaderLayout.getChildCount() == 0 && getEmptyViewCount() == 0) {
			notifyItemRemoved(0);
		}
	}

	public int getHeaderLayoutCount() {
		return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
	}

	public void setEmptyView(View emptyView) {
		if (mEmptyLayout == null) {
			mEmptyLayout = new FrameLayout(emptyView.getContext());
			mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mEmptyLayout.removeAllViews();
		if (emptyView.getParent() instanceof ViewGroup) {
			((ViewGroup) emptyView.getParent()).removeView(emptyView);
		}
		mEmptyLayout.addView(emptyView);
		notifyDataSetChanged();
	}

	/** 数据为空且设置了空布局时只显示空布局 */
	private int getEmptyViewCount() {
		return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.size() == 0 ? 1 : 0;
	}

	/*************************** 加载更多 ***************************/

	public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
		this.mRequestLoadMoreListener = requestLoadMoreListener;
		mNextLoadEnable = true;
		mLoadMoreEnable = true;
		mLoading = false;
		mLoadMoreStatus = STATUS_DEFAULT;
		if (mRecyclerView == null) {
			mRecyclerView = recyclerView;
		}
	}

	public void setEnableLoadMore(boolean enable) {
		int oldCount = getLoadMoreViewCount();
		mLoadMoreEnable = enable;
		int newCount = getLoadMoreViewCount();
		if (oldCount == 1 && newCount == 0) {
			notifyItemRemoved(getLoadMoreViewPosition());
		} else if (oldCount == 0 && newCount == 1) {
			mLoadMoreStatus = STATUS_DEFAULT;
			notifyItemInserted(getLoadMoreViewPosition());
		}
	}

	public void loadMoreComplete() {
		if (getLoadMoreViewCount() == 0) {
			return;
		}
		mLoading = false;
		mNextLoadEnable = true;
		mLoadMoreStatus = STATUS_DEFAULT;
		notifyItemChanged(getLoadMoreViewPosition());
	}

	public void loadMoreEnd() {
		if (getLoadMoreViewCount() == 0) {
			return;
		}
		mLoading = false;
		mNextLoadEnable = false;
		mLoadMoreStatus = STATUS_END;
		notifyItemChanged(getLoadMoreViewPosition());
	}

	public void loadMoreFail() {
		if (getLoadMoreViewCount() == 0) {
			return;
		}
		mLoading = false;
		mLoadMoreStatus = STATUS_FAIL;
		notifyItemChanged(getLoadMoreViewPosition());
	}

	private int getLoadMoreViewCount() {
		if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.size() == 0) {
			return 0;
		}
		return 1;
	}

	private int getLoadMoreViewPosition() {
		return getHeaderLayoutCount() + mData.size();
	}

	/** 最后一条数据（或加载更多行）绑定时请求下一页，post 出去以免在绑定中通知 */
	private void autoLoadMore(int position) {
		// This stub asks for the next page as soon as the last data row binds, whereas BRVAH's
		// default pre-load number of one waits until the load-more row itself binds.
		if (getLoadMoreViewCount() == 0 || position < getHeaderLayoutCount() + mData.size() - 1) {
			return;
		}
		if (mLoadMoreStatus != STATUS_DEFAULT || mLoading || !mNextLoadEnable) {
			return;
		}
		mLoadMoreStatus = STATUS_LOADING;
		mLoading = true;
		Runnable request = new Runnable() {
			@Override
			public void run() {
				if (mRequestLoadMoreListener != null) {
					mRequestLoadMoreListener.onLoadMoreRequested();
				}
			}
		};
		if (mRecyclerView != null) {
			mRecyclerView.post(request);
		} else {
			// With no RecyclerView known, this stub posts the request to the main thread, whereas
			// BRVAH calls the listener directly in that case.
			new Handler(Looper.getMainLooper()).post(request);
		}
	}

	private void convertLoadMore(TextView view) {
		switch (mLoadMoreStatus) {
			case STATUS_FAIL:
				view.setText("加载失败，请点我重试");
				break;
			case STATUS_END:
				view.setText("没有更多数据了");
				break;
			default:
				view.setText("正在加载...");
				break;
		}
	}

	/*************************** RecyclerView.Adapter ***************************/

	@Override
	public int getItemCount() {
		if (getEmptyViewCount() == 1) {
			return 1;
		}
		return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
	}

	@Override
	public int getItemViewType(int position) {
		if (getEmptyViewCount() == 1) {
			return EMPTY_VIEW;
		}
		int numHeaders = getHeaderLayoutCount();
		if (position < numHeaders) {
			return HEADER_VIEW;
		}
		int adjPosition = position - numHeaders;
		if (adjPosition < mData.size()) {
			return getDefItemViewType(adjPosition);
		}
		return LOADING_VIEW;
	}

	protected int getDefItemViewType(int position) {
		return 0;
	}

	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		mContext = parent.getContext();
		mLayoutInflater = LayoutInflater.from(mContext);
		final K holder;
		switch (viewType) {
			case HEADER_VIEW:
				holder = createBaseViewHolder(mHeaderLayout);
				break;
			case EMPTY_VIEW:
				holder = createBaseViewHolder(mEmptyLayout);
				break;
			case LOADING_VIEW:
				holder = createBaseViewHolder(createLoadMoreView(mContext));
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 加载失败时点击重试
						if (mLoadMoreStatus == STATUS_FAIL) {
							mLoadMoreStatus = STATUS_DEFAULT;
							notifyItemChanged(getLoadMoreViewPosition());
						}
					}
				});
				break;
			default:
				holder = createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = holder.getLayoutPosition();
						if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
							mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
						}
					}
				});
				break;
		}
		holder.adapter = this;
		return holder;
	}

	private View createLoadMoreView(Context context) {
		// The footer is a plain TextView whose fixed text alone shows the status, where BRVAH
		// inflates a replaceable LoadMoreView layout with a progress bar.
		TextView view = new TextView(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.GRAY);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	@SuppressWarnings("unchecked")
	protected K createBaseViewHolder(View view) {
		return (K) new BaseViewHolder(view);
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		autoLoadMore(position);
		switch (holder.getItemViewType()) {
			case HEADER_VIEW:
			case EMPTY_VIEW:
				break;
			case LOADING_VIEW:
				convertLoadMore((TextView) holder.itemView);
				break;
			default:
				convert(holder, getItem(position - getHeaderLayoutCount()));
				break;
		}
	}

	private boolean isFixedViewType(int type) {
		return type == HEADER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW;
	}

	@Override
	public void onViewAttachedToWindow(K holder) {
		super.onViewAttachedToWindow(holder);
		// 瀑布流中头部、空布局、加载更多占满一行
		if (isFixedViewType(holder.getItemViewType())) {
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
				((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
			}
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		if (mRecyclerView == null) {
			mRecyclerView = recyclerView;
		}
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			final GridLayoutManager gridManager = (GridLayoutManager) manager;
			gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return isFixedViewType(getItemViewType(position)) ? gridManager.getSpanCount() : 1;
				}
			});
		}
	}

	/**
	 * RecyclerView 中某一位置（含头部偏移）的子控件，未布局时返回 null
	 */
	public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
		if (recyclerView == null) {
			return null;
		}
		RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(position);
		if (!(viewHolder instanceof BaseViewHolder)) {
			return null;
		}
		return ((BaseViewHolder) viewHolder).getView(viewId);
	}

	/*************************** 点击事件 ***************************/

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemChildClickListener(OnItemChildClickListener listener) {
		mOnItemChildClickListener = listener;
	}

	public final OnItemChildClickListener getOnItemChildClickListener() {
		return mOnItemChildClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(BaseQuickAdapter adapter, View view, int position);
	}

	public interface OnItemChildClickListener {
		void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
	}

	public interface RequestLoadMoreListener {
		void onLoadMoreRequested();
	}
}
