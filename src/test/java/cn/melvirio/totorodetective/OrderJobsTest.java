/*
 * Robolectric tests that drive the order screens against the backend the api helper reaches: the
 * confirm-order screen, built from order/getOrderInfo; the order tabs in MainActivity; order
 * details; redeeming by scan; and reviews. Each test checks the shown texts and started intents
 * against what the server lists afterwards. page, rows, collectTexts and clickInRow read and click
 * RecyclerView rows through their visible texts, and scan plays the scanner activity's result back
 * into the details screen. PayProvider.paid and the stub.scan.code system property are static,
 * process-wide switches that tests set, and resetPaymentAndScanner clears both after every test.
 */
package cn.melvirio.totorodetective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.ConfirmOrderInfo;
import cn.melvirio.totorodetective.event.LoginEvent;
import cn.melvirio.totorodetective.ui.first.activity.AddOrderActivity;
import cn.melvirio.totorodetective.ui.first.activity.AddOrderSuccessActivity;
import cn.melvirio.totorodetective.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.totorodetective.ui.first.activity.ShopDetailsActivity;
import cn.melvirio.totorodetective.ui.third.activity.AddGoodsTalkActivity;
import cn.melvirio.totorodetective.ui.third.activity.OrderDetailsActivity;
import cn.melvirio.totorodetective.ui.third.activity.SaoYiSaoActivity;
import cn.melvirio.wximageselector.PhotoPickerActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import javax.imageio.ImageIO;

import pay.PayProvider;
import zm.bus.event.BusProvider;

/** Confirm and pay an order, the order lists and details, redeeming by scan, reviews. */
@Config(qualifiers = "w360dp-h2400dp")
public class OrderJobsTest extends AppJobs {

	/**
	 * Static fields and system properties outlive a single test in the same JVM, so the payment
	 * flag and scan code are cleared here; otherwise a paid or scanning test would change the
	 * outcome of the next one.
	 */
	@After
	public void resetPaymentAndScanner() {
		PayProvider.paid = false;
		System.clearProperty("stub.scan.code");
	}

	/**
	 * Logs in, asks the server for the confirm data of user u1 and the goods, converts that JSON
	 * to ConfirmOrderInfo and starts the screen with it as the "data" extra, so the screen shows
	 * exactly what the server returned.
	 */
	private AddOrderActivity confirmOrder(String goodsId) throws Exception {
		loginAsSeedUser();
		JSONObject info = api("order/getOrderInfo", "userId", "u1", "goodsId", goodsId).getJSONObject("data");
		Intent intent = new Intent(MyApplication.appContext, AddOrderActivity.class)
				.putExtra("data", JSON.toJavaObject(info, ConfirmOrderInfo.class));
		return start(AddOrderActivity.class, intent);
	}

	/**
	 * Reads the server's order list for u1; the tests pass "" to count every order and "1" to read
	 * the paid one.
	 */
	private JSONArray orders(String state) throws Exception {
		return api("order/getOrderList", "userId", "u1", "orderStatus", state).getJSONArray("data");
	}

