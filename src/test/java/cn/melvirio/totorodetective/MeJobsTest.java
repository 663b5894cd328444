/*
 * Covers the Me tab and the screens it leads to: profile editing with avatar pick and crop, coins
 * and their history, collections, invites, feedback and the message lists. Its own helpers find a
 * visible TextView by exact trimmed text and climb to the nearest clickable ancestor to tap it.
 * They then idle the main looper so the tap's effects land before the next check. Screen results
 * are cross-checked with api calls against the server. Screens started for a result, such as the
 * photo picker, camera and cropper, are answered with receiveResult, using PNG files made by png.
 */
package cn.melvirio.totorodetective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.ui.WebViewActivity;
import cn.melvirio.totorodetective.ui.fourth.FourthFragment;
import cn.melvirio.totorodetective.ui.fourth.activity.FeedBackActivity;
import cn.melvirio.totorodetective.ui.fourth.activity.MessageActivity;
import cn.melvirio.totorodetective.ui.fourth.activity.SettingActivity;
import cn.melvirio.totorodetective.ui.fourth.activity.UserCollectActivity;
import cn.melvirio.totorodetective.ui.fourth.activity.UserInfoActivity;
import cn.melvirio.totorodetective.ui.fourth.activity.UserIntegralActivity;
import cn.melvirio.totorodetective.ui.fourth.activity.UserInviteActivity;
import cn.melvirio.totorodetective.ui.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The Me tab and its screens. */
public class MeJobsTest extends AppJobs {

	// ---------------------------------------------------------------- helpers

