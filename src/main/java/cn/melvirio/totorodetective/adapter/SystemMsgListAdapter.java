/*
 * Binds each system-message row with its time, title, content and unread badge. A tap marks the
 * message read and opens WebViewActivity with type 3 and the message id.
 */
package cn.melvirio.totorodetective.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.bean.SystemMsgList;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.ui.WebViewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SystemMsgListAdapter extends BaseQuickAdapter<SystemMsgList,BaseViewHolder>{

    public SystemMsgListAdapter(int layoutResId, @Nullable List<SystemMsgList> data) {
        // The layoutResId argument is ignored; the row layout is fixed.
        super(R.layout.item_system_msg_list, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SystemMsgList item) {
        helper.setText(R.id.tv_msg_add_time, API.formatTime(item.creat_time));
        helper.setText(R.id.tv_msg_title, item.title);
        helper.setText(R.id.tv_msg_content, item.msg_content);
        // The badge shows for any isRead other than "1", null included.
        helper.setGone(R.id.tv_msg_unread, !TextUtils.equals(item.isRead,"1"));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the item keeps the badge hidden on later rebinds; the next line hides
                // it on the row now shown, before the new screen opens.
                item.isRead="1";
                helper.setGone(R.id.tv_msg_unread, !TextUtils.equals(item.isRead,"1"));
                mContext.startActivity(new Intent(mContext, WebViewActivity.class)
                        .putExtra("type",3)
                        .putExtra("id",item.id));
            }
        });
    }
}
