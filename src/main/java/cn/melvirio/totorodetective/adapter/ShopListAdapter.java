/*
 * Binds each shop row: a cover from a fixed host prefix plus API.getImageCover of storeImg, the
 * name, a one-line summary, the star rating and the address.
 */
package cn.melvirio.totorodetective.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.ShopList;
import cn.melvirio.totorodetective.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hedgehog.ratingbar.RatingBar;

import java.util.List;

public class ShopListAdapter extends BaseQuickAdapter<ShopList,BaseViewHolder>{

    public ShopListAdapter(int layoutResId, @Nullable List<ShopList> data) {
        // The layoutResId argument is ignored; the row layout is fixed.
        super(R.layout.item_shop_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopList shop) {
        MyApplication.imageLoader.loadImage("https://img.example"+API.getImageCover(shop.storeImg), (ImageView) helper.getView(R.id.iv_shop_cover));
        helper.setText(R.id.tv_shop_name, shop.storeName);
        // Joins placeWay, the distance in km and the per-person average price with " | " between
        // them; averagePrice goes through AtyUtils.get2Point.
        helper.setText(R.id.tv_shop_distance, shop.placeWay+" | 距我"+shop.distance+"km | "+"人均 ¥ "+ AtyUtils.get2Point(shop.averagePrice));
        RatingBar ratingBar=helper.getView(R.id.ratingBar);
        // starRating is cast because setStar takes a float.
        ratingBar.setStar((float)shop.starRating);
        helper.setText(R.id.tv_shop_address, shop.address);
    }
}
