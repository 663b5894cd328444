/*
 * Base view that receives the hot search terms as plain strings.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.aframework.view.IBaseView;

import java.util.List;

/**
 * 搜索
 */
public interface SearchView extends IBaseView {

	void setHotSearch(List<String> datas);
}
