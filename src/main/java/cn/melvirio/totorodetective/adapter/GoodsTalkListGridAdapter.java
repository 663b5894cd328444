/*
 * Binds goods reviews in a grid cell. Each cell shows a cover from the review's images, the
 * reviewer's avatar with a default fallback, the name, the text, and a praise button checked when
 * getIsPraise() is 1 alongside the like count. Clicks on the cell and on the praise area are
 * registered for the adapter's child-click listener.
 */
package cn.melvirio.totorodetective.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.GoodsTalkList;
import cn.melvirio.totorodetective.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.List;

/**
 * 商品评价列表适配器(网格布局)
 */
public class GoodsTalkListGridAdapter extends BaseQuickAdapter<GoodsTalkList, BaseViewHolder> {

	public GoodsTalkListGridAdapter(int layoutResId, @Nullable List<GoodsTalkList> data) {
		super(R.layout.item_goods_talk_list_grid, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final GoodsTalkList item) {
		// The image field is reduced to one cover path by API.getImageCover and then prefixed with
		// the backend host.
		MyApplication.imageLoader.loadImage("https://shop-backend.example" + API.getImageCover(item.imgs), (ImageView) helper.getView(R.id.iv_talk_cover));
		MyApplication.imageLoader.loadImage("https://shop-backend.example" + item.getUserAvatar(), (ImageView) helper.getView(R.id.iv_user_avatar), R.drawable.default_avatar);
		helper.setText(R.id.tv_user_name, item.getUserName());
		helper.setText(R.id.tv_talk_content, item.evaluateContent);

		ShineButton iv_talk_praise = helper.getView(R.id.iv_talk_praise);
		iv_talk_praise.setChecked(item.getIsPraise() == 1);
		helper.setText(R.id.tv_talk_praise, API.getCount(item.likeNo));

		helper.addOnClickListener(R.id.ll_talk_list);
		helper.addOnClickListener(R.id.talk_praise);
	}

}
