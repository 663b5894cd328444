/*
 * User-info view that also gets the user tag list and a notice when saving succeeds.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.totorodetective.bean.UserTagList;

import java.util.List;

/**
 * 修改个人资料
 */
public interface UpdateUserInfoView extends UserInfoView {

	void updateUserInfoSuccess();

	void setUserTagList(List<UserTagList> datas);
}
