/*
 * Shows the user's collected goods and supports a selection mode. setEdited toggles selection
 * icons on every row. In edit mode a row click flips the item's isSelected flag and reports it
 * through onCallbackListener, and getSelectedData later gathers the flagged items. Outside edit
 * mode a click bumps the cached view count and opens the goods details.
 */
package cn.melvirio.totorodetective.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.CollectGoodsList;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.ui.first.activity.GoodsDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏商品列表适配器
 */
public class CollectGoodsListAdapter extends BaseQuickAdapter<CollectGoodsList, BaseViewHolder> {

	/**
	 * Edit mode: when true, rows show selection icons and clicks toggle selection instead of
	 * opening details.
	 */
	private boolean isEdited;

	public CollectGoodsListAdapter(int layoutResId, @Nullable List<CollectGoodsList> data) {
		super(R.layout.item_collect_goods_list, data);
	}

	public void setEdited(boolean edited) {
		isEdited = edited;
		// Rebinds every row so each selection icon appears or disappears at once.
		notifyDataSetChanged();
	}

	protected OnCallbackListener onCallbackListener;

	public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
		this.onCallbackListener = onCallbackListener;
	}

	@Override
	protected void convert(BaseViewHolder helper, final CollectGoodsList item) {
		final int position = helper.getLayoutPosition();
		// Divider lines are hidden on the first row (top) and the last row (bottom).
		helper.setGone(R.id.line_top, position == 0);
		helper.setGone(R.id.line_bottom, position == mData.size() - 1);
		MyApplication.imageLoader.loadImage("https://shop-backend.example" + item.getGoodsCover(), (ImageView) helper.getView(R.id.iv_goods_cover));
		helper.setText(R.id.tv_goods_name, item.getGoodsName());
		helper.setText(R.id.tv_goods_price, "¥ " + AtyUtils.get2Point(item.getGoodsPrice()));
		// The original price is drawn with a strikethrough beside the current price.
		helper.setText(R.id.tv_goods_old_price, SpannableStringUtils.getBuilder("¥ " + AtyUtils.get2Point(item.getGoodsOldPrice()))
				.setStrikethrough().create());
		helper.setText(R.id.tv_shop_name, item.getShopName());
		helper.setText(R.id.tv_goods_read_count, API.getCount(item.getReadCount()));
		helper.setText(R.id.tv_goods_sales_count, API.getCount(item.getSalesCount()));

		// Icon visibility follows isEdited and its image follows isSelected; both are set on every
		// bind because rows are reused.
		final ImageView iv_selected = helper.getView(R.id.iv_selected);
		iv_selected.setVisibility(isEdited ? View.VISIBLE : View.GONE);
		iv_selected.setImageResource(item.isSelected ? R.drawable.ic_selected : R.drawable.ic_normal);

		helper.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEdited) {
					// Flips the flag on the item itself and updates this row's icon directly,
					// without rebinding. The callback receives the position captured when the row
					// was bound.
					item.isSelected = !item.isSelected;
					iv_selected.setImageResource(item.isSelected ? R.drawable.ic_selected : R.drawable.ic_normal);
					if (onCallbackListener != null) {
						onCallbackListener.onCallback(position, item);
					}
				} else {
					if (item.lcatGoods != null) {
						// Bumps the nested goods' browse count locally, then refreshes this row
						// before opening details with dependId.
						item.lcatGoods.browseColume += 1;
						notifyItemChanged(position + getHeaderLayoutCount());
					}
					mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class)
							.putExtra("id", item.dependId));
				}
			}
		});
	}

	/**
	 * 获取选中数据
	 */
	public List<CollectGoodsList> getSelectedData() {
		// Returns the selected items themselves in list order; the result is empty when nothing is
		// selected.
		List<CollectGoodsList> list = new ArrayList<>();
		for (int i = 0; i < mData.size(); i++) {
			CollectGoodsList data = mData.get(i);
			if (data.isSelected) {
				list.add(data);
			}
		}
		return list;
	}
}
