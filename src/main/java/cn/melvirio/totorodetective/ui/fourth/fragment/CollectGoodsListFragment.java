/*
 * Shows the user's saved goods in a single unpaged list and lets them select entries and delete
 * them in bulk. The base recycler fragment provides the list, the adapter slot and the bottom
 * container. This class supplies the endpoint, the token parameters and the response parsing, and
 * adds a bottom bar with select-all and delete buttons. Selection lives on each item's isSelected
 * flag, and isSelectedAll mirrors it: select-all pushes the flag to every item, while the
 * adapter's callback recomputes it from the items. Bus events keyed by goods id update, reload or
 * drop single entries, and setEdited shows the adapter's edit mode and the bar together.
 */
package cn.melvirio.totorodetective.ui.fourth.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.adapter.CollectGoodsListAdapter;
import cn.melvirio.totorodetective.base.BaseRecyclerFragment;
import cn.melvirio.totorodetective.bean.CollectGoodsList;
import cn.melvirio.totorodetective.event.GoodsEvent;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.ui.fourth.activity.UserCollectActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 */
public class CollectGoodsListFragment extends BaseRecyclerFragment<CollectGoodsList> implements OnCallbackListener, View.OnClickListener {

	/**
	 * Bottom action bar built in initBottomView; it is null until then, which is why setEdited
	 * checks it before changing visibility.
	 */
	private View bottomView;
	private TextView tv_selected_all;
	private TextView tv_del_collect;
	/**
	 * True when every loaded item is selected; it picks the select-all icon and is cleared when
	 * new data arrives.
	 */
	private boolean isSelectedAll;

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<CollectGoodsList, BaseViewHolder> initAdapter() {
		// The adapter reports selection changes back through onCallback, which keeps isSelectedAll
		// in step with the items.
		CollectGoodsListAdapter mAdapter = new CollectGoodsListAdapter(0, dataList);
		mAdapter.setOnCallbackListener(this);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.collectList;
	}

	@Override
	public Map<String, String> setParams() {
		// The collection request carries the user's token map plus their id under the key "id",
		// and no page fields.
		Map<String, String> params = API.getUserTokenMap();
		params.put("id", API.getUserId());
		return params;
	}

	@Override
	public boolean setRefreshMode() {
		// Returning false here and in isHasLoadMore keeps the whole collection to a single
		// request, matching setParams, which sends no page number.
		return false;
	}

	@Override
	public boolean isHasLoadMore() {
		return false;
	}

	@Override
	public List<CollectGoodsList> filterResponse(String response) {
		List<CollectGoodsList> data = null;
		// Returns null when filterJson rejects the response; a non-empty parse resets only the
		// select-all flag and icon (isRefresh false), leaving item flags as parsed.
		if (API.filterJson(response)) {
			data = API.parseJson(response, CollectGoodsList.class);
			if (data.size() > 0) {
				// 刷新页面数据，取消全选按钮状态
				if (isSelectedAll) {
					setSelectedAll(false, false);
				}
			}
		}
		return data;
	}

	/**
	 * Toggles the adapter's edit mode and the bar's visibility together, so the selection controls
	 * and the delete bar appear at the same time.
	 */
	public void setEdited(boolean isEdited) {
		((CollectGoodsListAdapter) adapter).setEdited(isEdited);
		if (bottomView != null) {
			bottomView.setVisibility(isEdited ? View.VISIBLE : View.GONE);
		}
	}

