// Stand-in for Grant 1.1 (com.anthonycr.grant, not served by any registry): asks for what the host has not granted and reports back.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionsManager {

	private static PermissionsManager mInstance = null;

	private final List<PermissionsResultAction> mPendingActions = new ArrayList<PermissionsResultAction>();

	public static synchronized PermissionsManager getInstance() {
		if (mInstance == null) {
			mInstance = new PermissionsManager();
		}
		return mInstance;
	}

	private PermissionsManager() {
	}

	/**
	 * 已授予的权限直接通过，其余通过 ActivityCompat.requestPermissions 申请，
	 * 结果由宿主的 onRequestPermissionsResult 交给 notifyPermissionsChange
	 */
	public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
		if (activity == null) {
			return;
		}
		if (action != null) {
			action.registerPermissions(permissions);
		}
		List<String> permsToRequest = new ArrayList<String>();
		// Permissions the manifest does not declare are requested like any other here, whereas
		// Grant checks the manifest and reports those as not found.
		for (String perm : permissions) {
			if (ContextCompat.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_GRANTED) {
				if (action != null) {
					action.onResult(perm, PackageManager.PERMISSION_GRANTED);
				}
			} else if (!permsToRequest.contains(perm)) {
				permsToRequest.add(perm);
			}
		}
		if (permsToRequest.isEmpty()) {
			return;
		}
		if (action != null) {
			mPendingActions.add(action);
		}
		ActivityCompat.requestPermissions(activity, permsToRequest.toArray(new String[permsToRequest.size()]), 1);
	}

	public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
		int size = Math.min(permissions.length, results.length);
		Iterator<PermissionsResultAction> iterator = mPendingActions.iterator();
		while (iterator.hasNext()) {
			PermissionsResultAction action = iterator.next();
			for (int i = 0; i < size; i++) {
				if (action.onResult(permissions[i], results[i])) {
					iterator.remove();
					break;
				}
			}
		}
	}
}
