// Stand-in for youth banner 1.4's com.youth.banner.BannerConfig: the indicator styles Banner.setBannerStyle takes.
package com.youth.banner;

public class BannerConfig {

	/** 圆点指示器 */
	public static final int CIRCLE_INDICATOR = 1;
	/** 数字指示器 "1/3" */
	public static final int NUM_INDICATOR = 2;
}
