// Stand-in for Grant 1.1 (com.anthonycr.grant, not served by any registry): the callback of one permission request.
package com.anthonycr.grant;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionsResultAction {

	private final Set<String> mPermissions = new HashSet<String>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** 所有权限都已授予 */
	public abstract void onGranted();

	/** 某个权限被拒绝 */
	public abstract void onDenied(String permission);

	synchronized void registerPermissions(String[] perms) {
		Collections.addAll(mPermissions, perms);
	}

	/**
	 * 处理一个权限的结果，回调都 post 到主线程。返回 true 表示本次请求已结束。
	 */
	synchronized boolean onResult(final String permission, int result) {
		if (!mPermissions.contains(permission)) {
			return false;
		}
		if (result == PackageManager.PERMISSION_GRANTED) {
			mPermissions.remove(permission);
			if (mPermissions.isEmpty()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onGranted();
					}
				});
				return true;
			}
			return false;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onDenied(permission);
			}
		});
		return true;
	}
}
