// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): Volley listener for plain success/failure answers.
package cn.melvirio.aframework.listener;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;

import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * type：不传 不提示；2 失败时提示服务器消息；3 成功和失败都提示服务器消息
 */
public abstract class VolleySuccessListener implements Response.Listener<String> {

	protected IBaseView view;
	protected String name;
	protected int type;

	public VolleySuccessListener(IBaseView view, String name) {
		this(view, name, 0);
	}

	public VolleySuccessListener(IBaseView view, String name, int type) {
		this.view = view;
		this.name = name;
		this.type = type;
	}

	@Override
	public void onResponse(String response) {
		if (succeeded(view, name, type, response)) {
			onSuccessResponse(JsonUtils.getDataString(response));
		}
	}

	/**
	 * 关闭加载框，按type提示服务器消息，返回是否成功
	 */
	static boolean succeeded(IBaseView view, String name, int type, String response) {
		if (view != null) {
			view.dismissLoading();
		}
		String msg = JsonUtils.getMsg(response);
		if (JsonUtils.filterJson(response)) {
			if (type == 3) {
				VolleyErrorListener.showToast(view, msg);
			}
			return true;
		}
		Log.w("Volley", name + " 失败：" + response);
		if (type == 2 || type == 3) {
			VolleyErrorListener.showToast(view, TextUtils.isEmpty(msg) ? name + "失败" : msg);
		}
		return false;
	}

	/** 成功时回调，result为返回的data（文本） */
	public abstract void onSuccessResponse(String result);
}
