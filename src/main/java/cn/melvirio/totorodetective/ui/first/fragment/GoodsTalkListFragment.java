/*
 * Shows a pull-to-refresh list of goods comments with dividers, handling praise taps and opening a
 * comment's details. As with the goods list, subclasses give the URL and parameters,
 * filterResponse turns each response into GoodsTalkList items, and GoodsTalkListPresenter sends
 * praise changes. addPraiseSuccess then finds the comment by id, sets its praise flag, moves the
 * like count by one and redraws only that row.
 */
package cn.melvirio.totorodetective.ui.first.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.adapter.GoodsTalkListLinearAdapter;
import cn.melvirio.totorodetective.base.BaseRecyclerFragment;
import cn.melvirio.totorodetective.bean.GoodsTalkList;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.presenter.GoodsTalkListPresenter;
import cn.melvirio.totorodetective.ui.first.activity.GoodsTalkDetailsActivity;
import cn.melvirio.totorodetective.view.GoodsTalkListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

public abstract class GoodsTalkListFragment extends BaseRecyclerFragment<GoodsTalkList> implements GoodsTalkListView, BaseQuickAdapter.OnItemChildClickListener {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        return new ListItemDecoration(mActivity);
    }

    @Override
    public BaseQuickAdapter<GoodsTalkList, BaseViewHolder> initAdapter() {
        GoodsTalkListLinearAdapter mAdapter = new GoodsTalkListLinearAdapter(0, dataList);
        mAdapter.setOnItemChildClickListener(this);
        return mAdapter;
    }

    @Override
    public List<GoodsTalkList> filterResponse(String response) {
        return API.filterJson(response) ? API.parseJson(response, GoodsTalkList.class) : null;
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new GoodsTalkListPresenter();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position is a dataList index; the header count is added only for adapter view lookups
        // and refreshes.
        GoodsTalkList item = dataList.get(position);
        switch (view.getId()) {
            case R.id.talk_praise:// 点赞
                if (isLogin()) {
                    // An isPraise of 0 means not yet praised: the animation plays only when this
                    // tap adds praise, and the presenter receives true to add or false to remove.
                    // getViewByPosition expects the adapter position, which includes headers.
                    if (item.getIsPraise() == 0) {
                        ShineButton iv_talk_praise = (ShineButton) adapter.getViewByPosition(recyclerView,
                                adapter.getHeaderLayoutCount() + position, R.id.iv_talk_praise);
                        iv_talk_praise.showAnim();
                    }
                    ((GoodsTalkListPresenter) mPresenter).addPraise(item.id, item.getIsPraise() == 0);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.ll_talk_list:// 详情
                // Comments without images open nothing when their row is tapped.
                if (!TextUtils.isEmpty(item.imgs)) {
                    startActivity(new Intent(mActivity, GoodsTalkDetailsActivity.class).putExtra("id", item.id));
                }
                break;
        }
    }

    @Override
    public void addPraiseSuccess(String id, boolean isPraise, String likeId) {
        // Unknown ids are ignored; for a known id with likeNo 5, a praise gives 6 and a removed
        // praise gives 4.
        int position = getGoodsTalkListPosition(id);
        if (position != -1) {
            GoodsTalkList item = dataList.get(position);
            item.setIsPraise(isPraise);
            if (isPraise) {
                item.likeNo++;
            } else {
                item.likeNo--;
            }
            adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + position);
        }
    }

    /**
     * Returns the first index with a matching id, or -1 when no item matches.
     */
    private int getGoodsTalkListPosition(String id) {
        int position = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (TextUtils.equals(id, dataList.get(i).id)) {
                position = i;
                break;
            }
        }
        return position;
    }
}
