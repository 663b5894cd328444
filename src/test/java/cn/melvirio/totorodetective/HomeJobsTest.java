/*
 * Exercises the main screen: the version check, the city from location, the tab bar, the home
 * goods list with its banner and cards, and the comment feed. It also covers list reloads on
 * login, logout and a city change. The class holds the static helpers GoodsJobsTest imports.
 * position and child scroll a RecyclerView and idle the main looper so a row's holder exists.
 * text, texts and views walk visible TextViews, click taps a dialog entry by its text, and next
 * pops the application's started-activity queue. The located city is steered by the
 * stub.location.city system property, which the @After method clears after each test.
 */
package cn.melvirio.totorodetective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.event.LoginEvent;
import cn.melvirio.totorodetective.ui.WebViewActivity;
import cn.melvirio.totorodetective.ui.first.activity.CityListActivity;
import cn.melvirio.totorodetective.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.totorodetective.ui.first.activity.GoodsTalkDetailsActivity;
import cn.melvirio.totorodetective.ui.first.activity.SearchActivity;
import cn.melvirio.totorodetective.ui.first.activity.ShopDetailsActivity;
import cn.melvirio.totorodetective.ui.first.activity.AddOrderActivity;
import cn.melvirio.totorodetective.ui.user.LoginActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import zm.bus.event.BusProvider;

/** Start, city, tabs, the home goods list and the 探员说 feed. */
public class HomeJobsTest extends AppJobs {

	@After
	public void clearLocation() {
		System.clearProperty("stub.location.city");
	}

	@Test
	public void versionCheckOffersNewerVersion() {
		// A versionCode of 0 makes the server's version newer, so the upgrade dialog appears.
		// Confirming it starts an intent whose data is the APK URL.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		start(MainActivity.class);
		Dialog d = waitDialog("版本升级");
		assertTrue(texts(d).toString().contains("全新首页"));
		click(d, "确定");
		assertEquals("https://api.example/userfiles/apk/app-release.apk", next().getDataString());
	}

	@Test
	public void cityFromLocationOrChooseAnother() {
		MainActivity main = start(MainActivity.class);
		// With no location override, the city id becomes 440300 and the home list loads.
		waitUntil("city", () -> "440300".equals(MyApplication.local_city_id));
		waitForText(main, "双人牛排套餐");
		Dialog none = ShadowDialog.getLatestDialog(); // the installed version is the newest
		assertTrue(none == null || !texts(none).contains("版本升级"));
		for (String city : new String[]{"北京市", "拉萨市"}) {
			// Each overridden city yields the not-opened dialog, whose confirm leads to the city
			// list. local_city_id is reset first, because the 440300 from above would otherwise
			// make the null check at the end fail.
			System.setProperty("stub.location.city", city);
			MyApplication.local_city_id = null;
			start(MainActivity.class);
			Dialog d = waitDialog("当前城市未开通，请选择其他城市。");
			click(d, "确定");
			assertEquals(CityListActivity.class.getName(), next().getComponent().getClassName());
			assertTrue(MyApplication.local_city_id == null);
		}
	}

	@Test
	public void tabsSwitchAndFeedOfTheCityLoads() {
		MainActivity main = startHome();
		main.findViewById(R.id.btn_main_tab2).performClick();
		RecyclerView feed = waitItems(main, 6);
		assertEquals("探员说", title(main));
		position(feed, "#下午茶# 芒果班戟超级好吃，奶油不腻。");
		// Scrolling past the first six rows asks for the next page. The end-of-data footer text
		// shows that no further page exists for this city.
		feed.scrollToPosition(6);
		waitForText(main, "没有更多数据了");
		main.findViewById(R.id.btn_main_tab4).performClick();
		waitUntil("tab 4", () -> !"探员说".equals(title(main)));
		main.findViewById(R.id.btn_main_tab1).performClick();
		waitUntil("tab 1", () -> "龙猫探员".equals(title(main)));
		// After recreation exactly one tab fragment is visible, so restored fragments do not stay
		// shown on top of each other.
		MainActivity again = recreate(main);
		waitUntil("tab 1 again", () -> "龙猫探员".equals(title(again)));
		int shown = 0;
		for (android.support.v4.app.Fragment tab : again.getSupportFragmentManager().getFragments()) {
			shown += tab.isHidden() ? 0 : 1;
		}
		assertEquals(1, shown);
	}

