/*
 * Serializable activity pop-up record; every field, including the display, coin and URL switch
 * flags, is kept as a string.
 */
package cn.melvirio.totorodetective.bean;

import java.io.Serializable;

// 活动弹框
public class ActivityInfo implements Serializable {

	public String id;
	public String activityName;
	public String activityContent;
	public String startTime;
	public String endTime;
	public String isDisplay;
	public String isInfluenceCoin;
	public String activityImgs;
	public String urlContent;
	public String isUrl;
	public String content;

}
