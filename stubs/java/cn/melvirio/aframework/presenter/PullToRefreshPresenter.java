// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): presenter of a paged list.
package cn.melvirio.aframework.presenter;

import java.util.Map;

public abstract class PullToRefreshPresenter extends BasePresenter {

	/** 请求一页数据 */
	public abstract void getData(String url, Map<String, String> params);
}
