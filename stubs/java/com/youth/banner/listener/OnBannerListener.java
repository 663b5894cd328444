// Stand-in for youth banner 1.4 (com.youth.banner, not served by any registry): page click callback.
package com.youth.banner.listener;

public interface OnBannerListener {

	/** position 从 0 开始 */
	void OnBannerClick(int position);
}
