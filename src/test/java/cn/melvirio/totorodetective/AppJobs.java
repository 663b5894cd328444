package cn.melvirio.totorodetective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.totorodetective.app.MyApplication;
import cn.melvirio.totorodetective.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import backend.BackendServer;

/**
 * What the phone does for the app in the tests: the backend stand-in on a loopback port, reached over HTTPS
 * through the JVM proxy setting (its certificate trusted), the app started by Robolectric, and the main looper
 * run until the screen shows a result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppJobs {

	protected static BackendServer server;

	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void startBackend() throws Exception {
		if (server == null) {
			server = BackendServer.start();
		} else {
			server.reset();
		}
		for (String scheme : new String[]{"http", "https"}) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(server.proxyPort()));
		}
		HttpsURLConnection.setDefaultSSLSocketFactory(server.sslSocketFactory());
		// the app keeps the chosen city in static fields, which outlive one test in the same class loader
		MyApplication.local_city_id = null;
		MyApplication.local_city_name = null;
	}

	/** Closes every screen the test opened, so that none stays registered on the app-wide bus for the next test. */
	@After
	public void closeScreens() {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = started.size() - 1; i >= 0; i--) {
			if (!started.get(i).get().isDestroyed()) {
				started.get(i).pause().stop().destroy();
			}
		}
	}

	/** Logs in as the seeded user the way LoginActivity leaves the preferences. */
	protected void loginAsSeedUser() {
		SpUtils.putData(MyApplication.appContext, "user_id", "u1");
		SpUtils.putData(MyApplication.appContext, "user_phone", "13800000000");
		SpUtils.putData(MyApplication.appContext, "is_login", true);
	}

	/** Chooses the seeded open city as MainActivity does after the location fix. */
	protected void chooseShenzhen() {
		MyApplication.local_city_id = "440300";
		MyApplication.local_city_name = "深圳市";
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(MyApplication.appContext, type));
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** Builds the screen anew from its saved state, as the system does when it comes back to a killed app. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T recreate(T activity) {
		for (ActivityController<?> controller : started) {
			if (controller.get() == activity) {
				return (T) controller.recreate().get();
			}
		}
		throw new IllegalArgumentException("not started here: " + activity);
	}

	/** Runs the main looper (where Volley delivers) until the condition holds, for ten seconds at most. */
	protected void waitUntil(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
	}

	/** A finger's tap on the middle of the view, brought on screen first, dispatched through its window. */
	private static void tap(View v) {
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long time = SystemClock.uptimeMillis();
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(time, time, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
			v.getRootView().dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Likes, then unlikes, comment e3001 (3 likes) by a tap on the heart in its like row; the count and the server follow. */
	protected void likeAndUnlikeByTheHeart(final Callable<View> row) throws Exception {
		for (final String count : new String[]{"4", "3"}) {
			tap(row.call().findViewById(R.id.iv_talk_praise));
			waitUntil(count + " likes", () -> count.equals(((TextView) row.call().findViewById(R.id.tv_talk_praise)).getText().toString()));
			assertEquals(Integer.parseInt(count), api("evaluate/evaluateDetail", "id", "e3001").getJSONObject("data").getIntValue("likeNo"));
		}
	}

	/** Waits until the screen shows the text somewhere. */
	protected void waitForText(final Activity activity, final String text) {
		waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName() + ", which shows " + texts(activity), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(activity).toString().contains(text);
			}
		});
	}

	/** The texts the window shows, top to bottom. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The first visible view of the type under the given one, depth first. */
	protected static <V extends View> V find(View view, Class<V> type) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Asks the backend directly (as any client would) for what it now holds. */
	protected JSONObject api(String path, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(API.URL + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
			return JSON.parseObject(new String(bytes.toByteArray(), "UTF-8"));
		}
	}
}
