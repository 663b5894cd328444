/*
 * Shows one message list chosen by the launching intent's "type" extra. The type sets both the
 * title and which list fragment fills the page's fl_fragment container.
 */
package cn.melvirio.totorodetective.ui.fourth.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.ui.fourth.fragment.OrderMsgListFragment;
import cn.melvirio.totorodetective.ui.fourth.fragment.SystemMsgListFragment;

/**
 * 消息列表 type: 1 订单消息, 2 系统消息
 */
public class MessageListActivity extends BaseActivity {

	private int type;

	@Override
	public void initIntent(Intent intent) {
		// Defaults to 0 when the extra is absent.
		type = intent.getIntExtra("type", 0);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		// Any type other than 1, including the default 0, gets the system-message title.
		return new DefaultTitlebar.Builder(this).setTitle(type == 1 ? "订单消息" : "系统消息")
				.setLineHeight(0).setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initData() {
		// Types other than 1 and 2 add no fragment, which leaves the container empty.
		if (type == 1) {
			mFragmentManager.beginTransaction()
					.replace(R.id.fl_fragment, new OrderMsgListFragment()).commit();
		} else if (type == 2) {
			mFragmentManager.beginTransaction()
					.replace(R.id.fl_fragment, new SystemMsgListFragment()).commit();
		}
	}
}
