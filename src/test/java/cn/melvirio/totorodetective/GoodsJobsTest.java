/*
 * Drives the goods details, comment, shop and city screens under Robolectric against the app's
 * test server. Each screen is started with an id extra, and the test asserts on its visible texts,
 * the intents it starts, its dialogs and its toasts. Several tests first tap as a guest, expect
 * the login screen, then call loginAsSeedUser and tap again to see the real effect. Changes made
 * through the UI are checked back on the server with api calls. Intents are popped one at a time
 * from the application's started-activity queue, so each check must take the intent its own tap
 * produced before the next tap.
 */
package cn.melvirio.totorodetective;

import static cn.melvirio.totorodetective.HomeJobsTest.child;
import static cn.melvirio.totorodetective.HomeJobsTest.click;
import static cn.melvirio.totorodetective.HomeJobsTest.next;
import static cn.melvirio.totorodetective.HomeJobsTest.position;
import static cn.melvirio.totorodetective.HomeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.bean.ConfirmOrderInfo;
import cn.melvirio.totorodetective.event.LoginEvent;
import cn.melvirio.totorodetective.ui.WebViewActivity;
import cn.melvirio.totorodetective.ui.first.activity.AddOrderActivity;
import cn.melvirio.totorodetective.ui.first.activity.CityListActivity;
import cn.melvirio.totorodetective.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.totorodetective.ui.first.activity.GoodsTalkDetailsActivity;
import cn.melvirio.totorodetective.ui.first.activity.MoreGoodsTalkListActivity;
import cn.melvirio.totorodetective.ui.first.activity.ShopDetailsActivity;
import cn.melvirio.totorodetective.ui.user.LoginActivity;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zm.bus.event.BusProvider;

/** Goods details, comments, shop and city. */
public class GoodsJobsTest extends AppJobs {

