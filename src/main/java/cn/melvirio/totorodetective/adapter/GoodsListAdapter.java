/*
 * Binds goods rows that show a type badge, a bargain state icon, prices, the shop name and
 * distance, counts and a collect button. Taps on the row, state icon, buy button and collect views
 * are only registered here, for the adapter's child-click listener to handle. A state-1 item with
 * a pending BargainPrice first shows the amount cut, then after two seconds folds it into nowPrice
 * and shows the new price.
 */
package cn.melvirio.totorodetective.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.GoodsList;
import cn.melvirio.totorodetective.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.List;

/**
 * 商品列表适配器
 */
public class GoodsListAdapter extends BaseQuickAdapter<GoodsList, BaseViewHolder> {

	/**
	 * Badge per item type, indexed by getType(), so types must be 0–2. Type 0 maps to resource 0,
	 * meaning no badge image.
	 */
	private int[] TypeBg = {
			0,
			R.drawable.ic_recommend_goods,
			R.drawable.ic_new_goods,
	};

	/**
	 * State icons indexed by getState(), used only for states 0–2; a negative state hides the
	 * icon.
	 */
	private int[] StateBg = {
			R.drawable.detail_bargain_state_start,
			R.drawable.detail_bargain_state_continue,
			R.drawable.detail_bargain_state_end
	};

	public GoodsListAdapter(int layoutResId, @Nullable List<GoodsList> data) {
		super(R.layout.item_goods_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final GoodsList item) {
		int position = helper.getLayoutPosition();
		helper.setGone(R.id.line_top, position == 0);
		helper.setGone(R.id.line_bottom, position == mData.size() - 1);
		MyApplication.imageLoader.loadImage("https://shop-backend.example" + API.getImageCover(item.goodsImg), (ImageView) helper.getView(R.id.iv_goods_cover));
		helper.setImageResource(R.id.iv_goods_type, TypeBg[item.getType()]);
		helper.setText(R.id.tv_goods_name, item.goodsName);

		final TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
		// Tags the price view with its item so the delayed update can tell whether the row still
		// shows that item.
		tv_goods_price.setTag(item);
		// Example: nowPrice 50 and BargainPrice 5 first show the cut of 5. After 2000 ms nowPrice
		// becomes 45 and BargainPrice 0, so later binds take the else branch and the message
		// appears once.
		if (item.getState() == 1 && item.BargainPrice > 0) {
			tv_goods_price.setText("已砍" + AtyUtils.get2Point(item.BargainPrice) + "元");
			tv_goods_price.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The item is updated even if the row has since been reused, so the reduced
					// price is kept for its next bind.
					item.nowPrice = item.nowPrice - item.BargainPrice;
					item.BargainPrice = 0;
					// 行已被复用给别的商品时不改它的价格
					if (tv_goods_price.getTag() == item) {
						tv_goods_price.setText("¥ " + AtyUtils.get2Point(item.nowPrice));
					}
				}
			}, 2000);
		} else {
			tv_goods_price.setText("¥ " + AtyUtils.get2Point(item.nowPrice));
		}

		helper.setText(R.id.tv_goods_old_price, SpannableStringUtils.getBuilder("¥ " + AtyUtils.get2Point(item.initialPrice))
				.setStrikethrough().create());
		helper.setText(R.id.tv_shop_name, item.getShopName());
		helper.setText(R.id.tv_shop_distance, "距我" + item.getDistance());
		// The buy button appears only when the current price is exactly 1.
		helper.setVisible(R.id.tv_buy_goods, item.nowPrice == 1);
		helper.setVisible(R.id.iv_goods_state, item.getState() >= 0);
		if (item.getState() >= 0) {
			helper.setImageResource(R.id.iv_goods_state, StateBg[item.getState()]);
		}
		helper.setText(R.id.tv_goods_read_count, API.getCount(item.browseColume));
		helper.setText(R.id.tv_goods_sales_count, API.getCount(item.bargainNo));

		ShineButton iv_goods_collect = helper.getView(R.id.iv_goods_collect);
		// A collection value of "1" means collected; it sets both the button state and the label.
		iv_goods_collect.setChecked(TextUtils.equals(item.getCollection(), "1"));
		helper.setText(R.id.tv_goods_collect, TextUtils.equals(item.getCollection(), "1") ? "已收藏" : "收藏    ");

		helper.addOnClickListener(R.id.ll_goods_list);
		helper.addOnClickListener(R.id.iv_goods_state);
		helper.addOnClickListener(R.id.tv_buy_goods);
		helper.addOnClickListener(R.id.iv_goods_collect);
		helper.addOnClickListener(R.id.tv_goods_collect);
	}

	public void addReadCount(int position) {
		try {
			// position is a data index; adding the header count turns it into the adapter
			// position. An out-of-range index is caught and only printed.
			GoodsList item = mData.get(position);
			item.browseColume += 1;
			notifyItemChanged(getHeaderLayoutCount() + position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
