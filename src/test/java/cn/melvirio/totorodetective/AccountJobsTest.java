package cn.melvirio.totorodetective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.base.VerifyCodeActivity;
import cn.melvirio.totorodetective.ui.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Jobs 79–91: SMS code, login, register, WeChat login and binding, terms, settings, change phone, logout. */
public class AccountJobsTest extends AppJobs {

	@Test
	public void logInWithPhoneAndCode() throws Exception {
		final MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.btn_main_tab4).performClick();
		waitForText(main, "请登录");
		main.findViewById(R.id.tv_user_name).performClick();
		LoginActivity login = (LoginActivity) next(main);
		type(login, R.id.et_login_phone, "13800000000");
		final TextView getCode = login.findViewById(R.id.tv_login_code);
		getCode.performClick();
		String code = smsCode(login);
		waitUntil("the countdown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return getCode.getText().toString().matches("\\d+s后重发") && !getCode.isEnabled();
			}
		});
		type(login, R.id.et_login_code, code.equals("111111") ? "222222" : "111111");
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		type(login, R.id.et_login_code, code);
		login.findViewById(R.id.tv_login).performClick();
		waitFinished(login);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(true, pref("is_login", false));
		assertEquals("u1", pref("user_id", ""));
		assertEquals("美食探员", pref("user_nick_name", ""));
		waitForText(main, "美食探员");
	}

	// ---------------------------------------------------------------- helpers

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static Object pref(String key, Object def) {
		return SpUtils.getData(MyApplication.appContext, key, def);
	}

	/** Starts the activity the given one just asked for. */
	private Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		try {
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private void waitFinished(final Activity a) {
		waitUntil(a.getClass().getSimpleName() + " to finish (last toast " + ShadowToast.getTextOfLatestToast() + ")", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** The code the SMS brings (the stand-in hands it back to the screen that asked). */
	private String smsCode(final VerifyCodeActivity<?> a) throws Exception {
		final Field f = VerifyCodeActivity.class.getDeclaredField("code");
		f.setAccessible(true);
		waitUntil("the SMS code", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return f.get(a) != null;
			}
		});
		return (String) f.get(a);
	}
}
