package cn.melvirio.totorodetective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.ConfirmOrderInfo;
import cn.melvirio.totorodetective.ui.first.activity.AddOrderActivity;
import cn.melvirio.totorodetective.ui.first.activity.AddOrderSuccessActivity;
import cn.melvirio.totorodetective.ui.third.activity.OrderDetailsActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import pay.PayProvider;

/** Jobs 43-62: confirm and pay an order, the order lists and details, redeeming by scan, reviews. */
public class OrderJobsTest extends AppJobs {

	@After
	public void unpaid() {
		PayProvider.paid = false;
		System.clearProperty("stub.scan.code");
	}

	private AddOrderActivity confirmOrder(String goodsId) throws Exception {
		loginAsSeedUser();
		JSONObject info = api("order/getOrderInfo", "userId", "u1", "goodsId", goodsId).getJSONObject("data");
		Intent intent = new Intent(MyApplication.appContext, AddOrderActivity.class)
				.putExtra("data", JSON.toJavaObject(info, ConfirmOrderInfo.class));
		return start(AddOrderActivity.class, intent);
	}

	private JSONArray orders(String state) throws Exception {
		return api("order/getOrderList", "userId", "u1", "orderStatus", state).getJSONArray("data");
	}

	private void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	private void waitFinished(final Activity a) {
		waitUntil(a.getClass().getSimpleName() + " closes", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	private static DefaultTitlebar titlebar(View v) {
		if (v instanceof DefaultTitlebar) {
			return (DefaultTitlebar) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			DefaultTitlebar t = titlebar(((ViewGroup) v).getChildAt(i));
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	// 43: coins capped at the usable count, the deduction and the total
	@Test
	public void confirmOrderCapsCoinsAndShowsTotal() throws Exception {
		AddOrderActivity a = confirmOrder("g2001");
		assertTrue(texts(a).toString(), texts(a).contains("双人牛排套餐"));
		assertTrue(texts(a).contains("原价：¥ 298.00"));
		assertTrue(texts(a).contains("可用金币500"));
		assertTrue(texts(a).contains("确认支付 ¥ 99.00"));
		((CheckBox) a.findViewById(R.id.cb_can_use_gold_coin)).performClick();
		((EditText) a.findViewById(R.id.et_use_gold_coin)).setText("800");
		assertEquals("500", ((EditText) a.findViewById(R.id.et_use_gold_coin)).getText().toString());
		assertTrue(texts(a).toString(), texts(a).contains("抵扣5.00元"));
		assertTrue(texts(a).contains("确认支付 ¥ 94.00"));
		// unticking drops the deduction from the total
		((CheckBox) a.findViewById(R.id.cb_can_use_gold_coin)).performClick();
		assertTrue(texts(a).contains("确认支付 ¥ 99.00"));
	}

	// 44: agreement required; unpaid: the order is created, then cancelled, and the screen closes
	@Test
	public void unpaidOrderIsCancelled() throws Exception {
		AddOrderActivity a = confirmOrder("g2001");
		final int before = orders("").size();
		click(a, R.id.tv_add_order);
		assertEquals("请认真阅读套餐使用说明", ShadowToast.getTextOfLatestToast());
		((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(true);
		((CheckBox) a.findViewById(R.id.cb_can_use_gold_coin)).performClick();
		((EditText) a.findViewById(R.id.et_use_gold_coin)).setText("100");
		click(a, R.id.tv_add_order);
		waitFinished(a);
		waitUntil("order cancelled", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return orders("").size() == before;
			}
		});
		assertNull(shadowOf(a).getNextStartedActivity());
		// the 100 coins were spent on the created order and given back when it was cancelled
		assertEquals(500, api("user/userCoin", "id", "u1").getJSONObject("data").getIntValue("coinNo"));
		String history = api("user/coinHistory", "id", "u1").getJSONArray("data").toString();
		assertTrue(history, history.contains("订单抵扣") && history.contains("订单退还"));
	}

	// 44 + 46: paid by WeChat: the order is paid and the success page opens; its buttons
	@Test
	public void paidOrderOpensSuccessPage() throws Exception {
		PayProvider.paid = true;
		AddOrderActivity a = confirmOrder("g2001");
		((RadioButton) a.findViewById(R.id.btn_pay_wx)).setChecked(true);
		((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(true);
		click(a, R.id.tv_add_order);
		waitFinished(a);
		JSONObject order = orders("1").getJSONObject(0);
		assertEquals("双人牛排套餐", order.getString("goodsName"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AddOrderSuccessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(order.getString("id"), next.getStringExtra("order_id"));

		AddOrderSuccessActivity s = start(AddOrderSuccessActivity.class, next);
		click(s, R.id.tv_return_main);
		assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertFalse(s.isFinishing());
		click(s, R.id.tv_see_order);
		Intent see = shadowOf(s).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), see.getComponent().getClassName());
		assertEquals(order.getString("id"), see.getStringExtra("id"));
		assertTrue(s.isFinishing());
	}

	// 45: back asks first; "confirm" stays, "cancel" leaves without an order
	@Test
	public void leaveWithoutOrdering() throws Exception {
		AddOrderActivity a = confirmOrder("g2001");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.tv_dialog_confirm).performClick();
		assertFalse(a.isFinishing());
		titlebar(a.getWindow().getDecorView()).tv_back.performClick();
		d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.tv_dialog_cancel).performClick();
		assertTrue(a.isFinishing());
		assertEquals(6, orders("").size());
	}
}
