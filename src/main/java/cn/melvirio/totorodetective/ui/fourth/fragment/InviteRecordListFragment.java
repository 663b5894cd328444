/*
 * Shows the user's invitation records as a paged list with dividers, on top of the base recycler
 * fragment. It supplies a linear layout manager, a divider decoration, an adapter over dataList
 * and the endpoint, then builds the parameters and parses responses. Unlike the points list, the
 * user id is sent under the key userId, alongside pageNo and pageSize taken from pageindex and
 * PAGE_SIZE.
 */
package cn.melvirio.totorodetective.ui.fourth.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.totorodetective.adapter.InviteRecordListAdapter;
import cn.melvirio.totorodetective.base.BaseRecyclerFragment;
import cn.melvirio.totorodetective.bean.InviteRecordList;
import cn.melvirio.totorodetective.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;
import java.util.Map;

/**
 * 邀请记录
 */
public class InviteRecordListFragment extends BaseRecyclerFragment<InviteRecordList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		return new ListItemDecoration(mActivity);
	}

	@Override
	public BaseQuickAdapter<InviteRecordList, BaseViewHolder> initAdapter() {
		return new InviteRecordListAdapter(0, dataList);
	}

	@Override
	public String setUrl() {
		return API.getInviteList;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getUserTokenMap();
		// Token map plus user id; the two page fields are converted to strings to fit the
		// String-valued map.
		params.put("userId", API.getUserId());
		params.put("pageNo", pageindex + "");
		params.put("pageSize", PAGE_SIZE + "");
		return params;
	}

	@Override
	public List<InviteRecordList> filterResponse(String response) {
		// Null is returned when filterJson rejects the response; otherwise the parsed invitation
		// records.
		List<InviteRecordList> data = null;
		if (API.filterJson(response)) {
			data = API.parseJson(response, InviteRecordList.class);
		}
		return data;
	}

}
