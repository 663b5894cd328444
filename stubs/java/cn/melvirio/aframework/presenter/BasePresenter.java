// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): base of every presenter.
package cn.melvirio.aframework.presenter;

import cn.melvirio.aframework.view.IBaseView;

public abstract class BasePresenter {

	/** 绑定View */
	public abstract void onAttach(IBaseView view);

	/** 解绑View */
	public abstract void onDetach();
}
