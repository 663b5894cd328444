/*
 * Shows the user's orders as a paged list, optionally narrowed to one order status, by overriding
 * BaseRecyclerFragment hooks that supply the empty view, layout manager, adapter, request URL,
 * request parameters and response parsing. The adapter is built over the inherited dataList, so
 * click positions index that same list. Child clicks open the order details screen or, for state
 * "4" orders, the goods review screen. Bus events for a changed order or a login call refresh() to
 * reload the list.
 */
package cn.melvirio.totorodetective.ui.third.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.adapter.OrderListAdapter;
import cn.melvirio.totorodetective.base.BaseRecyclerFragment;
import cn.melvirio.totorodetective.bean.OrderList;
import cn.melvirio.totorodetective.event.LoginEvent;
import cn.melvirio.totorodetective.event.OrderEvent;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.ui.third.activity.AddGoodsTalkActivity;
import cn.melvirio.totorodetective.ui.third.activity.OrderDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed because of the argument constructor; a fragment the system
 * recreates goes through the no-argument constructor, so type falls back to 0.
 */
@SuppressLint("ValidFragment")
public class OrderListFragment extends BaseRecyclerFragment<OrderList> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Order status filter: 0 sends an empty orderStatus, meaning no filter, and any other value is
     * sent as its decimal string.
     */
    private int type;

    public OrderListFragment() {
    }

    public OrderListFragment(int type) {
        this.type = type;
    }

    @Override
    public View setEmptyView() {
        return View.inflate(mActivity, R.layout.empty_order, null);
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<OrderList, BaseViewHolder> initAdapter() {
        // Registering this fragment as the child click listener routes row button taps to
        // onItemChildClick.
        OrderListAdapter mAdapter = new OrderListAdapter(0, dataList);
        mAdapter.setOnItemChildClickListener(this);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        return "https://shop.example/jeesite/app/lcat/order/getOrderList";
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getUserTokenMap();
        params.put("userId", API.getUserId());
        // For example, type 0 sends "" and type 2 sends "2".
        params.put("orderStatus", type == 0 ? "" : String.valueOf(type));
        // pageindex and PAGE_SIZE are inherited paging state, sent as strings.
        params.put("pageNo", pageindex + "");
        params.put("pageSize", PAGE_SIZE + "");
        return params;
    }

    @Override
    public List<OrderList> filterResponse(String response) {
        // When filterJson rejects the response, null is returned instead of a list.
        if (API.filterJson(response)) {
            return API.parseJson(response, OrderList.class);
        }
        return null;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is used directly as an index into dataList, the list handed to the adapter.
        OrderList item = dataList.get(position);
        switch (view.getId()) {
            // Tapping the order card opens the details screen for this order's id.
            case R.id.rl_order_list:
                startActivity(new Intent(mActivity, OrderDetailsActivity.class)
                        .putExtra("id", item.id));
                break;
            // The action button depends on orderState: "1" opens details, "4" opens the review
            // screen, and any other state does nothing.
            case R.id.tv_order_btn:
                if (TextUtils.equals(item.orderState, "1")) {
                    startActivity(new Intent(mActivity, OrderDetailsActivity.class)
                            .putExtra("id", item.id));
                } else if (TextUtils.equals(item.orderState, "4")) {
                    // meals is a comma-separated list. For example, "A,B," yields [A, B], because
                    // split drops trailing empty parts, and an empty or null meals gives an empty
                    // list.
                    ArrayList<String> goods_tag = new ArrayList<>();
                    if (!TextUtils.isEmpty(item.meals)) {
                        String[] meals = item.meals.split(",");
                        if (meals != null && meals.length > 0) {
                            for (int i = 0; i < meals.length; i++) {
                                goods_tag.add(meals[i]);
                            }
                        }
                    }
                    // The review screen gets the order and goods ids, a cover built by
                    // API.getImageCover from goodsImg, the name and the tag list.
                    startActivity(new Intent(mActivity, AddGoodsTalkActivity.class)
                            .putExtra("order_id", item.id)
                            .putExtra("goods_id", item.goodsId)
                            .putExtra("goods_cover", API.getImageCover(item.goodsImg))
                            .putExtra("goods_name", item.goodsName)
                            .putExtra("goods_tag", goods_tag));
                }
                break;
        }
    }

    /**
     * Only events carrying a non-empty order id cause a reload.
     */
    @Subscribe
    public void updateOrderEvent(OrderEvent event) {
        if (!TextUtils.isEmpty(event.id)) {
            refresh();
        }
    }

    /**
     * Any login event reloads the list, such as the LoginEvent that LoginActivity posts after a
     * successful login.
     */
    @Subscribe
    public void updateLoginEvent(LoginEvent event) {
        refresh();
    }
}
