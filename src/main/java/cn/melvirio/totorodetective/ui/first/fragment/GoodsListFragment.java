/*
 * Shows a pull-to-refresh linear list of goods and turns taps inside each row into buying,
 * bargaining, collecting or opening the goods details. Loading goes through the base recycler
 * fragment: subclasses supply the URL and parameters, filterResponse parses each response into
 * GoodsList items, and GoodsListPresenter carries out the row actions. When the presenter reports
 * success, bargainGoodsSuccess and addCollectSuccess find the row by goods id, patch the cached
 * item in dataList and redraw only that row, so no reload is needed. An order started from a row
 * reloads the whole list when it returns with RESULT_OK.
 */
package cn.melvirio.totorodetective.ui.first.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.adapter.GoodsListAdapter;
import cn.melvirio.totorodetective.base.BaseRecyclerFragment;
import cn.melvirio.totorodetective.bean.ConfirmOrderInfo;
import cn.melvirio.totorodetective.bean.GoodsList;
import cn.melvirio.totorodetective.dialog.ShareGoodsListDialog;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.presenter.GoodsListPresenter;
import cn.melvirio.totorodetective.ui.first.activity.AddOrderActivity;
import cn.melvirio.totorodetective.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.totorodetective.view.GoodsListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.List;

/**
 * Abstract because subclasses such as SearchGoodsListFragment still provide setUrl and setParams
 * for the list request.
 */
public abstract class GoodsListFragment extends BaseRecyclerFragment<GoodsList> implements GoodsListView, BaseQuickAdapter.OnItemChildClickListener {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<GoodsList, BaseViewHolder> initAdapter() {
        // The adapter is built over the same dataList the base class fills, so changing an item in
        // dataList and calling notifyItemChanged is enough to update a row; registering this
        // fragment routes the adapter's child taps to onItemChildClick.
        GoodsListAdapter mAdapter = new GoodsListAdapter(0, dataList);
        mAdapter.setOnItemChildClickListener(this);
        return mAdapter;
    }

    @Override
    public List<GoodsList> filterResponse(String response) {
        // Returns null when API.filterJson rejects the response, leaving the handling of a failed
        // page to the base class.
        return API.filterJson(response) ? API.parseJson(response, GoodsList.class) : null;
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new GoodsListPresenter();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes dataList directly, without header views; the header count is added back
        // only when looking up or refreshing views through the adapter.
        GoodsList item = dataList.get(position);
        switch (view.getId()) {
            case R.id.tv_buy_goods:// 马上购买
                // Buying first asks the presenter for confirm-order data; the order screen opens
                // only later, when setConfirmOrderInfo receives a non-null result.
                if (isLogin()) {
                    ((GoodsListPresenter) mPresenter).getConfirmOrderInfo(item.id);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.iv_goods_state:// 开始讨价
                if (isLogin()) {
                    // State 0 bargains at once; state 1 bargains only while the user's bargain
                    // count is above zero and otherwise opens the share dialog, created once and
                    // reused; state 2 only shows a toast, and any other state does nothing.
                    if (item.getState() == 0) {
                        ((GoodsListPresenter) mPresenter).bargainGoods(item.id);
                    } else if (item.getState() == 1) {
                        if (item.getUserBargainCount() > 0) {
                            ((GoodsListPresenter) mPresenter).bargainGoods(item.id);
                        } else {
                            if (dialogShare == null) {
                                dialogShare = new ShareGoodsListDialog(mActivity);
                            }
                            dialogShare.showShareDialog(item, true);
                        }
                    } else if (item.getState() == 2) {
                        AtyUtils.showShort(mActivity, "明日继续上架，敬请关注！", false);
                    }
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.tv_goods_collect:// 收藏
                if (isLogin()) {
                    // A collection value of "1" means already collected, so the shine animation
                    // plays only when this tap adds a collection; the same comparison tells the
                    // presenter to add (true) or remove (false). getViewByPosition needs the
                    // adapter position, which counts headers, hence header count plus position.
                    if (!TextUtils.equals(item.getCollection(), "1")) {
                        ShineButton iv_goods_collect = (ShineButton) adapter.getViewByPosition(recyclerView,
                                adapter.getHeaderLayoutCount() + position, R.id.iv_goods_collect);
                        iv_goods_collect.showAnim();
                    }
                    ((GoodsListPresenter) mPresenter).addCollect(item.id, !TextUtils.equals(item.getCollection(), "1"));
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.iv_goods_collect:// 收藏
                if (isLogin()) {
                    ((GoodsListPresenter) mPresenter).addCollect(item.id, !TextUtils.equals(item.getCollection(), "1"));
                } else {
                    // For a logged-out tap on an uncollected item the button is set back to
                    // unchecked, so it keeps showing the uncollected state while the user is sent
                    // to log in.
                    if (!TextUtils.equals(item.getCollection(), "1")) {
                        ShineButton iv_goods_collect = (ShineButton) adapter.getViewByPosition(recyclerView,
                                adapter.getHeaderLayoutCount() + position, R.id.iv_goods_collect);
                        iv_goods_collect.setChecked(false);
                    }
                    toLoginActivity();
                }
                break;
            case R.id.ll_goods_list:// 点击商品
                ((GoodsListAdapter) adapter).addReadCount(position);
                startActivity(new Intent(mActivity, GoodsDetailsActivity.class).putExtra("id", item.id));
                break;
        }
    }

    @Override
    public void setConfirmOrderInfo(ConfirmOrderInfo data) {
        // A null result opens nothing; the request code 0x378 is the one onActivityResult matches
        // to reload the list after the order screen finishes.
        if (data != null) {
            startActivityForResult(new Intent(mActivity, AddOrderActivity.class).putExtra("data", data), 0x378);
        }
    }

    @Override
    public void bargainGoodsSuccess(String id, double Price, String bargainId, int bargainCount) {
        // Ids not present in the current dataList are ignored.
        int position = getGoodsListPosition(id);
        if (position != -1) {
            GoodsList item = dataList.get(position);
            // Each successful bargain adds one to the item's bargain total, stores the bargain id
            // and count reported back, and replaces the shown price with the new bargained price.
            item.bargainNo++;
            item.setUserBargain(bargainId, bargainCount);
            item.BargainPrice = Price;
            adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + position);
        }
    }

    /**
     * Goods rows are not updated for praise results.
     */
    @Override
    public void addPraiseSuccess(String id, boolean isPraise, String likeId) {
    }

    @Override
    public void addCollectSuccess(String id, String collectId, boolean isCollect) {
        int position = getGoodsListPosition(id);
        if (position != -1) {
            GoodsList item = dataList.get(position);
            // Collecting stores the new collect id with flag "1"; removing clears the id and sets
            // "0", which is what onItemChildClick compares against on the next tap.
            if (isCollect) {
                item.setCollection(collectId, "1");
            } else {
                item.setCollection("", "0");
            }
            adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + position);
        }
    }

    /**
     * Linear scan returning the first index whose id matches, or -1 when none does;
     * TextUtils.equals counts two nulls as equal, so a null id matches the first item whose id is
     * null.
     */
    private int getGoodsListPosition(String id) {
        int position = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (TextUtils.equals(id, dataList.get(i).id)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Created the first time a share is needed in onItemChildClick and reused afterwards;
     * protected so subclasses can reach it.
     */
    protected ShareGoodsListDialog dialogShare;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0x378:// 刷新列表
                    refresh();
                    break;
            }
        }
    }
}
