/*
 * Serializable user profile. saveUserInfo persists the id, avatar, name, phone, wx and invite code
 * through SpUtils under fixed keys, then sets the JPush alias to the id.
 */
package cn.melvirio.totorodetective.bean;

import android.content.Context;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.totorodetective.constant.Constant;
import cn.melvirio.totorodetective.jpush.JPushUtils;

import java.io.Serializable;

public class UserInfo implements Serializable {

	public String id;
	public String phone;
	public UserSex sex;
	public String wx;
	public String qrCode;
	public String userIcon;
	public String account;
	public String birthday;
	public UserTagList lable;
	public String inviteCode;
	// 匿名口碑的
	public String anonymousName;
	public String anonymousIcon;

	public void saveUserInfo(Context cxt) {
		SpUtils.putData(cxt, "user_id", id);
		SpUtils.putData(cxt, "user_avatar", userIcon);
		SpUtils.putData(cxt, "user_nick_name", account);
		SpUtils.putData(cxt, "user_phone", phone);
		SpUtils.putData(cxt, Constant.USER_WX_OPENID, wx);
		SpUtils.putData(cxt, Constant.USER_INVITE_CODE, inviteCode);
		// The alias is the same id just stored under "user_id".
		JPushUtils.getInstance().setAlias(id);
	}
}
