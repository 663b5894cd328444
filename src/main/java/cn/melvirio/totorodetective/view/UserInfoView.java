/*
 * Image-upload view that also receives the current user's info.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.totorodetective.bean.UserInfo;

/**
 * 用户信息
 */
public interface UserInfoView extends UploadImgView {

	void setUserInfo(UserInfo user);
}
