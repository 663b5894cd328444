/*
 * Message center with two rows, order messages and system messages, each showing an unread badge,
 * a time and a content preview. onResume blanks both rows and asks MessagePresenter for fresh
 * counts each time the screen comes to the front. The presenter's answer arrives in
 * setMessageCount, which fills both rows. Tapping a row opens MessageListActivity with a type that
 * tells the list which kind of message to show.
 */
package cn.melvirio.totorodetective.ui.fourth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.bean.MessageCount;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.presenter.MessagePresenter;
import cn.melvirio.totorodetective.view.MessageView;

/**
 * 消息中心
 *
 */
public class MessageActivity extends BaseActivity<MessagePresenter> implements MessageView, View.OnClickListener {

    private LinearLayout ll_order_msg; // 订单消息
    private TextView tv_order_msg_count;
    private TextView tv_order_msg_time;
    private TextView tv_order_msg_content;
    private LinearLayout ll_system_msg; // 系统消息
    private TextView tv_system_msg_count;
    private TextView tv_system_msg_time;
    private TextView tv_system_msg_content;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("消息")
                .setLineHeight(0).setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_message);
    }

    @Override
    public void initView() {
        super.initView();
        ll_order_msg = (LinearLayout) findViewById(R.id.ll_order_msg);
        tv_order_msg_count = (TextView) findViewById(R.id.tv_order_msg_count);
        tv_order_msg_time = (TextView) findViewById(R.id.tv_order_msg_time);
        tv_order_msg_content = (TextView) findViewById(R.id.tv_order_msg_content);
        ll_system_msg = (LinearLayout) findViewById(R.id.ll_system_msg);
        tv_system_msg_count = (TextView) findViewById(R.id.tv_system_msg_count);
        tv_system_msg_time = (TextView) findViewById(R.id.tv_system_msg_time);
        tv_system_msg_content = (TextView) findViewById(R.id.tv_system_msg_content);

        ll_order_msg.setOnClickListener(this);
        ll_system_msg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two rows register this listener, so the type sent is always 1 for order
        // messages or 2 for system messages.
        int type = 0;
        switch (v.getId()) {
            case R.id.ll_order_msg:
                type = 1;
                break;
            case R.id.ll_system_msg:
                type = 2;
                break;
        }
        startActivity(new Intent(mActivity, MessageListActivity.class).putExtra("type", type));
    }

    @Override
    public void initData() {
    }

    @Override
    public MessagePresenter initPresenter() {
        return new MessagePresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the rows first so that old counts and previews are not shown while the new
        // request is pending.
        setMessageCount(null);
        mPresenter.getMessageCount();
    }

    @Override
    public void setMessageCount(MessageCount data) {
        // A null result sets both badges to zero and blanks both time and preview texts.
        if (data == null) {
            API.setUnreadLabel(tv_order_msg_count, 0);
            tv_order_msg_time.setText(null);
            tv_order_msg_content.setText(null);
            API.setUnreadLabel(tv_system_msg_count, 0);
            tv_system_msg_time.setText(null);
            tv_system_msg_content.setText(null);
        } else {
            // Order data fills the order row and system data fills the system row; each count goes
            // through API.setUnreadLabel.
            API.setUnreadLabel(tv_order_msg_count, data.orderCount);
            tv_order_msg_time.setText(data.OrderMsgTime);
            tv_order_msg_content.setText(data.OrderMsgContent);
            API.setUnreadLabel(tv_system_msg_count, data.sysCount);
            tv_system_msg_time.setText(data.SystemMsgTime);
            tv_system_msg_content.setText(data.SystemMsgContent);
        }
    }
}
