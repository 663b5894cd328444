/*
 * Bottom share sheet that sends a goods bargain page or the app download page to the wx or wzone
 * target through ShareSdkUtils. Each showShareDialog overload fills the shared fields title, text,
 * image and url from its argument, shows or hides the reward banner, and shows the dialog. onClick
 * then shares whatever those fields hold. The invite code is read once in initDialog and built
 * into the goods links.
 */
package cn.melvirio.totorodetective.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.GoodsDetails;
import cn.melvirio.totorodetective.bean.GoodsList;
import cn.melvirio.totorodetective.bean.ShopDetails;
import cn.melvirio.totorodetective.constant.Constant;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.share.ShareSdkUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 分享商品列表信息
 */
public class ShareGoodsListDialog extends TotoroDialog implements PlatformActionListener {

	/**
	 * The share fields start empty, so a share tapped before any overload has filled them sends
	 * empty values.
	 */
	private String title = "";
	private String text = "";
	private String imageUrl = "";
	/**
	 * Only one image source is filled at a time. Goods shares set imageUrl and clear this bitmap;
	 * the app share clears imageUrl and sets the logo bitmap.
	 */
	private Bitmap imageData = null;
	private String url = "";
	/**
	 * Read in initDialog with an empty default, so a user with no stored code gets links with an
	 * empty inviteCode value.
	 */
	private String inviteCode;// 邀请码
	
	private LinearLayout ll_share_msg;
	private TextView tv_share_msg,tv_share_wx,tv_share_wzone,tv_dialog_cancel;
	
	public ShareGoodsListDialog(Context context) {
		super(context);
	}
	
	@Override
	public Dialog initDialog(Context context) {
		inviteCode = (String) SpUtils.getData(context, Constant.USER_INVITE_CODE, "");
		View view = View.inflate(context, R.layout.dialog_share_goods_list, null);
		ll_share_msg = (LinearLayout) view.findViewById(R.id.ll_share_msg);
		tv_share_msg = (TextView) view.findViewById(R.id.tv_share_msg);
		tv_share_wx = (TextView) view.findViewById(R.id.tv_share_wx);
		tv_share_wzone = (TextView) view.findViewById(R.id.tv_share_wzone);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		// Banner text in which both "1" digits are colored with the theme orange.
		tv_share_msg.setText(SpannableStringUtils.getBuilder("每分享").append("1").setForegroundColor(ContextCompat.getColor(context, R.color.colorThemeOrange))
				.append("位好友即可多得").append("1").setForegroundColor(ContextCompat.getColor(context, R.color.colorThemeOrange))
				.append("刀").create());
		tv_share_wx.setOnClickListener(this);
		tv_share_wzone.setOnClickListener(this);
		tv_dialog_cancel.setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share_wx:
			// Passes null as the fourth argument. The result callbacks come back to this class's
			// PlatformActionListener methods.
			ShareSdkUtils.shareToWx(title, text, imageUrl, null, imageData, url, this);
			break;
		case R.id.tv_share_wzone:
			// Unlike the wx share, this call sends no text field.
			ShareSdkUtils.shareToWzone(title, imageUrl, null, imageData, url, this);
			break;
		}
		// The cancel button has no case and only dismisses; a share tap also dismisses, right
		// after the share call returns.
		dismissDialog();
	}
	
	/**
	 * 分享常规商品
	 */
	public void showShareDialog(GoodsList item, boolean isShowMsg) {
		ll_share_msg.setVisibility(isShowMsg ? View.VISIBLE : View.GONE);
		// A null item keeps the fields from the previous share, and the dialog is still shown.
		if (item != null) {
			title = "底价1元，一起探店！" + item.goodsName;
			text = "原价¥" + AtyUtils.get2Point(item.initialPrice) + "，现在只要¥" + AtyUtils.get2Point(item.nowPrice) + "！底价只要1元，快来帮我砍价！";
			imageUrl = "https://app-host.example" + API.getImageCover(item.goodsImg);
			imageData = null;
			// Example: invite code ABC, bargain id 5, city 10 and goods 7 give
			// ...index.html?inviteCode=ABC&bargainId=5&area=10&type=bargain&goodsId=7.
			url = "https://app-host.example/lcatHtml/index.html?inviteCode=" + inviteCode + "&bargainId=" + item.getUserBargainId() + "&area=" + MyApplication.local_city_id + "&type=bargain&goodsId=" + item.id;
		}
		showDialog();
	}
	
	/**
	 * 分享商品详情
	 */
	public void showShareDialog(GoodsDetails dataBean, boolean isShowMsg) {
		ll_share_msg.setVisibility(isShowMsg ? View.VISIBLE : View.GONE);
		// Same fields and link format as the GoodsList overload, taken from the details bean.
		if (dataBean != null) {
			title = "底价1元，一起探店！" + dataBean.goodsName;
			text = "原价¥" + AtyUtils.get2Point(dataBean.initialPrice) + "，现在只要¥" + AtyUtils.get2Point(dataBean.nowPrice) + "！底价只要1元，快来帮我砍价！";
			imageUrl = "https://app-host.example" + API.getImageCover(dataBean.goodsImg);
			imageData = null;
			url = "https://app-host.example/lcatHtml/index.html?inviteCode=" + inviteCode + "&bargainId=" + dataBean.getUserBargainId() + "&area=" + MyApplication.local_city_id + "&type=bargain&goodsId=" + dataBean.id;
		}
		showDialog();
	}
	
	/**
	 * 分享App
	 */
	public void showShareDialog(ShopDetails dataBean, boolean isShowMsg) {
		ll_share_msg.setVisibility(isShowMsg ? View.VISIBLE : View.GONE);
		// dataBean is only checked for null. None of its values enter the share, which always
		// points to the download page.
		if (dataBean != null) {
			title = "【龙猫探员】吃喝玩乐全城底价1块钱，下载APP一起去探店！";
			text = "人气种草攻略，体验潮流美食，底价统统1块钱，快来和我一起领取福利，开启全城火热探店！";
			imageUrl = "";
			imageData = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
			url = "https://app-host.example/lcatHtml/app_download.html";
		}
		showDialog();
	}

	/**
	 * All three result callbacks are empty, so success, failure and cancel give the user no
	 * feedback.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

}