	@Test
	public void detailsShowTheGoodsAndNeedAnId() {
		chooseShenzhen();
		// details returns only once the buy button has a click listener, which marks the goods
		// data as bound to the screen.
		GoodsDetailsActivity a = details("g2001");
		// Each expected string is asserted on its own, with itself as the message, so a failure
		// names the text that is missing.
		for (String s : new String[]{"1/3", "86人正在砍价，只剩下50个啦", "¥ 99.00", "西冷牛排x2", "¥ 176.00", "森林小馆（福田店）", "立即抢购"}) {
			assertTrue(s, texts(a).contains(s));
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_more_sales).getVisibility());
		// Both lists fill in after the details arrive, so their sizes are polled. count gives -1
		// while no adapter is set, which keeps the comparison false during loading.
		waitUntil("2 comments", () -> count(a, R.id.rv_talk) == 2);
		waitUntil("4 recommended", () -> count(a, R.id.rv_goods) == 4);
		a.findViewById(R.id.iv_goods_back).performClick();
		assertTrue(a.isFinishing());
		// Started without an id extra, the details screen finishes itself at once.
		assertTrue(start(GoodsDetailsActivity.class).isFinishing());
	}

	@Test
	public void collectShareAndBuyAskLoginThenWork() throws Exception {
		GoodsDetailsActivity a = details("g2002");
		// As a guest, every one of these five taps starts the login screen instead of acting.
		// next() pops that intent so the next check sees a fresh one.
		for (int id : new int[]{R.id.tv_goods_collect, R.id.iv_goods_share, R.id.tv_buy_goods, R.id.iv_shop_map, R.id.iv_shop_phone}) {
			a.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		}
		loginAsSeedUser();
		a.findViewById(R.id.tv_goods_collect).performClick();
		waitUntil("collected", () -> "已收藏".equals(text(a.findViewById(R.id.tv_goods_collect))));
		// The server's collect list for u1 must now hold the goods id, so the label change is
		// backed by a stored record.
		assertTrue(api("user/collectList", "id", "u1").toString().contains("g2002"));
		// Un-collecting goes through the heart icon rather than the label, so both tap targets are
		// covered.
		a.findViewById(R.id.iv_goods_collect).performClick();
		waitUntil("uncollected", () -> "收藏".equals(text(a.findViewById(R.id.tv_goods_collect))));
		a.findViewById(R.id.iv_goods_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(HomeJobsTest.texts(share).contains("微信好友"));
		// The share dialog for this goods lists the friend option and must not carry the
		// bargain-used-up notice.
		assertFalse(HomeJobsTest.texts(share).contains("砍价次数已用完"));
		click(share, "微信好友");
		assertFalse(share.isShowing());
		a.findViewById(R.id.tv_buy_goods).performClick();
		// After login the order screen is started asynchronously, so waitNext polls the queue
		// instead of reading it once.
		assertEquals(AddOrderActivity.class.getName(), waitNext().getComponent().getClassName());
	}

	@Test
	public void soldOutAndMoreOffers() {
		loginAsSeedUser();
		GoodsDetailsActivity sold = details("g2006");
		// g2006 is sold out. Its buy button is GONE, and the finished button in its place only
		// shows a toast.
		assertEquals(View.GONE, sold.findViewById(R.id.tv_buy_goods).getVisibility());
		sold.findViewById(R.id.tv_buy_finish).performClick();
		assertEquals("明日继续上架，敬请关注！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, sold.findViewById(R.id.tv_more_sales).getVisibility());
		// For g2001 the more-offers link opens WebViewActivity with id a1. For g2003 it opens an
		// intent whose data is an external page URL.
		details("g2001").findViewById(R.id.tv_more_sales).performClick();
		Intent page = waitNext();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("a1", page.getStringExtra("id"));
		details("g2003").findViewById(R.id.tv_more_sales).performClick();
		assertEquals("https://app-host.example/lcatHtml/index.html", waitNext().getDataString());
	}

	@Test
	public void mapCallShopAndAllComments() {
		loginAsSeedUser();
		GoodsDetailsActivity a = details("g2001");
		a.findViewById(R.id.iv_shop_map).performClick();
		// No map app is installed under Robolectric, so choosing one in the dialog ends in a toast
		// and not in an intent.
		click(ShadowDialog.getLatestDialog(), "百度地图");
		assertEquals("你还没有安装百度地图客户端哦..", ShadowToast.getTextOfLatestToast());
		// call grants the permission, taps the phone icon, confirms the number and checks the dial
		// intent.
		call(a, "0755-83001001");
		a.findViewById(R.id.ll_shop_list).performClick();
		// opened asserts the started class and returns the intent so its extras can be checked.
		assertEquals("s1001", opened(ShopDetailsActivity.class).getStringExtra("id"));
		a.findViewById(R.id.tv_mores_talk).performClick();
		assertEquals("g2001", opened(MoreGoodsTalkListActivity.class).getStringExtra("id"));
	}

	@Test
	public void commentsOpenShowImagesAndLike() throws Exception {
		GoodsDetailsActivity a = details("g2001");
		RecyclerView talks = a.findViewById(R.id.rv_talk);
		waitUntil("comments", () -> count(a, R.id.rv_talk) == 2);
		// position scrolls the list until a bound row shows the text. Rows are therefore found by
		// their content, not by a fixed index.
		child(talks, position(talks, "服务很热情，上菜速度快。"), R.id.ll_talk_list).performClick();
		assertEquals(null, next()); // no images: nothing to open
		int pos = position(talks, "#牛排# 肉质很嫩，环境也很好，约会首选！");
		child(talks, pos, R.id.ll_talk_list).performClick();
		assertEquals("e3001", opened(GoodsTalkDetailsActivity.class).getStringExtra("id"));
		// The same row's image grid. Tapping the second thumbnail opens the big-image viewer at
		// page 1 with both image paths.
		GridView grid = (GridView) child(talks, pos, R.id.gv_images);
		grid.getChildAt(1).findViewById(R.id.iv_image).performClick();
		Intent big = opened(ShowBigImageListActivity.class);
		assertEquals(1, big.getIntExtra("page", 0));
		assertEquals(2, big.getStringArrayListExtra("images").size());
		loginAsSeedUser();
		// The supplier re-fetches the heart on each use, because child scrolls the list and looks
		// the holder up again.
		likeAndUnlikeByTheHeart(() -> child(talks, pos, R.id.talk_praise));
	}

	@Test
	public void recommendedCardsAndLiveUpdates() throws Exception {
		chooseShenzhen();
		GoodsDetailsActivity a = details("g2001");
		RecyclerView rec = a.findViewById(R.id.rv_goods);
		waitUntil("recommended", () -> count(a, R.id.rv_goods) == 4);
		// Recommended cards: tapping a card opens that goods' details. The buy button on the
		// one-yuan card needs login first.
		child(rec, position(rec, "和牛烧肉双人餐"), R.id.ll_goods_list).performClick();
		assertEquals("g2003", opened(GoodsDetailsActivity.class).getStringExtra("id"));
		child(rec, position(rec, "意面单人餐"), R.id.tv_buy_goods).performClick(); // ¥1: 1元抢购
		opened(LoginActivity.class);
		loginAsSeedUser();
		child(rec, position(rec, "意面单人餐"), R.id.tv_buy_goods).performClick();
		Intent order = waitNext();
		assertEquals(AddOrderActivity.class.getName(), order.getComponent().getClassName());
		// The order intent carries a ConfirmOrderInfo whose goodsId is that of the tapped card,
		// g2005.
		assertEquals("g2005", ((ConfirmOrderInfo) order.getSerializableExtra("data")).goodsId);
		// A LoginEvent makes the open details screen reload as u1, whose seeded collection
		// includes g2001.
		BusProvider.getInstance().post(new LoginEvent(1));
		waitUntil("reloaded as u1", () -> "已收藏".equals(text(a.findViewById(R.id.tv_goods_collect))));
		GoodsDetailsActivity b = details("g2003");
		RecyclerView rec2 = b.findViewById(R.id.rv_goods);
		waitUntil("recommended", () -> count(b, R.id.rv_goods) == 4);
		// The first screen's list is still alive under the second screen. Collecting and
		// bargaining on the second screen's cards are checked on the first screen's rows.
		child(rec2, position(rec2, "寿司拼盘"), R.id.tv_goods_collect).performClick();
		waitUntil("collected on the first screen too", () -> "已收藏".equals(text(child(rec, position(rec, "寿司拼盘"), R.id.tv_goods_collect))));
		assertTrue(api("user/collectList", "id", "u1").toString().contains("g2007"));
		child(rec2, position(rec2, "和牛烧肉双人餐"), R.id.iv_goods_state).performClick();
		waitUntil("cut shown on both", () -> text(child(rec, position(rec, "和牛烧肉双人餐"), R.id.tv_goods_price)).equals("已砍59.40元"));
	}

	@Test
	public void allCommentsListLikesAndOpens() throws Exception {
		loginAsSeedUser();
		// The all-comments list is loaded from the goods id extra.
		MoreGoodsTalkListActivity a = start(MoreGoodsTalkListActivity.class, new Intent().putExtra("id", "g2001"));
		RecyclerView rv = waitList(a, 2);
		int pos = position(rv, "#牛排# 肉质很嫩，环境也很好，约会首选！");
		// The row shows the shop's reply and the comment date next to the comment text.
		assertTrue(HomeJobsTest.texts(rv.findViewHolderForAdapterPosition(pos).itemView).contains("商家回复：感谢您的光临，期待再次为您服务！"));
		assertTrue(HomeJobsTest.texts(rv.findViewHolderForAdapterPosition(pos).itemView).contains("2024.04.02"));
		likeAndUnlikeByTheHeart(() -> child(rv, pos, R.id.talk_praise));
	}

	@Test
	public void commentDetailsLikeGoodsShopMapCall() throws Exception {
		GoodsTalkDetailsActivity a = start(GoodsTalkDetailsActivity.class, new Intent().putExtra("id", "e3001"));
		waitForText(a, "商家回复：感谢您的光临，期待再次为您服务！");
		for (String s : new String[]{"吃货阿杰", "3", "#牛排# 肉质很嫩，环境也很好，约会首选！", "双人牛排套餐", "森林小馆（福田店）", "1/2"}) {
			assertTrue(s, texts(a).contains(s));
		}
		// As a guest, the heart on the comment details screen leads to login.
		a.findViewById(R.id.talk_praise).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		loginAsSeedUser();
		likeAndUnlikeByTheHeart(() -> a.findViewById(R.id.talk_praise));
		a.findViewById(R.id.ll_goods_list).performClick();
		assertEquals("g2001", opened(GoodsDetailsActivity.class).getStringExtra("id"));
		a.findViewById(R.id.ll_shop_list).performClick();
		assertEquals("s1001", opened(ShopDetailsActivity.class).getStringExtra("id"));
		a.findViewById(R.id.iv_shop_map).performClick();
		click(ShadowDialog.getLatestDialog(), "高德地图");
		assertEquals("你还没有安装高德地图客户端哦..", ShadowToast.getTextOfLatestToast());
		call(a, "0755-83001001");
		a.findViewById(R.id.iv_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void shopDetailsShareMapAndCall() {
		ShopDetailsActivity a = start(ShopDetailsActivity.class, new Intent().putExtra("id", "s1003"));
		waitForText(a, "海岸烧肉");
		// Category and distance share one TextView, so only the prefix is matched within the
		// joined list string.
		assertTrue(texts(a).toString().contains("日料 | 距我"));
		assertTrue(texts(a).contains("深圳市南山区海德三道168号"));
		// The share dialog of the shop screen opens from the title bar's menu icon.
		find(a.getWindow().getDecorView(), DefaultTitlebar.class).iv_menu.performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		click(share, "朋友圈");
		assertFalse(share.isShowing());
		// The phone icon asks for login as a guest, and after login it goes through the call
		// confirmation.
		a.findViewById(R.id.iv_shop_phone).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		loginAsSeedUser();
		call(a, "0755-86001003");
		a.findViewById(R.id.iv_shop_map).performClick();
		// The map dialog's close icon dismisses it without choosing an app.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_close).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void chooseCityOpenOnlyAndSavedForTheUser() throws Exception {
		CityListActivity a = start(CityListActivity.class);
		RecyclerView grid = waitList(a, 4);
		// Back is refused with a toast while no city is chosen, and the screen stays open.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// A listed city that is not opened only shows a toast. Choosing 广州市 (440100) finishes the
		// screen with RESULT_OK and sets MyApplication.local_city_id.
		item(grid, "北京市").performClick();
		assertEquals("当前城市未开通，\n请选择其他城市。", ShadowToast.getTextOfLatestToast());
		loginAsSeedUser();
		item(grid, "广州市").performClick();
		assertTrue(a.isFinishing());
		assertEquals("440100", MyApplication.local_city_id);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Because the user is logged in, the city is also stored as u1's area on the server, which
		// area reads.
		waitUntil("area saved", () -> "440100".equals(area("u1")));
	}

	// ---- helpers

	/** The user's area as the server keeps it (no call answers it). */
	private static String area(String user) throws Exception {
		// Reads the server's private db field by reflection and scans its users array for the id.
		// The result is null when no user matches or the user has no area.
		java.lang.reflect.Field db = server.getClass().getDeclaredField("db");
		db.setAccessible(true);
		// The scan holds the server object's monitor while it walks the JSON.
		synchronized (server) {
			for (Object u : ((JSONObject) db.get(server)).getJSONArray("users")) {
				if (user.equals(((JSONObject) u).getString("id"))) {
					return ((JSONObject) u).getString("area");
				}
			}
		}
		return null;
	}

	private GoodsDetailsActivity details(String id) {
		GoodsDetailsActivity a = start(GoodsDetailsActivity.class, new Intent().putExtra("id", id));
		// The buy button gets its listener once the details are bound, so it serves as the loaded
		// signal for every tap that follows.
		waitUntil("details of " + id, () -> a.findViewById(R.id.tv_buy_goods).hasOnClickListeners());
		return a;
	}

	private static int count(Activity a, int listId) {
		RecyclerView rv = a.findViewById(listId);
		// -1 stands for "no adapter yet" and is distinct from an empty list.
		return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
	}

	private RecyclerView waitList(Activity a, int n) {
		RecyclerView[] rv = new RecyclerView[1];
		// The one-element array lets the lambda hand the found list out. The wait needs at least n
		// rows, not exactly n, so extra loaded rows still pass.
		waitUntil(n + " rows", () -> (rv[0] = find(a.getWindow().getDecorView(), RecyclerView.class)) != null
				&& rv[0].getAdapter() != null && rv[0].getAdapter().getItemCount() >= n);
		return rv[0];
	}

	private static View item(RecyclerView rv, String text) {
		// position scrolls to the row first. Otherwise findViewHolderForAdapterPosition could
		// return null for a row that was never bound.
		return rv.findViewHolderForAdapterPosition(position(rv, text)).itemView;
	}

	private Intent waitNext() {
		Intent[] it = new Intent[1];
		// Polls until some activity is started and returns whatever intent came first, whatever
		// its class.
		waitUntil("a started screen", () -> (it[0] = next()) != null);
		return it[0];
	}

	private static Intent opened(Class<?> type) {
		// Reads the queue once with no wait. If nothing was started, getComponent fails on null.
		Intent it = next();
		assertEquals(type.getName(), it.getComponent().getClassName());
		return it;
	}

	/** Phone icon: with the call permission, the number is confirmed and then dialled. */
	private void call(Activity a, String phone) {
		// CALL_PHONE is granted before the tap so the tap goes on to the confirm dialog. Idling
		// the main looper lets that dialog show before it is read.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		a.findViewById(R.id.iv_shop_phone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(HomeJobsTest.texts(d).contains(phone));
		click(d, "拨打");
		Intent dial = next();
		// Confirming the dialog starts ACTION_CALL with a tel: URI of exactly the number shown.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + phone, dial.getDataString());
	}
}
