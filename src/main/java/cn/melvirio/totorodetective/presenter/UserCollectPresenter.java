/*
 * Deletes favourites on the server and, on success, posts one GoodsEvent per affected goods id on
 * the event bus. It then tells the UserCollectView the deletion succeeded. Requests are skipped
 * until a UserCollectView has been attached.
 */
package cn.melvirio.totorodetective.presenter;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.event.GoodsEvent;
import cn.melvirio.totorodetective.net.API;
import cn.melvirio.totorodetective.view.UserCollectView;

import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class UserCollectPresenter extends BasePresenter {

	private UserCollectView mUserCollectView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof UserCollectView) {
			mUserCollectView = (UserCollectView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mUserCollectView != null) {
			mUserCollectView = null;
		}
	}

	/**
	 * 删除收藏
	 * 
	 * @param ids
	 *            收藏ID
	 * @param goodsIds
	 *            商品ID，以逗号分隔
	 */
	public void deleteCollection(final String ids, final String goodsIds) {
		// Only ids go to the server as collectId. goodsIds is never sent; it is used after success
		// to announce which goods changed.
		if (mUserCollectView != null) {
			mUserCollectView.showLoading("正在删除收藏...");
			Map<String, String> params = API.getUserTokenMap();
			params.put("collectId", ids);
			ZmVolley.request(new ZmStringRequest("https://app.example/jeesite/app/lcat/user/editCollect", params,
					new VolleySuccessListener(mUserCollectView, "删除收藏", 3) {

				@Override
				public void onSuccessResponse(String response) {
					// For example "12,15,20" gives three events. An empty goodsIds still gives one
					// event with an empty id, because split returns a one-element array.
					String[] goodsIdArray = goodsIds.split(",");
					for (int i = 0; i < goodsIdArray.length; i++) {
						BusProvider.getInstance().post(new GoodsEvent(3, goodsIdArray[i], ""));
					}
					// The view is notified only after every event has been posted.
					mUserCollectView.deleteCollectionSuccess();
				}
			}, new VolleyErrorListener(mUserCollectView, "删除收藏", "删除收藏失败，请稍后再试！")), mUserCollectView.getRequestTag());
		}
	}

}
