// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): presenter that checks the app version.
package cn.melvirio.aframework.presenter;

import java.util.List;

import cn.melvirio.aframework.bean.AppVersion;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.aframework.view.IVersionView;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class VersionPresenter extends BasePresenter {

	protected IVersionView mVersionView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof IVersionView) {
			mVersionView = (IVersionView) view;
		}
	}

	@Override
	public void onDetach() {
		mVersionView = null;
	}

	/**
	 * 检测版本更新，服务器直接返回AppVersion
	 */
	public void getVersion(String url) {
		if (mVersionView != null) {
			ZmVolley.request(new ZmStringRequest(url, null, new VolleyDatasListener<AppVersion>(mVersionView, "版本更新",
					AppVersion.class) {

				@Override
				public void onDatasResponse(List<AppVersion> datas) {
					if (mVersionView != null && datas != null && datas.size() > 0) {
						mVersionView.setVersion(datas.get(0));
					}
				}
			}, new VolleyErrorListener(mVersionView, "版本更新")), mVersionView.getRequestTag());
		}
	}
}
