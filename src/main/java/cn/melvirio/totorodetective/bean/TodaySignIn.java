/*
 * Serializable sign-in status: done today, day count and today's coin text.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class TodaySignIn implements Serializable {

	public boolean todayIsSignin;
	public int signinDays;
	public String todaySigninCoin;
}
