/*
 * Base for paged list screens. It builds a vertical layout of top area, pull-to-refresh list and
 * bottom area in code, then asks subclasses for layout manager, adapter, URL, params and parsing.
 * Each page request goes through the presenter; onSuccessResponse either replaces or appends data
 * using pageindex, and drives the adapter's load-more state. Failed page loads step pageindex
 * back, so the next load-more asks for the same page again.
 */
package cn.melvirio.totorodetective.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.presenter.PullToRefreshVolleyPresenter;
import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.totorodetective.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 列表Fragment基类：下拉刷新、分页加载（pageindex从1开始，每页10条）
 */
public abstract class BaseRecyclerFragment<T> extends BaseFragment<PullToRefreshPresenter> implements IPullToRefreshView {

	/** 每页条数，和子类setParams里的pageSize一致 */
	protected static final int PAGE_SIZE = 10;

	protected List<T> dataList = new ArrayList<T>();
	protected BaseQuickAdapter<T, BaseViewHolder> adapter;
	protected RecyclerView recyclerView;
	protected SwipeRefreshLayout refreshLayout;
	protected LinearLayout topLayout;
	protected FrameLayout bottomLayout;
	/** 当前请求的页码 */
	protected int pageindex = 1;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is built in code, so subclasses add their own views through topLayout and
		// bottomLayout rather than a layout file.
		LinearLayout rootLayout = new LinearLayout(getActivity());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		topLayout = new LinearLayout(getActivity());
		topLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(topLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		refreshLayout = new SwipeRefreshLayout(getActivity());
		refreshLayout.setColorSchemeResources(R.color.colorTheme);
		recyclerView = new RecyclerView(getActivity());
		refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Height 0 with weight 1 makes the list fill whatever space the top and bottom areas
		// leave.
		rootLayout.addView(refreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		bottomLayout = new FrameLayout(getActivity());
		rootLayout.addView(bottomLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return rootLayout;
	}

	@Override
	public void initView(View view) {
		// Resets to the first page because initView can run again when the view is recreated.
		pageindex = 1;
		initTopView();
		setRefreshView();
		recyclerView.setLayoutManager(initLayoutManager());
		adapter = initAdapter();
		RecyclerView.ItemDecoration decoration = initItemDecoration();
		if (decoration != null) {
			recyclerView.addItemDecoration(decoration);
		}
		// Headers are added to the adapter before it is attached to the RecyclerView.
		initHeaderView(adapter);
		View emptyView = setEmptyView();
		if (emptyView != null) {
			adapter.setEmptyView(emptyView);
		}
		recyclerView.setAdapter(adapter);
		initBottomView();

		// setRefreshMode decides whether the pull gesture is available; refresh() still works when
		// called directly.
		refreshLayout.setEnabled(setRefreshMode());
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}
		});
		if (isHasLoadMore()) {
			adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

				@Override
				public void onLoadMoreRequested() {
					// Moves to the next page before requesting it; failure handlers roll this
					// back.
					pageindex++;
					initData();
				}
			}, recyclerView);
		} else {
			adapter.setEnableLoadMore(false);
		}
	}

	@Override
	public PullToRefreshPresenter initPresenter() {
		return new PullToRefreshVolleyPresenter();
	}

	@Override
	public void initData() {
		// setParams is read on every request, so subclasses must put the current pageindex into
		// it.
		mPresenter.getData(setUrl(), setParams());
	}

	/**
	 * 重新加载第一页
	 */
	public void refresh() {
		// Back to page 1 so onSuccessResponse replaces the list instead of appending.
		pageindex = 1;
		initData();
	}

	@Override
	public void onSuccessResponse(String response) {
		List<T> list = filterResponse(response);
		refreshLayout.setRefreshing(false);
		// Page 1 replaces everything, and an empty or null result leaves an empty list that shows
		// the empty view. Later pages only append.
		if (pageindex == 1) {
			dataList.clear();
			if (list != null) {
				dataList.addAll(list);
			}
			adapter.setNewData(dataList);
		} else if (list != null) {
			dataList.addAll(list);
			adapter.notifyDataSetChanged();
		}
		if (isHasLoadMore()) {
			// Null means the request failed. On page 2 or later, pageindex returns to the last
			// loaded page and the adapter offers a retry.
			if (list == null && pageindex > 1) {
				pageindex--;
				adapter.loadMoreFail();
			} else if (list == null || list.size() < PAGE_SIZE) {
				adapter.loadMoreEnd();
			} else {
				adapter.loadMoreComplete();
			}
		}
	}

	@Override
	public void onFailedResponse(String message) {
		refreshLayout.setRefreshing(false);
		// A failed first page needs no rollback; a failed later page is undone so the retry asks
		// for it again.
		if (pageindex > 1) {
			pageindex--;
			if (isHasLoadMore()) {
				adapter.loadMoreFail();
			}
		}
	}

	public abstract RecyclerView.LayoutManager initLayoutManager();

	public abstract BaseQuickAdapter<T, BaseViewHolder> initAdapter();

	public abstract String setUrl();

	public abstract Map<String, String> setParams();

	/**
	 * 解析一页数据，请求失败返回null
	 */
	public abstract List<T> filterResponse(String response);

	public RecyclerView.ItemDecoration initItemDecoration() {
		return null;
	}

	/** 设置RecyclerView的样式 */
	public void setRefreshView() {
	}

	/** 没有数据时显示的View */
	public View setEmptyView() {
		TextView emptyView = new TextView(mActivity);
		emptyView.setText("暂无数据");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return emptyView;
	}

	/** 是否可以下拉刷新 */
	public boolean setRefreshMode() {
		return true;
	}

	/** 是否可以加载更多 */
	public boolean isHasLoadMore() {
		return true;
	}

	/** 列表上方的View，可能多次调用 */
	public void initTopView() {
	}

	/** 列表头部，可能多次调用 */
	public void initHeaderView(BaseQuickAdapter<T, BaseViewHolder> adapter) {
	}

	/** 列表下方的View，可能多次调用 */
	public void initBottomView() {
	}
}
