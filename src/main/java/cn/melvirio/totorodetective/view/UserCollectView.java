/*
 * Base view that learns when deleting collected items has succeeded.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.aframework.view.IBaseView;

/**
 * 我的收藏
 */
public interface UserCollectView extends IBaseView {

	void deleteCollectionSuccess();
}
