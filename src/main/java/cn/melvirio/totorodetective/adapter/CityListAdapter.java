/*
 * Binds each CityList row in the open-city list to a fixed item_city_list layout. Each row shows a
 * cover image, loaded from the backend host plus the item's relative img path, and the city name.
 */
package cn.melvirio.totorodetective.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.CityList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 开通城市列表适配器
 */
public class CityListAdapter extends BaseQuickAdapter<CityList, BaseViewHolder> {

	public CityListAdapter(int layoutResId, @Nullable List<CityList> data) {
		super(R.layout.item_city_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, CityList item) {
		// img is a relative path, so it is appended to the backend host before loading.
		MyApplication.imageLoader.loadImage("https://shop-backend.example" + item.img, (ImageView) helper.getView(R.id.iv_city_cover));
		helper.setText(R.id.tv_city_name, item.cityName);
	}

}
