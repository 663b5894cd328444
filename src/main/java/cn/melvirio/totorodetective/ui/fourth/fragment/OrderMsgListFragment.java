/*
 * Shows the user's order messages as a paged list on a light grey background, with no divider
 * decoration. setRefreshView colours the recycler view. The other overrides give the base fragment
 * its layout manager, an adapter over dataList, the endpoint, and token-plus-userId parameters
 * with pageNo and pageSize. They also supply the parser that turns a response into message items.
 */
package cn.melvirio.totorodetective.ui.fourth.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.adapter.OrderMsgListAdapter;
import cn.melvirio.totorodetective.base.BaseRecyclerFragment;
import cn.melvirio.totorodetective.bean.OrderMsgList;
import cn.melvirio.totorodetective.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 订单信息
 */
public class OrderMsgListFragment extends BaseRecyclerFragment<OrderMsgList> {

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
	public BaseQuickAdapter<OrderMsgList, BaseViewHolder> initAdapter() {
		return new OrderMsgListAdapter(0, dataList);
	}

	@Override
	public String setUrl() {
		return API.getOrderMsgList;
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
	public List<OrderMsgList> filterResponse(String response) {
		// Stays null when filterJson rejects the response; otherwise holds the parsed messages.
		List<OrderMsgList> data = null;
		if (API.filterJson(response)) {
			data = API.parseJson(response, OrderMsgList.class);
		}
		return data;
	}

}
