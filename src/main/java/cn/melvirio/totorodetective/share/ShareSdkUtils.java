package cn.melvirio.totorodetective.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public final class ShareSdkUtils {

	/**
	 * 第三方登录
	 * 
	 * @param platform
	 * @param platformActionListener
	 */
	public static void thirdLogin(String platform, PlatformActionListener platformActionListener) {
		if (!TextUtils.isEmpty(platform)) {
			Platform thirdPlatForm = ShareSDK.getPlatform(platform);
			if (thirdPlatForm.isAuthValid()) {
				thirdPlatForm.removeAccount(true);
			}
			thirdPlatForm.SSOSetting(false);
			thirdPlatForm.setPlatformActionListener(platformActionListener);
			thirdPlatForm.showUser(null);// 执行登录，在回调里获取用户资料
		}
	}

	/**
	 * 第三方注销
	 * 
	 * @param platform
	 */
	public static void thirdLogout(String platform) {
		if (!TextUtils.isEmpty(platform)) {
			Platform thirdPlatForm = ShareSDK.getPlatform(platform);
			if (thirdPlatForm.isAuthValid()) {
				thirdPlatForm.removeAccount(true);
			}
		}
		ShareSDK.removeCookieOnAuthorize(true);
	}

	/**
	 * QQ分享
	 * 
	 * @param title
	 *            标题
	 * @param titleUrl
	 *            标题链接
	 * @param text
	 *            内容
	 * @param imageUrl
	 *            图片链接
	 * @param imagePath
	 *            图片本地地址
	 * @param platformActionListener
	 */
	public static void shareToQQ(String title, String titleUrl, String text, String imageUrl, String imagePath, PlatformActionListener platformActionListener) {
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(titleUrl) && !TextUtils.isEmpty(text) && (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath))) {
			ShareParams sp = new ShareParams();
			sp.setTitle(title); // 标题
			sp.setTitleUrl(titleUrl); // 标题链接
			sp.setText(text); // 内容
			if (!TextUtils.isEmpty(imageUrl)) {
				sp.setImageUrl(imageUrl); // 图片
			} else if (!TextUtils.isEmpty(imagePath)) {
				sp.setImagePath(imagePath);
			}
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(platformActionListener);
			qq.share(sp);
		}
	}

	/**
	 * QQ空间分享
	 * 
	 * @param title
	 *            标题
	 * @param titleUrl
	 *            标题链接
	 * @param text
	 *            内容
	 * @param imageUrl
	 *            图片链接
	 * @param imagePath
	 *            图片本地地址
	 * @param site
	 *            站名
	 * @param siteUrl
	 *            站址
	 * @param platformActionListener
	 */
	public static void shareToQzone(String title, String titleUrl, String text, String imageUrl, String imagePath, String site, String siteUrl, PlatformActionListener platformActionListener) {
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(titleUrl) && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(site) && !TextUtils.isEmpty(siteUrl)
				&& (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath))) {
			ShareParams sp = new ShareParams();
			sp.setTitle(title); // 标题
			sp.setTitleUrl(titleUrl); // 标题链接
			sp.setText(text); // 内容
			if (!TextUtils.isEmpty(imageUrl)) {
				sp.setImageUrl(imageUrl); // 图片
			} else if (!TextUtils.isEmpty(imagePath)) {
				sp.setImagePath(imagePath);
			}
			sp.setSite(site); // 站名
			sp.setSiteUrl(siteUrl); // 站址
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(platformActionListener);
			qzone.share(sp);
		}
	}

	/**
	 * 微信好友分享
	 * 
	 * @param title
	 *            标题
	 * @param text
	 *            内容
	 * @param imageUrl
	 *            图片链接
	 * @param imagePath
	 *            图片本地地址
	 * @param imageData
	 *            图片
	 * @param url
	 *            链接地址
	 * @param platformActionListener
	 */
	public static void shareToWx(String title, String text, String imageUrl, String imagePath, Bitmap imageData, String url, PlatformActionListener platformActionListener) {
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(url) && (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath) || imageData != null)) {
			ShareParams sp = new ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(title); // 标题
			sp.setText(text); // 内容
			if (!TextUtils.isEmpty(imageUrl)) {
				sp.setImageUrl(imageUrl); // 图片
			} else if (!TextUtils.isEmpty(imagePath)) {
				sp.setImagePath(imagePath);
			} else if (imageData != null) {
				sp.setImageData(imageData);
			}
			sp.setUrl(url); // 链接地址
			Platform wx = ShareSDK.getPlatform(Wechat.NAME);
			wx.setPlatformActionListener(platformActionListener);
			wx.share(sp);
		}
	}

	/**
	 * 微信朋友圈分享
	 * 
	 * @param title
	 *            内容
	 * @param imageUrl
	 *            图片链接
	 * @param imagePath
	 *            图片本地地址
	 * @param imageData
	 *            图片
	 * @param url
	 *            链接地址
	 * @param platformActionListener
	 */
	public static void shareToWzone(String title, String imageUrl, String imagePath, Bitmap imageData, String url, PlatformActionListener platformActionListener) {
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath) || imageData != null)) {
			ShareParams sp = new ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(title); // 内容
			if (!TextUtils.isEmpty(imageUrl)) {
				sp.setImageUrl(imageUrl); // 图片
			} else if (!TextUtils.isEmpty(imagePath)) {
				sp.setImagePath(imagePath);
			} else if (imageData != null) {
				sp.setImageData(imageData);
			}
			sp.setUrl(url); // 链接地址
			Platform wxzone = ShareSDK.getPlatform(WechatMoments.NAME);
			wxzone.setPlatformActionListener(platformActionListener);
			wxzone.share(sp);
		}
	}
}
