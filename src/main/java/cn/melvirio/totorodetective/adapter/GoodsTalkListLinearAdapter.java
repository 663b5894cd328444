/*
 * Binds goods reviews as full-width rows. Each row shows the avatar, name, star rating, a
 * reformatted date, the text, an image grid, the shop's reply and the praise state. Optional parts
 * are hidden or shown on every bind so reused rows do not keep another review's content. Clicks on
 * the row and the praise area go to the adapter's child-click listener.
 */
package cn.melvirio.totorodetective.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.GoodsTalkList;
import cn.melvirio.totorodetective.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hedgehog.ratingbar.RatingBar;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商品评价列表适配器(线性布局)
 */
public class GoodsTalkListLinearAdapter extends BaseQuickAdapter<GoodsTalkList, BaseViewHolder> {

	public GoodsTalkListLinearAdapter(int layoutResId, @Nullable List<GoodsTalkList> data) {
		super(R.layout.item_goods_talk_list_linear, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final GoodsTalkList item) {
		MyApplication.imageLoader.loadImage("https://shop-backend.example" + item.getUserAvatar(), (ImageView) helper.getView(R.id.iv_user_avatar), R.drawable.default_avatar);
		helper.setText(R.id.tv_user_name, item.getUserName());
		RatingBar ratingBar = helper.getView(R.id.ratingBar);
		ratingBar.setStar((float) item.starRating);
		helper.setText(R.id.tv_add_time, formatDate(item.creatTime));

		// Visibility is decided from evaluateContent, while the shown text comes from getContent.
		helper.setGone(R.id.tv_talk_content, !TextUtils.isEmpty(item.evaluateContent));
		helper.setText(R.id.tv_talk_content, item.getContent(mContext));

		GridView gv_images = helper.getView(R.id.gv_images);
		// The grid is hidden first, so a reused row never keeps the previous review's images. It
		// becomes visible only when the parsed list has at least one path.
		gv_images.setVisibility(View.GONE);
		List<String> imgs = API.getImageList(item.imgs);
		if (imgs != null && imgs.size() > 0) {
			ArrayList<String> images = new ArrayList<>();
			for (int i = 0; i < imgs.size(); i++) {
				images.add("https://shop-backend.example" + imgs.get(i));
			}
			gv_images.setAdapter(new GridImageAdapter(mContext, images));
			gv_images.setVisibility(View.VISIBLE);
		}

		// The reply line is shown only for a non-empty shop reply, with a fixed prefix.
		helper.setGone(R.id.tv_reply_content, !TextUtils.isEmpty(item.getShopReply()));
		helper.setText(R.id.tv_reply_content, "商家回复：" + item.getShopReply());

		ShineButton iv_talk_praise = helper.getView(R.id.iv_talk_praise);
		iv_talk_praise.setChecked(item.getIsPraise() == 1);
		helper.setText(R.id.tv_talk_praise, API.getCount(item.likeNo));

		helper.addOnClickListener(R.id.ll_talk_list);
		helper.addOnClickListener(R.id.talk_praise);
	}

	private String formatDate(String time) {
		// Converts "yyyy-MM-dd HH:mm:ss" into "yyyy.MM.dd". If parsing fails for any reason,
		// including null input, the exception is printed and the original string is returned.
		String result = time;
		try {
			SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat formatTo = new SimpleDateFormat("yyyy.MM.dd");
			Date resultDate = formatFrom.parse(time);
			result = formatTo.format(resultDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