	/**
	 * Asserting performClick's result makes a view without a click listener fail the test instead
	 * of passing silently.
	 */
	private void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	/**
	 * Waits on isFinishing because the screens close after a server reply, not at once.
	 */
	private void waitFinished(final Activity a) {
		waitUntil(a.getClass().getSimpleName() + " closes", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}


	/**
	 * After tapping the third bottom tab the main looper is idled so posted work, such as showing
	 * the orders fragment, runs before the caller inspects it.
	 */
	private MainActivity ordersTab() {
		MainActivity main = start(MainActivity.class);
		((RadioButton) main.findViewById(R.id.btn_main_tab3)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Selects the tab of the orders pager and waits until its list shows the text. */
	private RecyclerView page(MainActivity main, int tab, String text) {
		((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(tab).select();
		ViewPager pager = main.findViewById(R.id.viewPager);
		// The root view of the tab's fragment is captured as final so the polling callable can
		// read its rows on each try.
		final View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
		// The list fills only after its data arrives, so this polls the row texts; asserting right
		// after select() would see an empty or stale list.
		waitUntil(text + " in tab " + tab, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(root).toString().contains(text);
			}
		});
		return find(root, RecyclerView.class);
	}

	/** The texts of each row the list shows. */
	private static List<List<String>> rows(View root) {
		// Yields one list of texts per laid-out row, in row order; a missing RecyclerView gives an
		// empty result rather than an exception.
		List<List<String>> out = new ArrayList<List<String>>();
		RecyclerView list = find(root, RecyclerView.class);
		// getChildCount counts only rows laid out as child views, not all adapter data, which is
		// why the paging test checks the adapter's size separately.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			List<String> t = new ArrayList<String>();
			collectTexts(list.getChildAt(i), t);
			out.add(t);
		}
		return out;
	}

	private static void collectTexts(View v, List<String> out) {
		// A hidden view cuts off its whole subtree, so GONE or INVISIBLE parts of a row never show
		// up in its texts.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are skipped, so blank labels add nothing to a row's list.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		// Depth-first walk, so texts come in layout order, e.g. name, order time, button, price.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collectTexts(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Clicks the view with the id in the row that shows the goods name. */
	private static void clickInRow(RecyclerView list, String name, int id) {
		// Matches the first row holding a text equal to the name, then clicks the view with the id
		// inside that row only.
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> t = new ArrayList<String>();
			collectTexts(list.getChildAt(i), t);
			if (t.contains(name)) {
				assertTrue(list.getChildAt(i).findViewById(id).performClick());
				return;
			}
		}
		// Fails loudly when no laid-out row shows the name, instead of clicking nothing.
		throw new AssertionError(name + " not in the list");
	}


	/**
	 * Starts details for the order id and waits for an expected text, so later checks see loaded
	 * data.
	 */
	private OrderDetailsActivity details(String id, String shows) {
		OrderDetailsActivity d = start(OrderDetailsActivity.class,
				new Intent(MyApplication.appContext, OrderDetailsActivity.class).putExtra("id", id));
		waitForText(d, shows);
		return d;
	}

	/** Taps "扫一扫" (permissions granted), lets the scanner read stub.scan.code and hands its result back. */
	private void scan(OrderDetailsActivity d) {
		// The scan button is waited for first; permissions are granted before the click so the tap
		// goes on to start the scanner instead of stopping at a permission request.
		waitForText(d, "扫一扫 使用");
		shadowOf(d.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.FLASHLIGHT);
		click(d, R.id.iv_sao_yi_sao);
		shadowOf(Looper.getMainLooper()).idle();
		// The started intent is checked to target SaoYiSaoActivity, then that activity is run with
		// it and its result code and data are handed back to the details screen as if it had
		// returned.
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals(SaoYiSaoActivity.class.getName(), intent.getComponent().getClassName());
		SaoYiSaoActivity scanner = start(SaoYiSaoActivity.class, intent);
		shadowOf(d).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	/**
	 * Reads the state straight from the server; the tests see "1" before redeeming, "4" after the
	 * scan and "5" after a review.
	 */
	private String orderState(String id) throws Exception {
		return api("order/getOrderDetail", "orderId", id).getJSONObject("data").getString("orderState");
	}

	// Coins capped at the usable count, the deduction and the total
	@Test
	public void confirmOrderCapsCoinsAndShowsTotal() throws Exception {
		AddOrderActivity a = confirmOrder("g2001");
		assertTrue(texts(a).toString(), texts(a).contains("双人牛排套餐"));
		assertTrue(texts(a).contains("原价：¥ 298.00"));
		assertTrue(texts(a).contains("可用金币500"));
		assertTrue(texts(a).contains("确认支付 ¥ 99.00"));
		WebView notes = a.findViewById(R.id.mWebView2);
		// The usage notes are loaded into the WebView as HTML data; ticking cb_description hides
		// the WebView.
		assertTrue(shadowOf(notes).getLastLoadDataWithBaseURL().data.contains("购买后30天内有效"));
		((CheckBox) a.findViewById(R.id.cb_description)).performClick();
		assertEquals(View.GONE, notes.getVisibility());
		((CheckBox) a.findViewById(R.id.cb_can_use_gold_coin)).performClick();
		((EditText) a.findViewById(R.id.et_use_gold_coin)).setText("800");
		// Typing 800 with only 500 usable coins leaves 500 in the field.
		assertEquals("500", ((EditText) a.findViewById(R.id.et_use_gold_coin)).getText().toString());
		// 500 coins deduct 5.00, so the total falls from 99.00 to 94.00.
		assertTrue(texts(a).toString(), texts(a).contains("抵扣5.00元"));
		assertTrue(texts(a).contains("确认支付 ¥ 94.00"));
		// unticking drops the deduction from the total
		((CheckBox) a.findViewById(R.id.cb_can_use_gold_coin)).performClick();
		assertTrue(texts(a).contains("确认支付 ¥ 99.00"));
	}

	// Agreement required; unpaid: the order is created, then cancelled, and the screen closes
	@Test
	public void unpaidOrderIsCancelled() throws Exception {
		AddOrderActivity a = confirmOrder("g2001");
		// The count is taken before any order is made, so the later wait can tell when the created
		// order is gone again.
		final int before = orders("").size();
		click(a, R.id.tv_add_order);
		// Without the agreement ticked a toast shows and no order is sent.
		assertEquals("请认真阅读套餐使用说明", ShadowToast.getTextOfLatestToast());
		((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(true);
		((CheckBox) a.findViewById(R.id.cb_can_use_gold_coin)).performClick();
		((EditText) a.findViewById(R.id.et_use_gold_coin)).setText("100");
		click(a, R.id.tv_add_order);
		waitFinished(a);
		// With PayProvider.paid false the order is created and then cancelled, so the count
		// returns to its earlier value.
		waitUntil("order cancelled", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return orders("").size() == before;
			}
		});
		// No success page opened, as nothing was paid.
		assertNull(shadowOf(a).getNextStartedActivity());
		// the 100 coins were spent on the created order and given back when it was cancelled
		assertEquals(500, api("user/userCoin", "id", "u1").getJSONObject("data").getIntValue("coinNo"));
		String history = api("user/coinHistory", "id", "u1").getJSONArray("data").toString();
		assertTrue(history, history.contains("订单抵扣") && history.contains("订单退还"));
	}

	// Coins spent elsewhere meanwhile: the server refuses, its message shows and nothing is paid
	@Test
	public void orderRefusedByServerStays() throws Exception {
		AddOrderActivity a = confirmOrder("g2001");
		((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(true);
		((CheckBox) a.findViewById(R.id.cb_can_use_gold_coin)).performClick();
		((EditText) a.findViewById(R.id.et_use_gold_coin)).setText("500");
		// Spends all 500 coins on another order directly at the server, while the screen still
		// offers 500.
		api("order/confirmOrderInfo", "userId", "u1", "goodsId", "g2002", "coinCount", "500");
		click(a, R.id.tv_add_order);
		waitUntil("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "金币不足".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(a.isFinishing());
		// 7 is the 6 seeded orders plus the one made by the api call; the refused order adds none.
		assertEquals(7, orders("").size());
	}

	// Paid by WeChat: the order is paid and the success page opens; its buttons
	@Test
	public void paidOrderOpensSuccessPage() throws Exception {
		// Set before the screen starts so the payment step reports success; the reset after the
		// test clears it.
		PayProvider.paid = true;
		AddOrderActivity a = confirmOrder("g2001");
		((RadioButton) a.findViewById(R.id.btn_pay_wx)).setChecked(true);
		((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(true);
		click(a, R.id.tv_add_order);
		waitFinished(a);
		// The paid order is read from the list fetched with "1", and the success page must carry
		// its id.
		JSONObject order = orders("1").getJSONObject(0);
		assertEquals("双人牛排套餐", order.getString("goodsName"));
		assertEquals("wxpay", order.getString("payMode"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AddOrderSuccessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(order.getString("id"), next.getStringExtra("order_id"));
		// The confirm screen hands RESULT_OK back to whoever started it.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		AddOrderSuccessActivity s = start(AddOrderSuccessActivity.class, next);
		click(s, R.id.tv_return_main);
		assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		click(s, R.id.tv_see_order);
		Intent see = shadowOf(s).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), see.getComponent().getClassName());
		assertEquals(order.getString("id"), see.getStringExtra("id"));
		// Opening the order from the success page also closes that page.
		assertTrue(s.isFinishing());
	}

	// Back asks first; "confirm" stays, "cancel" leaves without an order
	@Test
	public void leaveWithoutOrdering() throws Exception {
		AddOrderActivity a = confirmOrder("g2001");
		// Both the back key and the title bar's back ask first; "confirm" keeps the screen and
		// "cancel" closes it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.tv_dialog_confirm).performClick();
		assertFalse(a.isFinishing());
		find(a.getWindow().getDecorView(), DefaultTitlebar.class).tv_back.performClick();
		d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.tv_dialog_cancel).performClick();
		assertTrue(a.isFinishing());
		// Leaving creates no order, so the 6 seeded ones remain.
		assertEquals(6, orders("").size());
	}

	// The coin-reward tip; tapping hides it, showing the tab again brings it back
	@Test
	public void coinRewardTip() {
		loginAsSeedUser();
		MainActivity main = ordersTab();
		waitForText(main, "带图评价最高得50金币！");
		View tip = main.findViewById(R.id.tv_order_tip);
		tip.performClick();
		assertEquals(View.GONE, tip.getVisibility());
		((RadioButton) main.findViewById(R.id.btn_main_tab1)).performClick();
		((RadioButton) main.findViewById(R.id.btn_main_tab3)).performClick();
		// The same view becomes visible again on coming back to the tab.
		assertEquals(View.VISIBLE, tip.getVisibility());
	}

	// The three tabs, and the second page loaded when the list reaches its end
	@Test
	public void orderListsInTabsWithPaging() throws Exception {
		loginAsSeedUser();
		// Six more orders plus the 6 seeded make 12, so the all-orders tab needs a second page.
		for (int i = 0; i < 6; i++) {
			api("order/confirmOrderInfo", "userId", "u1", "goodsId", "g2002", "coinCount", "0");
		}
		MainActivity main = ordersTab();
		RecyclerView all = page(main, 0, "和牛烧肉双人餐");
		// Checks the adapter's data and not laid-out rows, since only 12 entries prove that the
		// second page was loaded.
		assertEquals(12, ((BaseQuickAdapter) all.getAdapter()).getData().size());
		assertTrue(rows(all).toString(), rows(all).toString().contains("[烧鹅饭双人餐, 下单时间：2024-03-01 18:00:00, 价格：¥ 45.00]"));
		RecyclerView toUse = page(main, 1, "儿童套餐");
		// The exact lists include the footer row that shows when no more data is left.
		assertEquals("[[儿童套餐, 下单时间：2024-05-01 10:00:00, 使用, 价格：¥ 29.00], [没有更多数据了]]", rows(toUse).toString());
		RecyclerView toReview = page(main, 2, "双人牛排套餐");
		assertEquals("[[双人牛排套餐, 下单时间：2024-04-28 11:30:00, 评价, 价格：¥ 99.00], [没有更多数据了]]", rows(toReview).toString());
	}

	// A row or "使用" opens the order; "评价" opens the review with the order's goods
	@Test
	public void openOrderAndReviewFromList() {
		loginAsSeedUser();
		MainActivity main = ordersTab();
		// rl_order_list is the whole row; tv_order_btn is the row's action button, "使用" in tab 1
		// and "评价" in tab 2.
		clickInRow(page(main, 0, "丝袜奶茶两杯"), "丝袜奶茶两杯", R.id.rl_order_list);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("o4006", open.getStringExtra("id"));
		clickInRow(page(main, 1, "儿童套餐"), "儿童套餐", R.id.tv_order_btn);
		assertEquals("o4005", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
		clickInRow(page(main, 2, "双人牛排套餐"), "双人牛排套餐", R.id.tv_order_btn);
		Intent review = shadowOf(main).getNextStartedActivity();
		assertEquals(AddGoodsTalkActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("o4004", review.getStringExtra("order_id"));
		assertEquals("g2001", review.getStringExtra("goods_id"));
		// The review screen gets the goods id, cover, name and tags of the order as extras.
		assertEquals("/userfiles/images/goods/g2001_1.jpg", review.getStringExtra("goods_cover"));
		assertEquals("双人牛排套餐", review.getStringExtra("goods_name"));
		assertEquals(Arrays.asList("西冷牛排", "罗宋汤", "提拉米苏"), review.getStringArrayListExtra("goods_tag"));
	}

	// Logged out the lists are empty; login reloads them; redeeming an order reloads them again
	@Test
	public void listsReloadOnLoginAndOrderEvents() {
		MainActivity main = ordersTab();
		// While logged out, the all-orders tab shows the empty text.
		page(main, 0, "暂无订单");
		loginAsSeedUser();
		// Login alone does not refill the lists; posting LoginEvent on the bus makes them reload.
		BusProvider.getInstance().post(new LoginEvent(1));
		clickInRow(page(main, 1, "儿童套餐"), "儿童套餐", R.id.tv_order_btn);
		// s1001 redeems o4005, as the scan test shows, which moves it from tab 1 to tab 2.
		System.setProperty("stub.scan.code", "s1001");
		scan(start(OrderDetailsActivity.class, shadowOf(main).getNextStartedActivity()));
		page(main, 1, "暂无订单");
		page(main, 2, "儿童套餐");
	}

	// Every state with its title and rows; opened from a message, the message is marked read
	@Test
	public void orderDetailsInEachState() throws Exception {
		loginAsSeedUser();
		// Each entry is an order id, a text the title must show and a text the details must show;
		// o4004 differs because its title is "待评价" while its state reads "已使用".
		String[][] states = {{"o4005", "待使用", "待使用"}, {"o4002", "已退款", "已退款"}, {"o4003", "已过期", "已过期"},
				{"o4004", "待评价", "已使用"}, {"o4001", "已完成", "已完成"}, {"o4006", "待支付", "待支付"}};
		for (String[] s : states) {
			OrderDetailsActivity d = details(s[0], s[2]);
			List<String> t = texts(d);
			assertTrue(s[0] + t, t.contains(s[1]) && t.contains(s[2]));
			// Only the order waiting to be used shows the scan button, and only the one waiting
			// for review shows the review button.
			assertEquals(t.toString(), s[0].equals("o4005"), t.contains("扫一扫 使用"));
			assertEquals(t.toString(), s[0].equals("o4004"), t.contains("去评价"));
		}
		List<String> refunded = texts(details("o4002", "退款时间"));
		assertTrue(refunded.toString(), refunded.contains("2024-04-13 10:00:00"));
		List<String> expired = texts(details("o4003", "过期时间"));
		assertTrue(expired.toString(), expired.contains("2024-03-31 23:59:59"));
		List<String> used = texts(details("o4004", "券码：60128844"));
		assertTrue(used.toString(), used.containsAll(Arrays.asList("双人牛排套餐", "价格：¥ 99.00", "森林小馆（福田店）",
				"¥ 99.00", "¥ 1.00", "¥ 98.00", "20240428113000004", "2024-04-28 11:30:00", "2030-12-31 23:59:59")));

		// The msgId extra makes the details screen mark that order message read; the wait reads
		// the message list until om2, listed first, shows isRead "1".
		start(OrderDetailsActivity.class, new Intent(MyApplication.appContext, OrderDetailsActivity.class)
				.putExtra("id", "o4005").putExtra("msgId", "om2"));
		waitUntil("om2 read", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				JSONArray msgs = api("sysMsg/getOrderMsgList", "userId", "u1").getJSONArray("data");
				return msgs.getJSONObject(0).getString("id").equals("om2") && msgs.getJSONObject(0).getString("isRead").equals("1");
			}
		});
	}

	// Another store's code is refused; the store's own code redeems the order
	@Test
	public void redeemByScanningTheStoreCode() throws Exception {
		loginAsSeedUser();
		OrderDetailsActivity d = details("o4005", "待使用");
		// s1004 belongs to another store, so the server state stays "1"; s1001 moves it to "4".
		System.setProperty("stub.scan.code", "s1004");
		scan(d);
		assertEquals("非该店铺订单，不可使用！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", orderState("o4005"));
		System.setProperty("stub.scan.code", "s1001");
		scan(d);
		// After the successful scan the details reload and show the review button.
		waitForText(d, "去评价");
		assertTrue(texts(d).contains("待评价"));
		assertEquals("4", orderState("o4005"));
	}

	// The goods block and the store name open their pages
	@Test
	public void goodsAndStoreLinks() {
		// Runs without logging in; the details still load and their links work.
		OrderDetailsActivity d = details("o4004", "双人牛排套餐");
		click(d, R.id.ll_goods_list);
		Intent goods = shadowOf(d).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("g2001", goods.getStringExtra("id"));
		click(d, R.id.tv_shop_name);
		Intent shop = shadowOf(d).getNextStartedActivity();
		assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("s1001", shop.getStringExtra("id"));
	}

	// Review from the details without photos; empty text refused; the details reload as done
	@Test
	public void reviewFromDetails() throws Exception {
		loginAsSeedUser();
		OrderDetailsActivity d = details("o4004", "去评价");
		click(d, R.id.tv_add_goods_talk);
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals("o4004", intent.getStringExtra("order_id"));
		assertEquals(Arrays.asList("西冷牛排", "罗宋汤", "提拉米苏"), intent.getStringArrayListExtra("goods_tag"));
		AddGoodsTalkActivity talk = start(AddGoodsTalkActivity.class, intent);
		assertTrue(texts(talk).contains("双人牛排套餐"));
		click(talk, R.id.tv_add_talk);
		// Sending empty text shows a toast and stays on the screen.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) talk.findViewById(R.id.et_content)).setText("牛排很嫩");
		click(talk, R.id.tv_add_talk);
		waitFinished(talk);
		assertEquals(Activity.RESULT_OK, shadowOf(talk).getResultCode());
		// The details reload after the review returns RESULT_OK, showing the new state "5".
		waitForText(d, "已完成");
		assertEquals("5", orderState("o4004"));
		// The new review comes first in the area's list; with no star tapped it is saved with 5
		// stars.
		String mine = api("evaluate/areaEvaluate", "area", "440300").getJSONArray("data").getJSONObject(0).toJSONString();
		assertTrue(mine, mine.contains("牛排很嫩") && mine.contains("\"starRating\":5"));
	}

	// Stars, a tag, anonymous and a photo, uploaded before the review; the lists move the order on
	@Test
	public void reviewWithPhotosFromList() throws Exception {
		loginAsSeedUser();
		MainActivity main = ordersTab();
		clickInRow(page(main, 2, "双人牛排套餐"), "双人牛排套餐", R.id.tv_order_btn);
		Intent intent = shadowOf(main).getNextStartedActivity();
		AddGoodsTalkActivity talk = start(AddGoodsTalkActivity.class, intent);
		((ViewGroup) talk.findViewById(R.id.ratingBar)).getChildAt(3).performClick();
		ViewGroup tags = talk.findViewById(R.id.tagLayout);
		assertTrue(texts(talk).toString(), texts(talk).containsAll(Arrays.asList("双人牛排套餐", "#西冷牛排#", "#罗宋汤#", "#提拉米苏#")));
		// Tapping the second tag inserts "#罗宋汤#" into the text, so appending gives "#罗宋汤#好喝".
		tags.getChildAt(1).performClick();
		EditText content = talk.findViewById(R.id.et_content);
		content.append("好喝");
		assertEquals("#罗宋汤#好喝", content.getText().toString());
		((CheckBox) talk.findViewById(R.id.cb_anonymous_state)).setChecked(true);

		ViewGroup grid = talk.findViewById(R.id.mPhotoPickerGridView);
		shadowOf(Looper.getMainLooper()).idle();
		// The last grid cell opens the photo picker, as the next check confirms.
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		Intent picker = shadowOf(talk).getNextStartedActivity();
		assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
		File photo = File.createTempFile("photo", ".jpg");
		// A real 4×4 JPEG is written so the upload has a readable image file.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ArrayList<String> picked = new ArrayList<String>(Arrays.asList(photo.getPath()));
		// The picked path is returned as the picker's result, the same way the picker would hand
		// it back.
		shadowOf(talk).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT, picked));

		click(talk, R.id.tv_add_talk);
		waitFinished(talk);
		// The reviewed order leaves the review tab, so it shows the empty text.
		page(main, 2, "暂无订单");
		JSONObject e = api("evaluate/areaEvaluate", "area", "440300").getJSONArray("data").getJSONObject(0);
		assertEquals("#罗宋汤#好喝", e.getString("evaluateContent"));
		assertEquals(4, e.getIntValue("starRating"));
		assertEquals("1", e.getString("isAnonymous"));
		String img = e.getString("imgs");
		// One uploaded photo gives a single server path: it starts with "/" and holds no "|".
		assertTrue(img, img.startsWith("/") && !img.contains("|"));
		assertEquals("5", orderState("o4004"));
	}
}
