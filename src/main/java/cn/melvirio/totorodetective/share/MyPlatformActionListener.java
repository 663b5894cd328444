/*
 * Turns ShareSDK platform callbacks for authorization and sharing into toasts and optional app
 * callbacks. onComplete, onError and onCancel each branch on the action code. ACTION_USER_INFOR
 * goes to OnAuthFinishListener and ACTION_SHARE goes to OnSharedFinishListener. Any other code is
 * only logged. Each handled case posts a Runnable through activity.runOnUiThread, so the toast and
 * the listener call run on the activity's UI thread whatever thread delivers the callback. All
 * constructors chain to the three-argument one, and either listener may be null.
 */
package cn.melvirio.totorodetective.share;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public final class MyPlatformActionListener implements PlatformActionListener {

	public static final String TAG = "PlatformActionListener";
	/**
	 * Needed for every handled callback, both as the toast context and for runOnUiThread.
	 */
	private Activity activity;
	private OnSharedFinishListener onSharedFinishListener;
	private OnAuthFinishListener onAuthFinishListener;

	public MyPlatformActionListener(Activity activity) {
		// With no listeners, results are shown only as toasts.
		this(activity, null, null);
	}

	public MyPlatformActionListener(Activity activity, OnSharedFinishListener onSharedFinishListener) {
		this(activity, onSharedFinishListener, null);
	}

	public MyPlatformActionListener(Activity activity, OnAuthFinishListener onAuthFinishListener) {
		this(activity, null, onAuthFinishListener);
	}

	public MyPlatformActionListener(Activity activity, OnSharedFinishListener onSharedFinishListener, OnAuthFinishListener onAuthFinishListener) {
		this.activity = activity;
		this.onSharedFinishListener = onSharedFinishListener;
		this.onAuthFinishListener = onAuthFinishListener;
	}

	// action 8: 授权回调，action 9: 分享回调
	@Override
	public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
		Log.i(TAG, "onComplete");
		Log.i(TAG, "action：" + action);
		// Action codes other than these two reach neither listener.
		if (action == Platform.ACTION_USER_INFOR) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();
					if (onAuthFinishListener != null) {
						// The final platform parameter is captured by the Runnable, so the
						// listener receives the same Platform that reported success.
						onAuthFinishListener.onAuthComplete(platform);
					}
				}
			});
		} else if (action == Platform.ACTION_SHARE) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
					if (onSharedFinishListener != null) {
						onSharedFinishListener.onSharedComplete();
					}
				}
			});
		}
	}

	@Override
	public void onError(final Platform platform, int action, Throwable t) {
		Log.i(TAG, "onError");
		Log.i(TAG, "action：" + action);
		// The throwable is logged only; listeners get no error detail.
		Log.i(TAG, t.toString());
		if (action == Platform.ACTION_USER_INFOR) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
					if (onAuthFinishListener != null) {
						onAuthFinishListener.onAuthError();
					}
				}
			});
		} else if (action == Platform.ACTION_SHARE) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
					if (onSharedFinishListener != null) {
						onSharedFinishListener.onSharedError();
					}
				}
			});
		}
	}

	@Override
	public void onCancel(final Platform platform, int action) {
		Log.i(TAG, "onCancel");
		Log.i(TAG, "action：" + action);
		// Cancellation follows the same routing as completion and error, with its own toast.
		if (action == Platform.ACTION_USER_INFOR) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, "取消授权", Toast.LENGTH_SHORT).show();
					if (onAuthFinishListener != null) {
						onAuthFinishListener.onAuthCancel();
					}
				}
			});
		} else if (action == Platform.ACTION_SHARE) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
					if (onSharedFinishListener != null) {
						onSharedFinishListener.onSharedCancel();
					}
				}
			});
		}
	}

	/**
	 * Share outcome callbacks; exactly one of them runs per handled share callback, after its
	 * toast, on the UI thread.
	 */
	public interface OnSharedFinishListener {

		/** 分享完成 */
		public void onSharedComplete();

		/** 取消分享 */
		public void onSharedCancel();

		/** 分享失败 */
		public void onSharedError();
	}

	/**
	 * Authorization outcome callbacks; only the success path receives the Platform, for reading
	 * the authorized account.
	 */
	public interface OnAuthFinishListener {

		/** 授权完成 */
		public void onAuthComplete(Platform platform);

		/** 取消授权 */
		public void onAuthCancel();

		/** 授权失败 */
		public void onAuthError();
	}
}
