/*
 * Pull-to-refresh view that is also told when a like on a comment changes.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.aframework.view.IPullToRefreshView;

/**
 * 评价列表
 */
public interface GoodsTalkListView extends IPullToRefreshView {

	void addPraiseSuccess(String id, boolean isPraise, String likeId);
}
