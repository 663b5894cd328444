/*
 * Binds each order row: the end spacers, a state badge, the goods cover, name, order time and
 * price. An action button is shown only for the states that take one. Clicks on that button and on
 * the whole row are registered with addOnClickListener, so they reach whoever set the base
 * adapter's child-click listener instead of being handled here.
 */
package cn.melvirio.totorodetective.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.OrderList;
import cn.melvirio.totorodetective.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderList,BaseViewHolder>{

    /**
     * One badge per index, slot 0 without one. convert() does not read it: it picks each state's
     * badge itself.
     */
    private int[] OrderStateBg={0,R.drawable.order_state_01,R.drawable.order_state_02,R.drawable.order_state_03,R.drawable.order_state_04};

    public OrderListAdapter(int layoutResId, @Nullable List<OrderList> data) {
        // The layoutResId argument is ignored; the row layout is fixed.
        super(R.layout.item_order_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderList item) {
        // The spacers line_top and line_bottom show only at the ends of the list: line_top only on the
        // first row and line_bottom only on the last.
        int position=helper.getLayoutPosition();
        helper.setGone(R.id.line_top, 0==position);
        // mData.size()-1 is the last index, so a list with one item shows both spacers on that
        // row.
        helper.setGone(R.id.line_bottom, (mData.size()-1) == position);
        ImageView iv_order_state=helper.getView(R.id.iv_order_state);

        // The badge order differs from the state order: "2" shows order_state_03, "3" shows 04 and
        // "4" shows 02. States "5" and "6", null and any unknown state clear the badge with
        // resource 0, so a recycled row never keeps an earlier row's badge.
        if (TextUtils.equals(item.orderState,"1")) {
            iv_order_state.setImageResource(R.drawable.order_state_01);
        } else if (TextUtils.equals(item.orderState,"2")) {
            iv_order_state.setImageResource(R.drawable.order_state_03);
        } else if (TextUtils.equals(item.orderState,"3")) {
            iv_order_state.setImageResource(R.drawable.order_state_04);
        } else if (TextUtils.equals(item.orderState,"4")) {
            iv_order_state.setImageResource(R.drawable.order_state_02);
        } else if (TextUtils.equals(item.orderState,"5")) {
            iv_order_state.setImageResource(0);
        } else if (TextUtils.equals(item.orderState,"6")) {
            iv_order_state.setImageResource(0);
        }else {
            iv_order_state.setImageResource(0);
        }

        MyApplication.imageLoader.loadImage("https://img.example"+API.getImageCover(item.goodsImg), (ImageView) helper.getView(R.id.iv_goods_cover));
        helper.setText(R.id.tv_goods_name, item.goodsName);
        helper.setText(R.id.tv_order_add_time, "下单时间："+item.orderTime);
        helper.setText(R.id.tv_goods_price, "价格：¥ "+ AtyUtils.get2Point(item.payPice));
        // Only states "1" and "4" show the button, labelled "使用" and "评价"; for every other state
        // the button is gone and its text is set to null.
        helper.setGone(R.id.tv_order_btn, (TextUtils.equals(item.orderState,"1") || TextUtils.equals(item.orderState,"4")));
        helper.setText(R.id.tv_order_btn, TextUtils.equals(item.orderState,"1")?"使用":TextUtils.equals(item.orderState,"4")?"评价":null);
        helper.addOnClickListener(R.id.tv_order_btn);
        helper.addOnClickListener(R.id.rl_order_list);
    }
}
