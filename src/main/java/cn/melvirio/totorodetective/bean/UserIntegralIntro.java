/*
 * Serializable coin intro text: collection rules and two intro strings.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

public class UserIntegralIntro implements Serializable {

	public String ruleContent;// 领取规则

	public String Intro1;

	public String Intro2;

}
