/*
 * User-info view that also receives today's sign-in state and the coin count from signing in.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.totorodetective.bean.TodaySignIn;

/**
 * 我的（签到）
 */
public interface FourthView extends UserInfoView {

	void setTodaySignIn(TodaySignIn data);

	void signInSuccess(int coin);
}
