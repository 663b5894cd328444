/*
 * Base view that receives either web contents data or a plain URL to show.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.WebContents;

/**
 * 网页内容
 */
public interface WebContentsView extends IBaseView {

	void setWebContents(WebContents data);

	void setWebUrl(String url);
}
