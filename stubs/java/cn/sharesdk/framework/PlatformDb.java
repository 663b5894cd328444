// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the identity a platform authorised.
package cn.sharesdk.framework;

public class PlatformDb {

	/**
	 * Kept in memory only, unlike ShareSDK, which stores authorisation data on disk.
	 */
	private String userId;
	private String userName;
	private String userIcon;
	private String userGender;

	void putUser(String userId, String userName, String userIcon, String userGender) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.userGender = userGender;
	}

	void removeAccount() {
		putUser(null, null, null, null);
	}

	boolean isValid() {
		return userId != null && userId.length() > 0;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserGender() {
		return userGender;
	}
}
