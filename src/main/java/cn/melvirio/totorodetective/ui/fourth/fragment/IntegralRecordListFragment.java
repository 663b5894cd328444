/*
 * Shows the user's points history as a paged list with dividers. The base recycler fragment drives
 * loading, while this subclass supplies the layout manager, a divider decoration, an adapter over
 * the shared dataList, the endpoint and the request parameters. It also turns each response into
 * records. Paging uses the base class's pageindex and PAGE_SIZE, which setParams sends as pageNo
 * and pageSize.
 */
package cn.melvirio.totorodetective.ui.fourth.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.totorodetective.adapter.IntegralRecordListAdapter;
import cn.melvirio.totorodetective.base.BaseRecyclerFragment;
import cn.melvirio.totorodetective.bean.IntegralRecordList;
import cn.melvirio.totorodetective.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;
import java.util.Map;

/**
 * 我的积分
 */
public class IntegralRecordListFragment extends BaseRecyclerFragment<IntegralRecordList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		return new ListItemDecoration(mActivity);
	}

	@Override
	public BaseQuickAdapter<IntegralRecordList, BaseViewHolder> initAdapter() {
		return new IntegralRecordListAdapter(0, dataList);
	}

	@Override
	public String setUrl() {
		return API.coinHistory;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getUserTokenMap();
		params.put("id", API.getUserId());
		// Page number and size are appended to empty strings because the parameter map holds only
		// String values.
		params.put("pageNo", pageindex + "");
		params.put("pageSize", PAGE_SIZE + "");
		return params;
	}

	@Override
	public List<IntegralRecordList> filterResponse(String response) {
		// Stays null when filterJson rejects the response; otherwise holds the parsed records.
		List<IntegralRecordList> data = null;
		if (API.filterJson(response)) {
			data = API.parseJson(response, IntegralRecordList.class);
		}
		return data;
	}

}