	@Test
	public void doubleBackExits() {
		MainActivity main = startHome();
		// The first back only toasts and leaves the activity open. A second back right after it
		// finishes the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeListShowsBannerCardsAndLoadsMore() {
		MainActivity main = startHome();
		RecyclerView rv = waitItems(main, 12);
		// 12 rows are the banner header, 10 goods of the first page and the load-more footer.
		// Scrolling to the footer adds page 2's 2 goods, giving 14, and the next footer shows the
		// end text.
		assertEquals(1 + 10 + 1, rv.getAdapter().getItemCount());
		// List.toString joins entries with ", ", so the match means the two prices are adjacent
		// visible texts.
		assertTrue(texts(main).toString().contains("¥ 99.00, ¥ 298.00"));
		rv.scrollToPosition(11);
		waitUntil("page 2", () -> rv.getAdapter().getItemCount() == 1 + 12 + 1);
		rv.scrollToPosition(13);
		waitForText(main, "没有更多数据了");
	}

	@Test
	public void bannerOpensGoodsShopOrActivity() {
		MainActivity main = startHome();
		waitItems(main, 12);
		ViewPager pager = main.findViewById(R.id.bannerViewPager);
		// Each banner page's intent is reduced to its short class, id extra and type extra (0 when
		// absent). They are compared as a set, so page order does not matter.
		waitUntil("banner pages", () -> pager.getChildCount() == 3);
		Set<String> opened = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			pager.getChildAt(i).performClick();
			Intent it = next();
			opened.add(it.getComponent().getShortClassName() + " " + it.getStringExtra("id") + " " + it.getIntExtra("type", 0));
		}
		assertEquals(new HashSet<String>(java.util.Arrays.asList(".ui.first.activity.GoodsDetailsActivity g2001 0",
				".ui.first.activity.ShopDetailsActivity s1003 0", ".ui.WebViewActivity a1 5")), opened);
	}

	@Test
	public void titlebarOpensCityListAndSearch() {
		MainActivity main = startHome();
		DefaultTitlebar bar = find(main.getWindow().getDecorView(), DefaultTitlebar.class);
		// The title bar's left text shows the current city name and opens the city list. Its menu
		// icon opens search.
		assertEquals("深圳市", bar.tv_back.getText().toString());
		bar.tv_back.performClick();
		assertEquals(CityListActivity.class.getName(), next().getComponent().getClassName());
		bar.iv_menu.performClick();
		assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void openGoodsCountsTheView() {
		MainActivity main = startHome();
		RecyclerView rv = waitItems(main, 12);
		// Row 0 is the banner header, so row 1 is the first goods card. Opening it also raises
		// that card's view count to 1521.
		child(rv, 1, R.id.ll_goods_list).performClick();
		Intent it = next();
		assertEquals(GoodsDetailsActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("g2001", it.getStringExtra("id"));
		waitUntil("views +1", () -> "1521".equals(text(child(rv, 1, R.id.tv_goods_read_count))));
	}

	@Test
	public void buyAtOneYuanAsksLoginFirst() {
		MainActivity main = startHome();
		RecyclerView rv = waitItems(main, 12);
		int pos = position(rv, "意面单人餐");
		View buy = child(rv, pos, R.id.tv_buy_goods);
		assertEquals(View.VISIBLE, buy.getVisibility());
		// Only the one-yuan card shows its buy button. The first card keeps it INVISIBLE, so the
		// layout space stays taken.
		assertEquals(View.INVISIBLE, child(rv, 1, R.id.tv_buy_goods).getVisibility());
		buy.performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		loginAsSeedUser();
		buy.performClick();
		// waitStarted pops and drops intents of other classes until one of the wanted class
		// appears.
		Intent it = waitStarted(AddOrderActivity.class);
		assertTrue(it.getSerializableExtra("data") != null);
	}

	@Test
	public void bargainCutsThePriceOrHintsShareOrSoldOut() throws Exception {
		loginAsSeedUser();
		// Two bargains on g2002, the 芒果班戟下午茶 card, are made through the api before the list loads.
		// Later its bargain icon shows the share-hint dialog.
		api("goods/userBargain", "userId", "u1", "id", "g2002");
		api("goods/userBargain", "userId", "u1", "id", "g2002");
		MainActivity main = startHome();
		RecyclerView rv = waitItems(main, 12);
		child(rv, 1, R.id.iv_goods_state).performClick();
		// The cut text and the new sales count (87) show on row 1 right after the tap.
		waitUntil("cut shown", () -> text(child(rv, 1, R.id.tv_goods_price)).startsWith("已砍29.40元"));
		assertEquals("87", text(child(rv, 1, R.id.tv_goods_sales_count)));
		View cut = child(rv, 1, R.id.tv_goods_price);
		// cut keeps the TextView object that showed the cut. Calling child on later positions
		// scrolls until that recycled view is bound to a row without the cut text.
		for (int pos = 2; text(cut).startsWith("已砍"); pos++) { // within the two seconds the card scrolls away and its row shows another
			child(rv, pos, R.id.tv_goods_price);
		}
		String other = text(cut);
		// Two seconds are advanced. The view now belonging to another row must keep that row's
		// text.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(other, text(cut));
		// 99.00 minus the 29.40 cut gives 69.60, which the card and the server's nowPrice both
		// show.
		assertEquals("¥ 69.60", text(child(rv, 1, R.id.tv_goods_price)));
		assertEquals(69.6, goods("g2001").getDoubleValue("nowPrice"), 0.001);
		child(rv, position(rv, "芒果班戟下午茶"), R.id.iv_goods_state).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog()).toString().contains("每分享1位好友即可多得1刀"));
		ShadowDialog.getLatestDialog().dismiss();
		child(rv, position(rv, "榴莲千层蛋糕"), R.id.iv_goods_state).performClick();
		// The sold-out card's bargain icon only shows a toast.
		assertEquals("明日继续上架，敬请关注！", ShadowToast.getTextOfLatestToast());
		api("goods/userBargain", "userId", "u1", "id", "g2004"); // elsewhere, down to 1 yuan: the list is stale
		child(rv, position(rv, "港式早餐套餐"), R.id.iv_goods_state).performClick();
		// The stale card still offers the bargain, and the server's refusal comes back as a toast.
		waitUntil("refused", () -> "砍价失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void collectAndUncollectFromTheCard() throws Exception {
		MainActivity main = startHome();
		RecyclerView rv = waitItems(main, 12);
		int pos = position(rv, "芒果班戟下午茶");
		child(rv, pos, R.id.tv_goods_collect).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		loginAsSeedUser();
		child(rv, pos, R.id.tv_goods_collect).performClick();
		// Collecting from a card flips its label after login, and the server's collect list then
		// holds g2002.
		waitUntil("collected", () -> "已收藏".equals(text(child(rv, pos, R.id.tv_goods_collect))));
		assertTrue(api("user/collectList", "id", "u1").toString().contains("g2002"));
		child(rv, pos, R.id.iv_goods_collect).performClick();
		// The un-collected label is matched only by its start, since more text may follow it.
		waitUntil("uncollected", () -> text(child(rv, pos, R.id.tv_goods_collect)).startsWith("收藏"));
		assertTrue(!api("user/collectList", "id", "u1").toString().contains("g2002"));
	}

	@Test
	public void listsReloadOnLoginLogoutAndCityChange() {
		MainActivity main = startHome();
		RecyclerView rv = waitItems(main, 12);
		// Tab 2 is loaded once, so the feed exists before the login, logout and city-change
		// reloads.
		main.findViewById(R.id.btn_main_tab2).performClick();
		waitItems(main, 6);
		main.findViewById(R.id.btn_main_tab1).performClick();
		assertEquals("收藏", text(child(rv, 1, R.id.tv_goods_collect)));
		loginAsSeedUser();
		// With login data stored, posting LoginEvent(1) reloads the home list as u1. After
		// clearData, LoginEvent(2) reloads it as a guest.
		BusProvider.getInstance().post(new LoginEvent(1));
		waitUntil("reloaded as u1", () -> "已收藏".equals(text(child(rv, 1, R.id.tv_goods_collect))));
		SpUtils.clearData(MyApplication.appContext);
		BusProvider.getInstance().post(new LoginEvent(2));
		waitUntil("reloaded as guest", () -> "收藏".equals(text(child(rv, 1, R.id.tv_goods_collect))));
		CityListActivity cities = start(CityListActivity.class);
		RecyclerView grid = waitItems(cities, 4);
		// Choosing 广州市 from a separate city list finishes that screen. The open main screen then
		// reloads both its goods list and its feed for the new city.
		grid.findViewHolderForAdapterPosition(position(grid, "广州市")).itemView.performClick();
		assertTrue(cities.isFinishing());
		waitForText(main, "虾饺早茶套餐");
		assertEquals("广州市", text(find(main.getWindow().getDecorView(), DefaultTitlebar.class).tv_back));
		main.findViewById(R.id.btn_main_tab2).performClick();
		waitForText(main, "#早茶# 虾饺皮薄馅大，老广的味道。");
		assertEquals("广州市", text(find(main.getWindow().getDecorView(), DefaultTitlebar.class).tv_back));
	}

	@Test
	public void feedOpensAndLikesComments() throws Exception {
		MainActivity main = startHome();
		main.findViewById(R.id.btn_main_tab2).performClick();
		RecyclerView feed = waitItems(main, 6);
		int pos = position(feed, "#牛排# 肉质很嫩，环境也很好，约会首选！");
		child(feed, pos, R.id.ll_talk_list).performClick();
		Intent it = next();
		assertEquals(GoodsTalkDetailsActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("e3001", it.getStringExtra("id"));
		child(feed, pos, R.id.talk_praise).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		loginAsSeedUser();
		likeAndUnlikeByTheHeart(() -> child(feed, pos, R.id.talk_praise));
	}

	// ---- helpers

	private MainActivity startHome() {
		MainActivity main = start(MainActivity.class);
		// The home list loads for the resolved city, so tests wait for a city id first.
		waitUntil("city", () -> MyApplication.local_city_id != null);
		return main;
	}

	static String title(Activity a) {
		DefaultTitlebar bar = find(a.getWindow().getDecorView(), DefaultTitlebar.class);
		// Null when the window has no DefaultTitlebar.
		return bar == null ? null : text(bar.tv_title);
	}

	private JSONObject goods(String id) throws Exception {
		// The goods object sits under data.goods in the details response. It is fetched as u1.
		return api("goods/goodsDetails", "id", id, "userId", "u1").getJSONObject("data").getJSONObject("goods");
	}

	private RecyclerView waitItems(Activity a, int n) {
		RecyclerView[] rv = new RecyclerView[1];
		// The message is built once, when the wait starts, so on failure it shows the screen texts
		// from that moment.
		waitUntil(n + " rows on " + texts(a), () -> (rv[0] = find(a.getWindow().getDecorView(), RecyclerView.class)) != null
				&& rv[0].getAdapter() != null && rv[0].getAdapter().getItemCount() >= n);
		return rv[0];
	}

	/** Position (header included) of the row that shows this text, after scrolling to it. */
	static int position(RecyclerView rv, String text) {
		// Each index is scrolled to and the main looper idled so its holder is bound. The item
		// count is read again on each pass, so rows added by a load-more during the scan are
		// included.
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			rv.scrollToPosition(i);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
			if (h != null && texts(h.itemView).contains(text)) {
				return i;
			}
		}
		// Reaching the end of the list without a match fails the test and names the text.
		throw new AssertionError(text + " not in the list");
	}

	static View child(RecyclerView rv, int pos, int id) {
		rv.scrollToPosition(pos);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A null holder here means the row could not be bound after scrolling.
		return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
	}

	static String text(View v) {
		// Casts to TextView, so a non-text view throws ClassCastException. The text is trimmed so
		// padding spaces do not affect comparisons.
		return ((TextView) v).getText().toString().trim();
	}

	static Intent next() {
		// Pops one intent and returns null when the queue is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private Intent waitStarted(Class<?> type) {
		Intent[] it = new Intent[1];
		waitUntil(type.getSimpleName(), () -> (it[0] = next()) != null && it[0].getComponent().getClassName().equals(type.getName()));
		return it[0];
	}

	private Dialog waitDialog(String text) {
		waitUntil("dialog " + text, () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).contains(text));
		return ShadowDialog.getLatestDialog();
	}

	static void click(Dialog d, String text) {
		// Taps the first visible TextView, in depth-first order, whose trimmed text equals the
		// given text exactly. Unlike the MeJobsTest click, it does not idle the looper afterwards.
		for (View v : views(d.getWindow().getDecorView())) {
			if (v instanceof TextView && text.equals(text(v))) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError(text);
	}

	static java.util.List<String> texts(Dialog d) {
		return texts(d.getWindow().getDecorView());
	}

	static java.util.List<String> texts(View root) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (View v : views(root)) {
			// Empty texts are skipped, so blank placeholders never show up in assertions.
			if (v instanceof TextView && text(v).length() > 0) {
				out.add(text(v));
			}
		}
		return out;
	}

	/** Visible views, depth first. */
	static java.util.List<View> views(View root) {
		java.util.List<View> out = new java.util.ArrayList<View>();
		// A view that is not VISIBLE drops its whole subtree. Only the root and its descendants
		// are checked, not the root's ancestors.
		if (root.getVisibility() == View.VISIBLE) {
			out.add(root);
			if (root instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
					out.addAll(views(((ViewGroup) root).getChildAt(i)));
				}
			}
		}
		return out;
	}
}
