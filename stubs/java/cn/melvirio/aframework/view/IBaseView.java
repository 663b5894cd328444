// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): the view side of every presenter.
package cn.melvirio.aframework.view;

public interface IBaseView {

	/** 显示加载框 */
	void showLoading(CharSequence message);

	/** 关闭加载框 */
	void dismissLoading();

	/** 网络请求的标记，页面销毁时按它取消请求 */
	Object getRequestTag();
}