	/** Starts the app and opens the Me tab; gives the tab's view. */
	private View meTab(MainActivity[] out) {
		// The city is chosen before start so the main screen does not stop at the city step. The
		// tab tap is followed by a looper idle so the fragment's view exists.
		chooseShenzhen();
		final MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.btn_main_tab4).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The array lets callers get the activity back while the method returns the tab's view.
		if (out != null) {
			out[0] = main;
		}
		// The Me tab is located as the FourthFragment among the activity's fragments. The test
		// fails if none is attached.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FourthFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no Me tab");
	}

	private void waitFor(final View root, final String text) {
		// The message lists the root's texts as they are when the wait starts.
		waitUntil("\"" + text + "\" in " + textsOf(root), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(root, text) != null;
			}
		});
	}

	private static TextView find(View view, String text) {
		// Hidden views end the search for their whole subtree. The first match in depth-first
		// order wins.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView t = find(((ViewGroup) view).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static List<String> textsOf(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() == View.VISIBLE) {
			// Unlike find, these texts are not trimmed. They only feed failure messages.
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out;
	}

	private void click(View root, String text) {
		TextView t = find(root, text);
		assertNotNull("\"" + text + "\" in " + textsOf(root), t);
		View v = t; // a tap lands on the innermost clickable view under the finger
		// If no clickable view is found, the climb stops at the top View. performClick must then
		// still report a handled click, or the assert fails.
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		assertTrue(v.performClick());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private void click(Activity a, String text) {
		click(a.getWindow().getDecorView(), text);
	}

	private View dialogView() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails unless the most recent dialog exists and is still showing.
		assertTrue(d != null && d.isShowing());
		return d.getWindow().getDecorView();
	}

	private void toast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private Intent next(Activity a, Class<?> type) {
		// Pops the activity's next started intent, fails when there is none and checks its class.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("started " + type.getSimpleName(), i);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	private void waitForItems(Activity a, final int n) {
		final RecyclerView list = list(a.getWindow().getDecorView());
		// Waits for exactly n data items in the BaseQuickAdapter and at least one laid-out child.
		// An overshoot therefore keeps waiting, unlike HomeJobsTest.waitItems.
		waitUntil(n + " rows", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == n
				&& list.getChildCount() > 0);
	}

	private static RecyclerView list(View v) {
		// Depth-first. Visibility is ignored, so a hidden list can still be returned.
		if (v instanceof RecyclerView) {
			return (RecyclerView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				RecyclerView r = list(((ViewGroup) v).getChildAt(i));
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- the Me tab

	@Test
	public void loggedOutHeaderAndEveryTapAsksForLogin() {
		MainActivity[] main = new MainActivity[1];
		View me = meTab(main);
		waitFor(me, "请登录");
		// As a guest the sign-in entry is GONE and the header prompts for login.
		assertEquals(View.GONE, me.findViewById(R.id.tv_today_sign).getVisibility());
		// Clearing the queue keeps earlier starts from satisfying the next checks.
		shadowOf(main[0]).clearNextStartedActivities();
		click(me, "请登录");
		next(main[0], LoginActivity.class);
		click(me, "我的金币");
		next(main[0], LoginActivity.class);
	}

	@Test
	public void headerSignInOnceADayAndOpenProfile() throws Exception {
		loginAsSeedUser();
		MainActivity[] main = new MainActivity[1];
		View me = meTab(main);
		waitFor(me, "美食探员");
		waitFor(me, "签到得金币");
		waitFor(me, "已连续签到0天");
		// The balance is read from the server before signing, so the +5 check does not depend on
		// seeded coin values.
		int before = api("user/userCoin", "id", "u1").getJSONObject("data").getIntValue("coinNo");

		click(me, "签到得金币");
		waitFor(me, "今日已签到");
		waitFor(dialogView(), "金币+5");
		waitFor(me, "已连续签到1天");
		assertEquals(before + 5, api("user/userCoin", "id", "u1").getJSONObject("data").getIntValue("coinNo"));
		assertTrue(api("signin/getSignin", "userId", "u1").getJSONObject("data").getBooleanValue("todayIsSignin"));

		// A second sign-in on the same day only toasts, and the balance stays at before + 5.
		click(me, "今日已签到");
		toast("今日已签到");
		assertEquals(before + 5, api("user/userCoin", "id", "u1").getJSONObject("data").getIntValue("coinNo"));

		shadowOf(main[0]).clearNextStartedActivities();
		me.findViewById(R.id.iv_user_avatar).performClick();
		next(main[0], UserInfoActivity.class);
	}

	@Test
	public void menuGridOpensItsNineEntries() {
		loginAsSeedUser();
		MainActivity[] main = new MainActivity[1];
		View me = meTab(main);
		waitFor(me, "美食探员");
		shadowOf(main[0]).clearNextStartedActivities();
		// Eight entries open screens, and 客服 is the ninth.
		String[] names = {"个人资料", "我的金币", "我的收藏", "推荐有礼", "意见反馈", "设置", "我的消息", "加入我们"};
		Class<?>[] screens = {UserInfoActivity.class, UserIntegralActivity.class, UserCollectActivity.class,
				UserInviteActivity.class, FeedBackActivity.class, SettingActivity.class, MessageActivity.class, WebViewActivity.class};
		for (int i = 0; i < names.length; i++) {
			click(me, names[i]);
			Intent intent = next(main[0], screens[i]);
			// The type extra runs 1 to 7 for the first seven entries and is 9 for the last. For
			// example, i = 6 (我的消息) gives 7 and i = 7 (加入我们) gives 9.
			assertEquals(i < 7 ? i + 1 : 9, intent.getIntExtra("type", 0));
		}
		click(me, "客服");
		// 客服 opens a dialog and no screen.
		assertEquals(null, shadowOf(main[0]).peekNextStartedActivity());
		View dialog = dialogView();
		waitFor(dialog, "扫码添加客服微信\n服务时间：9:00-21:00");
	}

	// ---------------------------------------------------------------- edit the profile

	@Test
	public void editProfile_eachMissingFieldRefusedThenSavedAndMeTabReloaded() throws Exception {
		loginAsSeedUser();
		// The avatar, birthday and tag are blanked first, so saving can be refused once for each
		// missing field.
		api("user/editUser", "id", "u1", "userIcon", "", "birthday", "", "lable", "");
		MainActivity[] main = new MainActivity[1];
		View me = meTab(main);
		waitFor(me, "美食探员");
		UserInfoActivity a = start(UserInfoActivity.class);
		waitForText(a, "13800000000");
		click(a, "保存");
		// The checks run in the order avatar, nickname, birthday, tag. Each field is filled only
		// after its refusal is seen.
		toast("请上传头像");

		// the avatar: album, then the 1:1 crop
		a.findViewById(R.id.iv_user_avatar).performClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// Item 1 of the chooser starts ACTION_PICK for a result. The picked PNG is handed back as
		// a file Uri.
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png(a, "picked.png"))));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		// The cropper is built as a real activity from the crop intent, and its own result code
		// and intent are fed back to the profile screen.
		Activity cropper = org.robolectric.Robolectric.buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, crop).create().get();
		shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		((TextView) a.findViewById(R.id.et_user_name)).setText("");
		click(a, "保存");
		toast("请输入昵称");
		((TextView) a.findViewById(R.id.et_user_name)).setText("新昵称");
		click(a, "保存");
		toast("请设置生日");
		a.findViewById(R.id.tv_user_birthday).performClick();
		click(dialogView(), "确定");
		String birthday = ((TextView) a.findViewById(R.id.tv_user_birthday)).getText().toString();
		// Confirming the date picker writes the birthday as yyyy-MM-dd.
		assertTrue(birthday, birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
		click(a, "保存");
		toast("请设置标签");
		a.findViewById(R.id.tv_user_tag).performClick();
		// The tag wheel dialog shows asynchronously, so the wait is for its title text.
		waitUntil("the tag wheel", () -> ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择标签") != null);
		pickWheel(1);
		a.findViewById(R.id.tv_user_sex).performClick();
		// Wheel index 1 for the tag is stored as lable value "2", and index 0 for sex is stored as
		// "0", as the server checks below confirm.
		pickWheel(0);
		waitForText(a, "甜品控");
		waitForText(a, "小姐姐");

		click(a, "保存");
		// A successful save finishes the screen, and then the server record is compared field by
		// field.
		waitUntil("the profile saved", () -> a.isFinishing());
		com.alibaba.fastjson.JSONObject user = api("user/getUser", "id", "u1").getJSONObject("data");
		assertEquals("新昵称", user.getString("account"));
		assertEquals("0", user.getJSONObject("sex").getString("value"));
		assertEquals("2", user.getJSONObject("lable").getString("value"));
		assertEquals(birthday, user.getString("birthday"));
		// The uploaded avatar is stored under the server's upload path.
		assertTrue(user.getString("userIcon"), user.getString("userIcon").startsWith("/userfiles/upload/"));
		// The Me tab still open underneath reloads and shows the new nickname.
		waitFor(me, "新昵称");
	}

	// The avatar can also come from the camera, which writes the photo through the app's file provider
	@Test
	public void avatarFromTheCamera() throws Exception {
		loginAsSeedUser();
		UserInfoActivity a = start(UserInfoActivity.class);
		// CAMERA is granted before the tap so choosing the camera goes straight to the capture
		// intent.
		shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		a.findViewById(R.id.iv_user_avatar).performClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		Intent take = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		// The capture intent's output Uri belongs to the app's file provider. The test writes a
		// PNG through it in place of a camera.
		android.net.Uri photo = take.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		assertEquals("cn.melvirio.totorodetective.fileprovider", photo.getAuthority());
		try (java.io.OutputStream out = a.getContentResolver().openOutputStream(photo)) {
			java.nio.file.Files.copy(png(a, "camera.png").toPath(), out);
		}
		// The result carries no data intent, yet the cropper is started next, so the photo is
		// taken from the output Uri.
		shadowOf(a).receiveResult(take, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(com.theartofdev.edmodo.cropper.CropImageActivity.class.getName(), crop.getComponent().getClassName());
	}

	// ---------------------------------------------------------------- coins and collections

	@Test
	public void coinsAndTheirHistoryPageByPage() throws Exception {
		loginAsSeedUser();
		inviteFriends(4); // 20 coins each: eleven records, two pages
		UserIntegralActivity a = start(UserIntegralActivity.class);
		// 100 coins are worth 1 yuan, so 580 coins show as 5.80元.
		waitForText(a, "580金币 = 5.80元");
		waitForText(a, "100金币可抵扣1元");
		waitForText(a, "下单时可使用金币抵扣现金");
		click(a, "明细");
		Activity records = start(cn.melvirio.totorodetective.ui.fourth.activity.IntegralRecordListActivity.class,
				next(a, cn.melvirio.totorodetective.ui.fourth.activity.IntegralRecordListActivity.class));
		waitForItems(records, 10);
		waitForText(records, "邀请奖励");
		waitForText(records, "-100");
		RecyclerView list = list(records.getWindow().getDecorView());
		// The first page holds 10 records. Scrolling to the tenth row loads the eleventh from page
		// 2.
		list.scrollToPosition(9);
		waitForItems(records, 11);
		list.scrollToPosition(10);
		waitForText(records, "活动奖励");
		waitForText(records, "+500");
	}

	@Test
	public void aBalanceOver10000IsShownIn万() {
		SpUtils.putData(MyApplication.appContext, "user_id", "u3"); // holds 10545 coins
		SpUtils.putData(MyApplication.appContext, "is_login", true);
		// 10545 coins show as 1.05万, from 10545 / 10000 = 1.0545 cut to two decimals, and as
		// 105.45元, from 10545 / 100.
		waitForText(start(UserIntegralActivity.class), "1.05万金币 = 105.45元");
	}

	private void inviteFriends(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Each friend gets a distinct phone number. The SMS code the server returns in data is
			// sent straight back to register with invite code TT8888.
			String phone = "1370000000" + i;
			String code = api("user/sendSMS", "phone", phone).getString("data");
			// A code of 1 marks a successful registration, which credits the inviter u1.
			assertEquals(1, api("user/register", "phone", phone, "phoneCode", code, "inviteCode", "TT8888").getIntValue("code"));
		}
	}

	@Test
	public void collectionsOpenTheirGoods() {
		loginAsSeedUser();
		UserCollectActivity a = start(UserCollectActivity.class);
		waitForItems(a, 2);
		waitForText(a, "和牛烧肉双人餐");
		// Opening a collected goods raises its view count from 1520 to 1521 on this list.
		waitForText(a, "1520");
		click(a, "双人牛排套餐");
		assertEquals("g2001", next(a, cn.melvirio.totorodetective.ui.first.activity.GoodsDetailsActivity.class).getStringExtra("id"));
		waitForText(a, "1521");
	}

	@Test
	public void deleteCollections_nothingSelectedRefused_thenGoneHereAndOnHome() throws Exception {
		loginAsSeedUser();
		MainActivity[] main = new MainActivity[1];
		meTab(main);
		main[0].findViewById(R.id.btn_main_tab1).performClick();
		final View home = main[0].findViewById(R.id.fl_main_fragment);
		// Before deleting, the home card of g2001 must show it as collected, so the later change
		// can be seen.
		waitUntil("g2001 collected on home", () -> "已收藏".equals(collectLabel(home, "双人牛排套餐")));

		UserCollectActivity a = start(UserCollectActivity.class);
		waitForItems(a, 2);
		click(a, "编辑");
		waitForText(a, "完成");
		click(a, "删除");
		// Deleting with nothing selected is refused with a toast.
		toast("请选择要删除的收藏");
		// In edit mode, tapping a row selects it instead of opening it.
		click(a, "双人牛排套餐");
		click(a, "删除");
		waitFor(dialogView(), "确定删除所选收藏？");
		click(dialogView(), "确定");
		// After confirming, the list drops to one item, the server's list does too, and the home
		// card's label goes back.
		waitForItems(a, 1);
		assertFalse(texts(a).contains("双人牛排套餐"));
		assertEquals(1, api("user/collectList", "id", "u1").getJSONArray("data").size());
		waitUntil("g2001 no longer collected on home", () -> "收藏".equals(collectLabel(home, "双人牛排套餐")));

		// Select-all followed by a confirmed delete empties the list, and the empty view's text is
		// shown.
		click(a, "全选");
		click(a, "删除");
		click(dialogView(), "确定");
		waitForText(a, "暂无数据");
		assertEquals(0, api("user/collectList", "id", "u1").getJSONArray("data").size());
	}

	/** The collect label of the home row that shows the goods. */
	private static String collectLabel(View home, String goods) {
		RecyclerView list = list(home);
		// Only rows attached to the list are scanned. Null means not found, which keeps the
		// callers' waits polling.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (find(row, goods) != null) {
				return ((TextView) row.findViewById(R.id.tv_goods_collect)).getText().toString().trim();
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- invites and feedback

	@Test
	public void inviteFriends_codeRulesRecordsAndShare() throws Exception {
		loginAsSeedUser();
		UserInviteActivity a = start(UserInviteActivity.class);
		waitForText(a, "美食探员的二维码");
		waitForText(a, "邀请码TT8888");
		a.findViewById(R.id.iv_question).performClick();
		// The rules icon opens a WebViewActivity, whose page is checked for the rules text.
		waitForPage(start(WebViewActivity.class, next(a, WebViewActivity.class)), "邀请规则");
		a.findViewById(R.id.tv_invite_list).performClick();
		next(a, cn.melvirio.totorodetective.ui.fourth.activity.InviteRecordListActivity.class);
		for (String[] p : new String[][]{{"tv_share_wx", cn.sharesdk.wechat.friends.Wechat.NAME},
				{"tv_share_wzone", cn.sharesdk.wechat.moments.WechatMoments.NAME}}) {
			// Each share view id is looked up by name. After the tap, the platform's private
			// listener field must hold this activity.
			a.findViewById(a.getResources().getIdentifier(p[0], "id", a.getPackageName())).performClick();
			java.lang.reflect.Field l = cn.sharesdk.framework.Platform.class.getDeclaredField("listener");
			l.setAccessible(true);
			assertEquals(p[1], a, l.get(cn.sharesdk.framework.ShareSDK.getPlatform(p[1])));
		}
	}

	@Test
	public void inviteRecordsPageByPage() throws Exception {
		loginAsSeedUser();
		inviteFriends(9); // with the two seeded, eleven records: two pages
		Activity a = start(cn.melvirio.totorodetective.ui.fourth.activity.InviteRecordListActivity.class);
		waitForItems(a, 10);
		// The eighth invited phone is shown masked on the first page.
		waitForText(a, "账号：137****0008");
		waitForText(a, "+20金币");
		RecyclerView list = list(a.getWindow().getDecorView());
		list.scrollToPosition(9);
		waitForItems(a, 11);
		list.scrollToPosition(10);
		// The last page holds the seeded invitees, with their name, date and masked account.
		waitForText(a, "吃货阿杰");
		waitForText(a, "邀请时间：2024-03-25");
		waitForText(a, "账号：139****0001");
	}

	@Test
	public void feedback_emptyRefused_photosUploadedFirst_successClosesScreen() throws Exception {
		loginAsSeedUser();
		FeedBackActivity a = start(FeedBackActivity.class);
		click(a, "提交");
		toast("请填写详细问题和意见");
		((TextView) a.findViewById(R.id.et_content)).setText("收藏列表希望能分类");
		// The counter shows the text length against a limit of 240. The nine characters typed give
		// 9/240.
		waitForText(a, "9/240");
		click(a, "+");
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The plus tile opens PhotoPickerActivity for a result, and the two PNG paths are returned
		// through EXTRA_RESULT.
		assertEquals(cn.melvirio.wximageselector.PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
		ArrayList<String> photos = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			photos.add(png(a, "photo" + i + ".png").getPath());
		}
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(cn.melvirio.wximageselector.PhotoPickerActivity.EXTRA_RESULT, photos));
		// Two photos show against a limit of 4.
		waitForText(a, "2/4");
		click(a, "提交");
		// The success dialog appears once the photos are uploaded and the feedback is sent.
		waitUntil("the success dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Confirming it finishes the screen with RESULT_OK.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	// ---------------------------------------------------------------- messages

	@Test
	public void messageCentreShowsUnreadCountsAndOpensBothLists() {
		loginAsSeedUser();
		MessageActivity a = start(MessageActivity.class);
		waitForText(a, "您的订单已支付成功，请到店使用");
		// The message centre shows 1 unread order message and 2 unread system messages.
		assertEquals("1", ((TextView) a.findViewById(R.id.tv_order_msg_count)).getText().toString());
		assertEquals("2", ((TextView) a.findViewById(R.id.tv_system_msg_count)).getText().toString());
		a.findViewById(R.id.ll_order_msg).performClick();
		// Each list is opened with its type extra, 1 for orders and 2 for system messages.
		assertEquals(1, next(a, cn.melvirio.totorodetective.ui.fourth.activity.MessageListActivity.class).getIntExtra("type", 0));
		a.findViewById(R.id.ll_system_msg).performClick();
		assertEquals(2, next(a, cn.melvirio.totorodetective.ui.fourth.activity.MessageListActivity.class).getIntExtra("type", 0));
	}

	@Test
	public void orderMessageOpenedIsRead() throws Exception {
		loginAsSeedUser();
		Activity a = messages(1);
		waitForItems(a, 2);
		View unread = openUnread(a);
		Intent order = next(a, cn.melvirio.totorodetective.ui.third.activity.OrderDetailsActivity.class);
		// The order details intent carries both the order id and the message id.
		assertEquals("o4005", order.getStringExtra("id"));
		assertEquals("om2", order.getStringExtra("msgId"));
		// The unread dot hides as soon as the row is tapped.
		assertEquals(View.GONE, unread.getVisibility());
		start(cn.melvirio.totorodetective.ui.third.activity.OrderDetailsActivity.class, order);
		// The server's order unread count drops to 0 once the order details screen has been
		// started with that intent.
		waitUntil("om2 read on the server", () -> api("sysMsg/getMsgTypeList", "userId", "u1").getJSONObject("data").getIntValue("orderCount") == 0);
	}

	@Test
	public void systemMessageOpenedIsRead() throws Exception {
		loginAsSeedUser();
		Activity a = messages(2);
		waitForItems(a, 3);
		assertTrue(texts(a).contains("即日起，带图评价最高可得50金币。"));
		View unread = openUnread(a);
		Intent web = next(a, WebViewActivity.class);
		assertEquals(3, web.getIntExtra("type", 0));
		assertEquals(View.GONE, unread.getVisibility());
		waitForPage(start(WebViewActivity.class, web), "金币规则调整");
		// Opening one system message lowers the unread count from 2 to 1.
		assertEquals(1, api("sysMsg/getMsgTypeList", "userId", "u1").getJSONObject("data").getIntValue("sysCount"));
	}

	private void waitForPage(Activity w, final String text) {
		final android.webkit.WebView page = (android.webkit.WebView) find(w.getWindow().getDecorView(), android.webkit.WebView.class);
		// The page HTML is passed through loadDataWithBaseURL, so the wait looks at the last data
		// handed to the WebView.
		waitUntil("\"" + text + "\" on the page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null
				&& shadowOf(page).getLastLoadDataWithBaseURL().data.contains(text));
	}

	private Activity messages(int type) {
		// The list type comes from the type extra. setClass gives the intent an explicit
		// component.
		return start(cn.melvirio.totorodetective.ui.fourth.activity.MessageListActivity.class,
				new Intent().putExtra("type", type).setClass(cn.melvirio.totorodetective.app.MyApplication.appContext,
						cn.melvirio.totorodetective.ui.fourth.activity.MessageListActivity.class));
	}

	/** Taps the first row with its unread dot showing; gives the dot. */
	private View openUnread(Activity a) {
		RecyclerView list = list(a.getWindow().getDecorView());
		// Only rows attached to the list are scanned. The dot is returned so the caller can see it
		// hide.
		for (int i = 0; i < list.getChildCount(); i++) {
			View dot = list.getChildAt(i).findViewById(R.id.tv_msg_unread);
			if (dot != null && dot.getVisibility() == View.VISIBLE) {
				list.getChildAt(i).performClick();
				return dot;
			}
		}
		throw new AssertionError("no unread row in " + texts(a));
	}

	/** A photo on the phone. */
	private static java.io.File png(Activity a, String name) throws java.io.IOException {
		// A blank 80×60 ARGB bitmap is saved as PNG in the cache dir. An existing file with the
		// same name is overwritten.
		java.io.File f = new java.io.File(a.getCacheDir(), name);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			android.graphics.Bitmap.createBitmap(80, 60, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	private void pickWheel(int position) {
		Dialog d = ShadowDialog.getLatestDialog();
		((android.widget.NumberPicker) find(d.getWindow().getDecorView(), android.widget.NumberPicker.class)).setValue(position);
		click(d.getWindow().getDecorView(), "确定");
	}
}
