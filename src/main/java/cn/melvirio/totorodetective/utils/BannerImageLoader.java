/*
 * Banner page factory. Each page inflates the layout given to the constructor, and displayImage
 * loads the item's image into that layout's iv_banner.
 */
package cn.melvirio.totorodetective.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoaderInterface;

import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.BannerList;
import cn.melvirio.totorodetective.net.API;

/**
 * Banner图加载：每页为传入的布局，图片显示在其中的 iv_banner
 */
public class BannerImageLoader implements ImageLoaderInterface<View> {

	private int layoutRes;

	public BannerImageLoader(int layoutRes) {
		this.layoutRes = layoutRes;
	}

	@Override
	public View createImageView(Context context) {
		// No parent is passed, so the banner widget attaches the page itself.
		return View.inflate(context, layoutRes, null);
	}

	@Override
	public void displayImage(Context context, Object path, View view) {
		ImageView iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
		// Items that are not BannerList leave the image view unchanged. Relative imgUrl values are
		// prefixed with API.IMAGE_URL.
		if (path instanceof BannerList) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + ((BannerList) path).imgUrl, iv_banner);
		}
	}
}
