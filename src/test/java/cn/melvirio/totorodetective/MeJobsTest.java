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

/** Jobs 63–78: the Me tab and its screens. */
public class MeJobsTest extends AppJobs {

	// ---------------------------------------------------------------- helpers

	/** Starts the app and opens the Me tab; gives the tab's view. */
	private View meTab(MainActivity[] out) {
		chooseShenzhen();
		final MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.btn_main_tab4).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		if (out != null) {
			out[0] = main;
		}
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FourthFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no Me tab");
	}

	private void waitFor(final View root, final String text) {
		waitUntil("\"" + text + "\" in " + textsOf(root), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(root, text) != null;
			}
		});
	}

	private static TextView find(View view, String text) {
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
		assertTrue(d != null && d.isShowing());
		return d.getWindow().getDecorView();
	}

	private void toast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private Intent next(Activity a, Class<?> type) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("started " + type.getSimpleName(), i);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	private void waitForItems(Activity a, final int n) {
		final RecyclerView list = list(a.getWindow().getDecorView());
		waitUntil(n + " rows", () -> list.getAdapter().getItemCount() == n && list.getChildCount() > 0);
	}

	private static RecyclerView list(View v) {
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

	// ---------------------------------------------------------------- 63–67 the Me tab

	@Test
	public void job63_loggedOutHeaderAndEveryTapAsksForLogin() {
		MainActivity[] main = new MainActivity[1];
		View me = meTab(main);
		waitFor(me, "请登录");
		assertEquals(View.GONE, me.findViewById(R.id.tv_today_sign).getVisibility());
		shadowOf(main[0]).clearNextStartedActivities();
		click(me, "请登录");
		next(main[0], LoginActivity.class);
		click(me, "我的金币");
		next(main[0], LoginActivity.class);
	}

	@Test
	public void job63to65_headerSignInOnceADayAndOpenProfile() throws Exception {
		loginAsSeedUser();
		MainActivity[] main = new MainActivity[1];
		View me = meTab(main);
		waitFor(me, "美食探员");
		waitFor(me, "签到得金币");
		waitFor(me, "已连续签到0天");
		int before = api("user/userCoin", "id", "u1").getJSONObject("data").getIntValue("coinNo");

		click(me, "签到得金币");
		waitFor(me, "今日已签到");
		waitFor(dialogView(), "金币+5");
		waitFor(me, "已连续签到1天");
		assertEquals(before + 5, api("user/userCoin", "id", "u1").getJSONObject("data").getIntValue("coinNo"));
		assertTrue(api("signin/getSignin", "userId", "u1").getJSONObject("data").getBooleanValue("todayIsSignin"));

		click(me, "今日已签到");
		toast("今日已签到");
		assertEquals(before + 5, api("user/userCoin", "id", "u1").getJSONObject("data").getIntValue("coinNo"));

		shadowOf(main[0]).clearNextStartedActivities();
		me.findViewById(R.id.iv_user_avatar).performClick();
		next(main[0], UserInfoActivity.class);
	}

	@Test
	public void job66_67_menuGridOpensItsNineEntries() {
		loginAsSeedUser();
		MainActivity[] main = new MainActivity[1];
		View me = meTab(main);
		waitFor(me, "美食探员");
		shadowOf(main[0]).clearNextStartedActivities();
		String[] names = {"个人资料", "我的金币", "我的收藏", "推荐有礼", "意见反馈", "设置", "我的消息", "加入我们"};
		Class<?>[] screens = {UserInfoActivity.class, UserIntegralActivity.class, UserCollectActivity.class,
				UserInviteActivity.class, FeedBackActivity.class, SettingActivity.class, MessageActivity.class, WebViewActivity.class};
		for (int i = 0; i < names.length; i++) {
			click(me, names[i]);
			Intent intent = next(main[0], screens[i]);
			assertEquals(i < 7 ? i + 1 : 9, intent.getIntExtra("type", 0));
		}
		click(me, "客服");
		assertFalse(shadowOf(main[0]).peekNextStartedActivity() != null);
		View dialog = dialogView();
		waitFor(dialog, "扫码添加客服微信\n服务时间：9:00-21:00");
	}

	// ---------------------------------------------------------------- 68 edit the profile

	@Test
	public void job68_editProfile_eachMissingFieldRefusedThenSavedAndMeTabReloaded() throws Exception {
		loginAsSeedUser();
		api("user/editUser", "id", "u1", "userIcon", "", "birthday", "", "lable", "");
		MainActivity[] main = new MainActivity[1];
		View me = meTab(main);
		waitFor(me, "美食探员");
		UserInfoActivity a = start(UserInfoActivity.class);
		waitForText(a, "13800000000");
		click(a, "保存");
		toast("请上传头像");

		// the avatar: album, then the 1:1 crop
		a.findViewById(R.id.iv_user_avatar).performClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		java.io.File png = new java.io.File(a.getCacheDir(), "picked.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
			android.graphics.Bitmap.createBitmap(80, 60, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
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
		assertTrue(birthday, birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
		click(a, "保存");
		toast("请设置标签");
		a.findViewById(R.id.tv_user_tag).performClick();
		waitUntil("the tag wheel", () -> ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择标签") != null);
		pickWheel(1);
		a.findViewById(R.id.tv_user_sex).performClick();
		pickWheel(0);
		waitForText(a, "甜品控");
		waitForText(a, "小姐姐");

		click(a, "保存");
		waitUntil("the profile saved", () -> a.isFinishing());
		com.alibaba.fastjson.JSONObject user = api("user/getUser", "id", "u1").getJSONObject("data");
		assertEquals("新昵称", user.getString("account"));
		assertEquals("0", user.getJSONObject("sex").getString("value"));
		assertEquals("2", user.getJSONObject("lable").getString("value"));
		assertEquals(birthday, user.getString("birthday"));
		assertTrue(user.getString("userIcon"), user.getString("userIcon").startsWith("/userfiles/upload/"));
		waitFor(me, "新昵称");
	}

	private void pickWheel(int position) {
		Dialog d = ShadowDialog.getLatestDialog();
		((android.widget.NumberPicker) find(d.getWindow().getDecorView(), android.widget.NumberPicker.class)).setValue(position);
		click(d.getWindow().getDecorView(), "确定");
	}

	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), type);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}
}
