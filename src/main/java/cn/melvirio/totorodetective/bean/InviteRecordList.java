/*
 * Serializable invite record with reward coins. Its getters read the avatar, account name and
 * phone from the invited user, and each returns an empty string when that user is null.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class InviteRecordList implements Serializable {

	public String id;
	public String userId;
	public UserInfo inviteUser;
	public int rewardCoinNo;
	public String creatTime;

	public String getAvatar() {
		String avatar = "";
		if (inviteUser != null) {
			avatar = inviteUser.userIcon;
		}
		return avatar;
	}

	public String getNickName() {
		String nickName = "";
		if (inviteUser != null) {
			nickName = inviteUser.account;
		}
		return nickName;
	}

	public String getPhone() {
		String phone = "";
		if (inviteUser != null) {
			phone = inviteUser.phone;
		}
		return phone;
	}
}
