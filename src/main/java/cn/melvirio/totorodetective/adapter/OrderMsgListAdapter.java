/*
 * Binds each order-message row with its formatted time, title, unread badge, goods cover, goods
 * name, current price and struck-through original price. A tap marks the message read in memory,
 * hides the badge at once and opens OrderDetailsActivity with the order id and message id.
 */
package cn.melvirio.totorodetective.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.OrderMsgList;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.ui.third.activity.OrderDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderMsgListAdapter extends BaseQuickAdapter<OrderMsgList,BaseViewHolder>{

    public OrderMsgListAdapter(int layoutResId, @Nullable List<OrderMsgList> data) {
        // The layoutResId argument is ignored; the row layout is fixed.
        super(R.layout.item_order_msg_list, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final OrderMsgList item) {
        helper.setText(R.id.tv_msg_add_time, API.formatTime(item.creat_time));
        helper.setText(R.id.tv_msg_title, item.title);
        // Any isRead other than "1", null included, shows the unread badge.
        helper.setGone(R.id.tv_msg_unread, !TextUtils.equals(item.isRead,"1"));
        MyApplication.imageLoader.loadImage("https://img.example"+API.getImageCover(item.goods_img), (ImageView) helper.getView(R.id.iv_goods_cover));
        helper.setText(R.id.tv_goods_name, item.goods_name);
        // The shown price comes from initial_pice and the struck-through one from initialPrice,
        // which are two separate fields of the bean.
        helper.setText(R.id.tv_goods_price, "¥ "+ AtyUtils.get2Point(item.initial_pice));
        helper.setText(R.id.tv_goods_old_price, SpannableStringUtils.getBuilder("¥ "+ AtyUtils.get2Point(item.initialPrice)).setStrikethrough().create());

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isRead on the item keeps the badge hidden when this row is bound again
                // later; the next line updates the row already on screen.
                item.isRead="1";
                helper.setGone(R.id.tv_msg_unread, !TextUtils.equals(item.isRead,"1"));
                mContext.startActivity(new Intent(mContext, OrderDetailsActivity.class)
                        .putExtra("id",item.orderId)
                        .putExtra("msgId",item.id));
            }
        });
    }
}
