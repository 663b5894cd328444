/*
 * Robolectric tests that drive the account screens by clicks and typed text, then check toasts,
 * shared preferences and, through api, what the backend now stores. Each test opens screens with
 * start and follows screen changes with next, which launches whatever the previous screen asked
 * for. Server answers arrive on the main looper only as it is idled, so the checks wait through
 * waitUntil-based helpers. Verification codes are read from the screen's private code field once
 * the backend answers. Tests that need a session seed one with loginAsSeedUser before opening a
 * screen.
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
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.base.VerifyCodeActivity;
import cn.melvirio.totorodetective.ui.fourth.activity.SettingActivity;
import cn.melvirio.totorodetective.ui.fourth.activity.UpdatePhoneActivity;
import cn.melvirio.totorodetective.ui.user.BindPhoneActivity;
import cn.melvirio.totorodetective.ui.user.LoginActivity;
import cn.melvirio.totorodetective.ui.user.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** SMS code, login, register, WeChat login and binding, terms, settings, change phone, logout. */
public class AccountJobsTest extends AppJobs {

	/**
	 * Goes from the fourth tab's login prompt through a code login and back, checking that the
	 * preferences and the main screen both pick up the seeded user.
	 */
	@Test
	public void logInWithPhoneAndCode() throws Exception {
		final MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.btn_main_tab3).performClick();
		main.findViewById(R.id.btn_main_tab4).performClick();
		waitForText(main, "请登录");
		main.findViewById(R.id.tv_user_name).performClick();
		LoginActivity login = (LoginActivity) next(main);
		type(login, R.id.et_login_phone, "13800000000");
		final TextView getCode = login.findViewById(R.id.tv_login_code);
		getCode.performClick();
		// Called right after the click, so it also waits for the code request to be answered.
		String code = smsCode(login);
		// Passes once the button reads a countdown such as 59s后重发 and is disabled.
		waitUntil("the countdown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return getCode.getText().toString().matches("\\d+s后重发") && !getCode.isEnabled();
			}
		});
		// Picks a code sure to differ from the real one: 222222 when the real code is 111111,
		// otherwise 111111.
		type(login, R.id.et_login_code, code.equals("111111") ? "222222" : "111111");
		login.findViewById(R.id.tv_login).performClick();
		// Asserted without waiting, so the wrong code must be refused within the click itself, and
		// the screen must stay open.
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		type(login, R.id.et_login_code, code);
		login.findViewById(R.id.tv_login).performClick();
		// The successful login depends on the server's answer, so the test waits for the screen to
		// finish.
		waitFinished(login);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(true, pref("is_login", false));
		assertEquals("u1", pref("user_id", ""));
		assertEquals("美食探员", pref("user_nick_name", ""));
		waitForText(main, "美食探员");
		main.findViewById(R.id.btn_main_tab3).performClick();
		// Once logged in, tab three shows content loaded for that user.
		waitForText(main, "丝袜奶茶两杯");
	}

	/**
	 * Each refusal must leave the user logged out; only the short-number refusal needs a wait.
	 */
	@Test
	public void codeAndLoginRefusals() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		TextView getCode = login.findViewById(R.id.tv_login_code);
		getCode.performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// A seven-digit number is refused only after an asynchronous step, so waitToast is used,
		// and no code is ever stored.
		type(login, R.id.et_login_phone, "1380000");
		getCode.performClick();
		waitToast("请输入正确的手机号");
		assertEquals(null, code(login));
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		((CheckBox) login.findViewById(R.id.cb_login_agree)).setChecked(false);
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("请先阅读《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.iv_login_wx).performClick();
		assertEquals("请先阅读《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
		assertEquals(false, pref("is_login", false));
	}

	@Test
	public void registerWithInviteCode() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.tv_register).performClick();
		// The intent is peeked, not consumed, so next can still launch it and receiveResult can
		// later match the result to this request.
		Intent asked = shadowOf(login).peekNextStartedActivity();
		RegisterActivity register = (RegisterActivity) next(login);
		assertTrue(texts(register).contains("注册"));
		type(register, R.id.et_login_phone, "13700000009");
		register.findViewById(R.id.tv_login_code).performClick();
		type(register, R.id.et_login_code, smsCode(register));
		type(register, R.id.et_login_invite, "TT0000");
		register.findViewById(R.id.tv_login).performClick();
		// The server rejects an unknown invite code, and the register screen stays open.
		waitToast("邀请码不存在");
		assertFalse(register.isFinishing());
		type(register, R.id.et_login_invite, "TT2001");
		register.findViewById(R.id.tv_login).performClick();
		waitFinished(register);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// Robolectric does not route results back on its own, so the register screen's result is
		// handed to the login screen, which then finishes.
		shadowOf(login).receiveResult(asked, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		assertTrue(login.isFinishing());
		assertEquals(true, pref("is_login", false));
		assertEquals("13700000009", pref("user_phone", ""));
		// The id saved in the preferences must name a server record that holds the new phone
		// number.
		String id = (String) pref("user_id", "");
		assertEquals("13700000009", api("user/getUser", "id", id).getJSONObject("data").getString("phone"));
		// After registering with invite code TT2001, user u2's coin count is expected to read 140.
		assertEquals(140, api("user/userCoin", "id", "u2").getJSONObject("data").getIntValue("coinNo"));
	}

	@Test
	public void weChatLoginAndBindPhone() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.iv_login_wx).performClick();
		// An account not yet bound leads to the bind-phone screen, which receives the open id as
		// an extra.
		waitToast("请先绑定手机号");
		Intent asked = shadowOf(login).peekNextStartedActivity();
		assertEquals("wx-openid-1", asked.getStringExtra("open_id"));
		BindPhoneActivity bind = (BindPhoneActivity) next(login);
		type(bind, R.id.et_login_phone, "13800000000");
		bind.findViewById(R.id.tv_login_code).performClick();
		type(bind, R.id.et_login_code, smsCode(bind));
		bind.findViewById(R.id.tv_bind_phone).performClick();
		waitFinished(bind);
		// Forwards the bind screen's result so that the login screen finishes, as it would on a
		// device.
		shadowOf(login).receiveResult(asked, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
		assertTrue(login.isFinishing());
		assertEquals("u1", pref("user_id", ""));
		assertEquals("wx-openid-1", pref("user_wx_openid", ""));
		assertEquals("wx-openid-1", api("user/getUser", "id", "u1").getJSONObject("data").getString("wx"));
		// now bound: the same WeChat id logs straight in
		SpUtils.clearData(MyApplication.appContext);
		login = start(LoginActivity.class);
		login.findViewById(R.id.iv_login_wx).performClick();
		waitFinished(login);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("u1", pref("user_id", ""));
	}

	/**
	 * Each link opens a page whose title is checked and whose WebView is waited on until it holds
	 * the agreement text.
	 */
	@Test
	public void readTerms() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.tv_login_agreement).performClick();
		Activity page = next(login);
		assertTrue(texts(page).contains("用户协议"));
		waitPage(page, "注册即表示您同意遵守本协议的全部条款");
		login.findViewById(R.id.tv_login_private).performClick();
		page = next(login);
		assertTrue(texts(page).contains("隐私政策"));
		waitPage(page, "不会向第三方出售您的个人信息");
	}

	@Test
	public void settingsScreen() throws Exception {
		loginAsSeedUser();
		// A 2048-byte file in the cache directory, which the settings screen is expected to show
		// as 2.00KB.
		File cache = new File(MyApplication.appContext.getCacheDir(), "img.cache");
		Files.write(cache.toPath(), new byte[2048]);
		final SettingActivity current = start(SettingActivity.class);
		// The screen keeps the server's version answer in a private field, read here by
		// reflection; until it is set, the upgrade click would not reflect the server.
		waitUntil("the version answer", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				Field f = SettingActivity.class.getDeclaredField("appversion");
				f.setAccessible(true);
				return f.get(current) != null;
			}
		});
		current.findViewById(R.id.tv_upgrade).performClick();
		// With the installed version current, there is no badge and the click only toasts.
		assertEquals(View.GONE, current.findViewById(R.id.tv_new).getVisibility());
		assertEquals("已经是最新版！", ShadowToast.getTextOfLatestToast());
		// an older install gets the badge, and the upgrade opens the download
		shadowOf(MyApplication.appContext.getPackageManager()).getInternalMutablePackageInfo(MyApplication.appContext.getPackageName()).setLongVersionCode(0);
		final SettingActivity setting = start(SettingActivity.class);
		List<String> shown = texts(setting);
		// Expects the WeChat status as unbound, the 2048-byte cache as 2.00KB and the version name
		// V1.0.
		assertTrue(shown.toString(), shown.contains("未绑定") && shown.contains("2.00KB") && shown.contains("V1.0"));
		waitUntil("the newer-version badge", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return setting.findViewById(R.id.tv_new).getVisibility() == View.VISIBLE;
			}
		});
		setting.findViewById(R.id.tv_upgrade).performClick();
		// Takes the intent the upgrade click started and checks that it points at the APK download
		// address.
		Intent browser = shadowOf(setting).getNextStartedActivity();
		assertEquals("https://app.example/userfiles/apk/app-release.apk", browser.getDataString());
		// clear cache
		setting.findViewById(R.id.tv_clear_cache).performClick();
		// The first clear deletes the file, shows 0.0Byte and raises a toast whose view is an
		// image; a second clear, with nothing left, gives a text toast.
		assertFalse(cache.exists());
		assertTrue(texts(setting).contains("0.0Byte"));
		assertTrue(ShadowToast.getLatestToast().getView() instanceof ImageView);
		setting.findViewById(R.id.tv_clear_cache).performClick();
		assertEquals("已清除全部缓存!", ShadowToast.getTextOfLatestToast());
		// user agreement
		setting.findViewById(R.id.tv_user_agreement).performClick();
		waitPage(next(setting), "注册即表示您同意遵守本协议的全部条款");
	}

	@Test
	public void changePhone() throws Exception {
		loginAsSeedUser();
		SettingActivity setting = start(SettingActivity.class);
		setting.findViewById(R.id.tv_update_phone).performClick();
		UpdatePhoneActivity update = (UpdatePhoneActivity) next(setting);
		// 13900000001 is already registered, so the code request is refused before any code is
		// sent.
		type(update, R.id.et_login_phone, "13900000001");
		update.findViewById(R.id.tv_login_code).performClick();
		waitToast("该手机号已注册");
		// A fresh screen is started for the second number.
		update = start(UpdatePhoneActivity.class);
		type(update, R.id.et_login_phone, "13700000001");
		update.findViewById(R.id.tv_login_code).performClick();
		String code = smsCode(update);
		type(update, R.id.et_login_code, code.equals("111111") ? "222222" : "111111");
		update.findViewById(R.id.tv_update_phone).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(update, R.id.et_login_code, code);
		update.findViewById(R.id.tv_update_phone).performClick();
		waitFinished(update);
		// The new number must reach both the preferences and the server record.
		assertEquals("13700000001", pref("user_phone", ""));
		assertEquals("13700000001", api("user/getUser", "id", "u1").getJSONObject("data").getString("phone"));
	}

	@Test
	public void bindWeChat() throws Exception {
		loginAsSeedUser();
		SettingActivity setting = start(SettingActivity.class);
		// The first click binds and updates the label; the second click only reports that WeChat
		// is already bound.
		setting.findViewById(R.id.tv_bind_wx).performClick();
		waitForText(setting, "已绑定");
		assertEquals("wx-openid-1", pref("user_wx_openid", ""));
		assertEquals("wx-openid-1", api("user/getUser", "id", "u1").getJSONObject("data").getString("wx"));
		setting.findViewById(R.id.tv_bind_wx).performClick();
		assertEquals("已绑定微信", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOut() {
		loginAsSeedUser();
		// Set beforehand so the test can check that logging out clears it too.
		SpUtils.putData(MyApplication.appContext, "is_login_wx", true);
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.btn_main_tab4).performClick();
		waitForText(main, "美食探员");
		SettingActivity setting = start(SettingActivity.class);
		setting.findViewById(R.id.tv_logout).performClick();
		// Cancelling keeps the session and the screen; only confirming with 是的 logs out.
		clickDialogButton("取消");
		assertFalse(setting.isFinishing());
		assertEquals(true, pref("is_login", false));
		setting.findViewById(R.id.tv_logout).performClick();
		clickDialogButton("是的");
		assertTrue(setting.isFinishing());
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals(false, pref("is_login", false));
		assertEquals("", pref("user_id", ""));
		assertEquals(false, pref("is_login_wx", false));
		// The main screen, still open, must switch back to the login prompt without being
		// restarted.
		waitForText(main, "请登录");
	}

	// ---------------------------------------------------------------- helpers

	private void waitToast(final String text) {
		// Compares only with the latest toast, so a later toast replaces an earlier match.
		waitUntil("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the page's WebView has loaded HTML holding the text. */
	private void waitPage(final Activity page, final String text) {
		waitUntil(text + " on " + page.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Takes the first visible WebView; getLastLoadDataWithBaseURL stays null until the
				// page has loaded its HTML.
				WebView web = find(page.getWindow().getDecorView(), WebView.class);
				return web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null
						&& shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text);
			}
		});
	}

	/**
	 * The latest dialog must be showing and must hold exactly one view with the text, so a label
	 * that appears twice fails the assertion.
	 */
	private static void clickDialogButton(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(text, 1, found.size());
		found.get(0).performClick();
	}

	/**
	 * Reads the private code field declared on VerifyCodeActivity by reflection; it stays null
	 * until the backend hands a code back.
	 */
	private static String code(VerifyCodeActivity<?> a) throws Exception {
		Field f = VerifyCodeActivity.class.getDeclaredField("code");
		f.setAccessible(true);
		return (String) f.get(a);
	}

	/**
	 * Sets the text directly, without key events or focus changes.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads a saved preference for the key, returning def when nothing is stored.
	 */
	private static Object pref(String key, Object def) {
		return SpUtils.getData(MyApplication.appContext, key, def);
	}

	/** Starts the activity the given one just asked for. */
	private Activity next(Activity from) {
		// getNextStartedActivity consumes the intent, so each call to next launches the following
		// request from that screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		try {
			// The target class is resolved by name and started with the same intent, so its extras
			// reach the new screen.
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private void waitFinished(final Activity a) {
		// The toast shown in the failure message is read when the wait begins, not when it times
		// out.
		waitUntil(a.getClass().getSimpleName() + " to finish (last toast " + ShadowToast.getTextOfLatestToast() + ")", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** The code the SMS brings (the stand-in hands it back to the screen that asked). */
	private String smsCode(final VerifyCodeActivity<?> a) throws Exception {
		// Idles the looper until the screen has stored the code from the backend's answer, then
		// returns it.
		waitUntil("the SMS code", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return code(a) != null;
			}
		});
		return code(a);
	}
}
