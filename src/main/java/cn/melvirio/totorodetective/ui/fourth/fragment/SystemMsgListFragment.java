/*
 * Shows the user's system messages as a paged list on a light grey background, with no divider
 * decoration. setRefreshView colours the recycler view. The other overrides give the base fragment
 * its layout manager, an adapter over dataList, the endpoint, and token-plus-userId parameters
 * with pageNo and pageSize. They also supply the parser that turns a response into message items.
 */
package cn.melvirio.totorodetective.ui.fourth.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.adapter.SystemMsgListAdapter;
import cn.melvirio.totorodetective.base.BaseRecyclerFragment;
import cn.melvirio.totorodetective.bean.SystemMsgList;
import cn.melvirio.totorodetective.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 系统信息
 */
public class SystemMsgListFragment extends BaseRecyclerFragment<SystemMsgList> {

	@Override
	public void setRefreshView() {
		// Colours the recycler view itself, so any space between items shows this grey.
		recyclerView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorBgLighterGray));
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<SystemMsgList, BaseViewHolder> initAdapter() {
		return new SystemMsgListAdapter(0, dataList);
	}

	@Override
	public String setUrl() {
		return API.getSysMsgList;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getUserTokenMap();
		params.put("userId", API.getUserId());
		// Page number and size come from the base class's pageindex and PAGE_SIZE, converted to
		// strings.
		params.put("pageNo", pageindex + "");
		params.put("pageSize", PAGE_SIZE + "");
		return params;
	}

	@Override
	public List<SystemMsgList> filterResponse(String response) {
		// Stays null when filterJson rejects the response; otherwise holds the parsed messages.
		List<SystemMsgList> data = null;
		if (API.filterJson(response)) {
			data = API.parseJson(response, SystemMsgList.class);
		}
		return data;
	}

}
