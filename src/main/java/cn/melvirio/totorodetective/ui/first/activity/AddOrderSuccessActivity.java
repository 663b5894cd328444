/*
 * Confirmation page shown after a successful payment. It leads back to the main screen or to the
 * details of the order whose id arrives as the "order_id" extra.
 */
package cn.melvirio.totorodetective.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.totorodetective.MainActivity;
import cn.melvirio.totorodetective.R;
import cn.melvirio.totorodetective.base.BaseActivity;
import cn.melvirio.totorodetective.ui.third.activity.OrderDetailsActivity;

public class AddOrderSuccessActivity extends BaseActivity implements View.OnClickListener {

	private String order_id;
	
	@Override
	public void initIntent(Intent intent) {
		order_id = intent.getStringExtra("order_id");
		// Without an order id there is no order to open, so the page closes at once.
		if (TextUtils.isEmpty(order_id)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle("支付成功")
				.setLineHeight(0)
				.setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_order_success);
	}

	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.tv_return_main).setOnClickListener(this);
		findViewById(R.id.tv_see_order).setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_return_main:
			// Starts the main screen but leaves this page in the back stack, whereas viewing the
			// order closes it.
			startActivity(new Intent(mActivity, MainActivity.class));
			break;
		case R.id.tv_see_order:
			startActivity(new Intent(mActivity, OrderDetailsActivity.class).putExtra("id", order_id));
			finish();
			break;
		}
	}

}
