/*
 * Submits user feedback with images for an attached FeedBackView. addFeedBack shows a loading
 * message, posts the user id, the text and the images, and on success calls addFeedBackSuccess.
 * UploadImgPresenter's attach and detach run first.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.FeedBackView;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 意见反馈
 */
public class FeedBackPresenter extends UploadImgPresenter {

	private FeedBackView mFeedBackView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof FeedBackView) {
			mFeedBackView = (FeedBackView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mFeedBackView != null) {
			mFeedBackView = null;
		}
	}

	public void addFeedBack(String content, String pic) {
		// With no view attached the feedback is silently dropped.
		if (mFeedBackView != null) {
			mFeedBackView.showLoading("正在提交意见反馈...");
			Map<String, String> map = API.getUserTokenMap();
			map.put("userId", API.getUserId());
			map.put("content", content);// 内容
			// The images go as one string, unchanged, in whatever format the caller built.
			map.put("images", pic);// 图片
			ZmStringRequest request = new ZmStringRequest("https://api.totoro.example/jeesite/app/lcat/userSuggest/saveUserSug", map, new VolleySuccessListener(mFeedBackView,
					"提交意见反馈", 2) {

				@Override
				public void onSuccessResponse(String result) {
					mFeedBackView.addFeedBackSuccess();
				}
			}, new VolleyErrorListener(mFeedBackView, "提交意见反馈", "提交意见反馈失败，请稍后再试！"));
			ZmVolley.request(request, mFeedBackView.getRequestTag());
		}
	}

}
