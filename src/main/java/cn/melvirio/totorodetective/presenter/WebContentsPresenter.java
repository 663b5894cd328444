/*
 * Fetches one page of content from the server and shows it in an attached WebContentsView. The
 * page can be a promotion, a rule text, a system message or an activity detail. onAttach stores
 * the view and onDetach clears it, so a fetch only does anything between those two calls. Each
 * fetch method starts from the map returned by API.getUserTokenMap() and adds its own keys. It
 * then queues a ZmStringRequest under the view's request tag. On a response it copies fields from
 * the first list element into a WebContents object, or into a URL, and hands that to the view.
 */
package cn.melvirio.totorodetective.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.ActivityInfo;
import cn.melvirio.totorodetective.bean.RuleInfo;
import cn.melvirio.totorodetective.bean.SystemMsgList;
import cn.melvirio.totorodetective.bean.WebContents;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.WebContentsView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class WebContentsPresenter extends BasePresenter {

	/**
	 * Set only by onAttach and cleared by onDetach; each fetch method checks it before building a
	 * request.
	 */
	protected WebContentsView mWebContentsView;

	@Override
	public void onAttach(IBaseView iBaseView) {
		// A view of any other type leaves the field as it was, so an earlier view or null stays in
		// place.
		if (iBaseView instanceof WebContentsView) {
			mWebContentsView = (WebContentsView) iBaseView;
		}
	}

	@Override
	public void onDetach() {
		if (mWebContentsView != null) {
			mWebContentsView = null;
		}
	}

	/**
	 * 获取更多优惠
	 * 
	 * @param activityId
	 */
	public void getMoreSales(String activityId) {
		if (mWebContentsView != null) {
			// The token map gets the extra "id" key and is then passed to the request as its
			// parameters.
			Map<String, String> params = API.getUserTokenMap();
			params.put("id", activityId);
			ZmStringRequest request = new ZmStringRequest(API.goodsActivity, params, new VolleyDatasListener<ActivityInfo>(mWebContentsView, "更多优惠", ActivityInfo.class) {
				@Override
				public void onDatasResponse(List<ActivityInfo> result) {
					// Only the first element is used; a null or empty list leaves the view
					// unchanged.
					if (result != null && result.size() > 0) {
						ActivityInfo info = result.get(0);
						// TextUtils.equals accepts null, so a missing isUrl takes the else branch.
						// Example: isUrl "1" loads urlContent as a page; "0" or null builds a
						// WebContents with the fixed title, content and startTime.
						if (TextUtils.equals(info.isUrl, "1")) {
							mWebContentsView.setWebUrl(info.urlContent);
						} else {
							WebContents data = new WebContents();
							data.Title = "更多优惠";
							data.Contents = info.content;
							data.AddTime = info.startTime;
							mWebContentsView.setWebContents(data);
						}
					}
				}
			}, new VolleyErrorListener(mWebContentsView, "更多优惠"));
			ZmVolley.request(request, mWebContentsView.getRequestTag());
		}
	}

	/**
	 * 获取规则信息
	 * 
	 * @param type
	 */
	public void getRuleInfo(int type) {
		if (mWebContentsView != null) {
			Map<String, String> params = API.getUserTokenMap();
			// The int is sent as its decimal string, e.g. 3 becomes "3".
			params.put("type", type + "");
			ZmStringRequest request = new ZmStringRequest(API.getRuleInfo, params, new VolleyDatasListener<RuleInfo>(mWebContentsView, "用户协议", RuleInfo.class) {
				@Override
				public void onDatasResponse(List<RuleInfo> result) {
					if (result != null && result.size() > 0) {
						WebContents data = new WebContents();
						// Only Contents is filled; Title and AddTime keep whatever WebContents
						// starts with.
						data.Contents = result.get(0).ruleContent;
						mWebContentsView.setWebContents(data);
					}
				}
			}, new VolleyErrorListener(mWebContentsView, "用户协议"));
			ZmVolley.request(request, mWebContentsView.getRequestTag());
		}
	}

	/**
	 * 获取系统消息
	 * 
	 * @param msgId
	 */
	public void getSystemMsg(String msgId) {
		if (mWebContentsView != null) {
			Map<String, String> params = API.getUserTokenMap();
			params.put("userId", API.getUserId());
			params.put("msgId", msgId);
			// msgType is always sent as "0", beside the user id taken from API.
			params.put("msgType", "0");
			ZmStringRequest request = new ZmStringRequest(API.getMsgDetail, params, new VolleyDatasListener<SystemMsgList>(mWebContentsView, "系统消息", SystemMsgList.class) {
				@Override
				public void onDatasResponse(List<SystemMsgList> result) {
					if (result != null && result.size() > 0) {
						SystemMsgList msg = result.get(0);
						WebContents data = new WebContents();
						data.Title = msg.title;
						data.Contents = msg.msg_content;
						// Only this method runs its time through API.formatTime; the other methods
						// copy startTime as it arrives.
						data.AddTime = API.formatTime(msg.creat_time);
						mWebContentsView.setWebContents(data);
					}
				}
			}, new VolleyErrorListener(mWebContentsView, "系统消息"));
			ZmVolley.request(request, mWebContentsView.getRequestTag());
		}
	}

	/**
	 * 获取活动详情
	 * 
	 * @param activityId
	 */
	public void getActivityInfo(String activityId) {
		if (mWebContentsView != null) {
			Map<String, String> params = API.getUserTokenMap();
			// The key here is "activityId", while getMoreSales sends its activity id under "id".
			params.put("activityId", activityId);
			ZmStringRequest request = new ZmStringRequest(API.getActivityInfo, params, new VolleyDatasListener<ActivityInfo>(mWebContentsView, "活动详情", ActivityInfo.class) {
				@Override
				public void onDatasResponse(List<ActivityInfo> result) {
					if (result != null && result.size() > 0) {
						ActivityInfo info = result.get(0);
						WebContents data = new WebContents();
						data.Title = info.activityName;
						data.Contents = info.activityContent;
						data.AddTime = info.startTime;
						mWebContentsView.setWebContents(data);
					}
				}
			}, new VolleyErrorListener(mWebContentsView, "活动详情"));
			ZmVolley.request(request, mWebContentsView.getRequestTag());
		}
	}
}
