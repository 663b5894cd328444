// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): paged list presenter over Volley.
package cn.melvirio.aframework.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.aframework.view.IPullToRefreshView;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class PullToRefreshVolleyPresenter extends PullToRefreshPresenter {

	protected IPullToRefreshView mPullToRefreshView;
	/** 最近一次的列表请求：新的请求发出时取消它，旧页的返回不会盖过新页 */
	private Request<?> request;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof IPullToRefreshView) {
			mPullToRefreshView = (IPullToRefreshView) view;
		}
	}

	@Override
	public void onDetach() {
		mPullToRefreshView = null;
	}

	@Override
	public void getData(String url, Map<String, String> params) {
		if (mPullToRefreshView != null) {
			if (request != null) {
				request.cancel();
			}
			request = new ZmStringRequest(url, params, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					if (mPullToRefreshView != null) {
						mPullToRefreshView.onSuccessResponse(response);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (mPullToRefreshView != null) {
						mPullToRefreshView.onFailedResponse(error.getMessage() != null ? error.getMessage() : error.toString());
					}
				}
			});
			ZmVolley.request(request, mPullToRefreshView.getRequestTag());
		}
	}
}
