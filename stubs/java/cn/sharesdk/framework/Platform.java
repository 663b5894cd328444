// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: sign-in gives the identity from settings, sharing completes.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	/** Action codes reported to the listener. */
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	/** Share type: a web page link. */
	public static final int SHARE_WEBPAGE = 4;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return db.isValid();
	}

	public void removeAccount(boolean removeCookie) {
		// The removeCookie argument is ignored here; ShareSDK also clears the authorisation
		// cookies when it is true.
		db.removeAccount();
	}

	/** false: sign in through the platform's client app. */
	public void SSOSetting(boolean disable) {
		ssoDisabled = disable;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Authorises (the user's identity comes from the stub.share.* settings) and reports the user's
	 * data with action 8.
	 */
	public void showUser(String account) {
		// Unlike ShareSDK, which authorises through the platform and fetches the profile from it,
		// this stub fills an empty db from the stub.share.* system properties without any network
		// or UI.
		if (!isAuthValid()) {
			db.putUser(System.getProperty("stub.share.userId", "wx-openid-1"),
					System.getProperty("stub.share.userName", "微信用户"),
					System.getProperty("stub.share.userIcon", ""),
					System.getProperty("stub.share.userGender", "m"));
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("userId", db.getUserId());
		res.put("userName", db.getUserName());
		res.put("userIcon", db.getUserIcon());
		res.put("userGender", db.getUserGender());
		complete(ACTION_USER_INFOR, res);
	}

	/** Shares and reports completion with action 9. */
	public void share(ShareParams params) {
		// The params are ignored and nothing reaches a platform; ShareSDK sends the content, while
		// this stub only reports completion.
		complete(ACTION_SHARE, null);
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	public static class ShareParams {

		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setImageData(Bitmap imageData) {
			params.put("imageData", imageData);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}
	}
}