	/************************** 批量删除收藏相关 **************************/
	@Override
	public void initBottomView() {
		// Drops a bar left by an earlier call so that repeated calls do not stack several bars in
		// bottomLayout.
		if (bottomView != null) {
			bottomLayout.removeView(bottomView);
			bottomView = null;
		}
		bottomView = View.inflate(mActivity, R.layout.fragment_collect_goods_list_bottom, null);
		tv_selected_all = (TextView) bottomView.findViewById(R.id.tv_selected_all);
		tv_selected_all.setOnClickListener(this);
		tv_del_collect = (TextView) bottomView.findViewById(R.id.tv_del_collect);
		tv_del_collect.setOnClickListener(this);
		// The bar spans the full width and is 48dp tall.
		bottomLayout.addView(bottomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AtyUtils.dip2px(mActivity, 48)));
		// Hidden until setEdited(true) is called.
		bottomView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Both buttons do nothing while the list is empty.
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_selected_all:
			setSelectedAll(!isSelectedAll, true);
			break;
		case R.id.tv_del_collect:
			List<CollectGoodsList> datas = ((CollectGoodsListAdapter) adapter).getSelectedData();
			if (datas == null || datas.size() == 0) {
				AtyUtils.showShort(mActivity, "请选择要删除的收藏", false);
				return;
			}
			// Joins the selected collection ids with "|" and their goods ids (dependId) with ",";
			// for ids 5 and 7 with dependIds 10 and 12 the loop builds "5|7|" and "10,12,", and
			// the trims below give "5|7" and "10,12".
			String ids = "";
			String goodsIds = "";
			for (int i = 0; i < datas.size(); i++) {
				ids += datas.get(i).id + "|";
				goodsIds += datas.get(i).dependId + ",";
			}
			if (!TextUtils.isEmpty(ids) && ids.endsWith("|")) {
				ids = ids.substring(0, ids.length() - 1);
			}
			if (!TextUtils.isEmpty(goodsIds) && goodsIds.endsWith(",")) {
				goodsIds = goodsIds.substring(0, goodsIds.length() - 1);
			}
			((UserCollectActivity) getActivity()).deleteCollection(ids, goodsIds);
			break;
		}
	}

	/**
	 * 设置是否全选
	 */
	private void setSelectedAll(boolean isSelectedAll, boolean isRefresh) {
		// Sets the flag and icon first; only when isRefresh is true are all item flags overwritten
		// and the list redrawn, so onCallback and filterResponse pass false to avoid overwriting
		// the item state they rely on.
		this.isSelectedAll = isSelectedAll;
		if (tv_selected_all != null) {
			tv_selected_all.setCompoundDrawablesWithIntrinsicBounds(
					isSelectedAll ? R.drawable.ic_selected : R.drawable.ic_normal, 0, 0, 0);
		}
		if (isRefresh) {
			for (int i = 0; i < dataList.size(); i++) {
				dataList.get(i).isSelected = isSelectedAll;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * item选中状态发生改变时回调
	 */
	@Override
	public void onCallback(int type, Object... obj) {
		// Runs after any item's selection changes: the first unselected item makes isAll false,
		// and an empty list leaves it true.
		boolean isAll = true;
		for (int i = 0; i < dataList.size(); i++) {
			CollectGoodsList data = dataList.get(i);
			if (!data.isSelected) {
				isAll = false;
				break;
			}
		}
		setSelectedAll(isAll, false);// 判断是否全选
	}

	/**
	 * 监听商品更新状态事件
	 */
	@Subscribe
	public void updateGoodsEvent(GoodsEvent event) {
		// The event id is matched against dependId; events for goods not in this list are ignored.
		int position = getGoodsListPosition(event.id);
		if (position != -1) {
			switch (event.type) {
			case 1:
				// 砍价次数加一
				CollectGoodsList item = dataList.get(position);
				if (item.lcatGoods != null) {
					item.lcatGoods.bargainNo += 1;
				}
				// The header count is added because adapter positions place header views before
				// the dataList entries.
				adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
				break;
			case 2:
				refresh();
				break;
			case 3:
				// 从列表中移除
				dataList.remove(position);
				// The same list is passed back after removal so the adapter redraws without the
				// dropped row.
				adapter.setNewData(dataList);
				break;
			}
		}
	}

	/**
	 * 获取当前列表包含一个商品的一个位置
	 */
	private int getGoodsListPosition(String id) {
		// Returns the index of the first item whose dependId equals id, or -1; TextUtils.equals
		// also treats two nulls as equal.
		int position = -1;
		for (int i = 0; i < dataList.size(); i++) {
			if (TextUtils.equals(id, dataList.get(i).dependId)) {
				position = i;
				break;
			}
		}
		return position;
	}

}
