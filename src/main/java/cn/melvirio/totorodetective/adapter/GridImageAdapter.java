/*
 * Binds each image path in the list to an ImageView through the application's shared image loader
 * and handles taps on it. A tap goes to the OnCallbackListener with the position and path when one
 * was given. Otherwise the adapter opens ShowBigImageListActivity at the tapped page and hands it
 * the whole list, which it keeps in images only when that list is an ArrayList.
 */
package cn.melvirio.totorodetective.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.adapter.ZmAdapter;
import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends ZmAdapter<String> {

    private OnCallbackListener listener;
    /**
     * Holds the item list itself when it is an ArrayList, otherwise null; while it is null or
     * empty, a tap with no listener does nothing.
     */
    private ArrayList<String> images;

    public GridImageAdapter(Context mContext, List<String> itemList) {
        this(mContext, itemList, R.layout.item_grid_image_1_1);
    }

    public GridImageAdapter(Context mContext, List<String> itemList, int layoutId) {
        this(mContext, itemList, layoutId, null);
    }

    public GridImageAdapter(Context mContext, List<String> itemList, int layoutId, OnCallbackListener listener) {
        super(mContext, itemList, layoutId);
        this.listener = listener;
        try {
            // A list of another type, such as a LinkedList, makes this cast throw; the catch
            // leaves images null so construction still succeeds.
            images = (ArrayList<String>) itemList;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setList(List<String> itemList) {
        super.setList(itemList);
        images = itemList instanceof ArrayList ? (ArrayList<String>) itemList : null;
        notifyDataSetChanged();
    }

    @Override
    public void init(ZmHolder zmHolder, final String t, final int position) {
        ImageView iv_image = (ImageView) zmHolder.getView(R.id.iv_image);
        MyApplication.imageLoader.loadImage(t, iv_image);
        iv_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCallback(position, t);
                } else {
                    if (images != null && images.size() > 0) {
                        mContext.startActivity(new Intent(mContext, ShowBigImageListActivity.class)
                                .putExtra("page", position)
                                .putStringArrayListExtra("images", images));
                    }
                }
            }
        });
    }
}
