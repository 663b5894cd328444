// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): view that receives the app version.
package cn.melvirio.aframework.view;

import cn.melvirio.aframework.bean.AppVersion;

public interface IVersionView extends IBaseView {

	void setVersion(AppVersion appVersion);
}
