// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): view of a paged list request.
package cn.melvirio.aframework.view;

public interface IPullToRefreshView extends IBaseView {

	/** 请求成功，返回原始数据 */
	void onSuccessResponse(String response);

	/** 请求失败 */
	void onFailedResponse(String message);
}
