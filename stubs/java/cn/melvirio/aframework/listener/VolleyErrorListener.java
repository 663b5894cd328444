// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): Volley error listener that closes the loading dialog.
package cn.melvirio.aframework.listener;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.melvirio.aframework.view.IBaseView;
import zm.http.volley.ZmVolley;

public class VolleyErrorListener implements Response.ErrorListener {

	protected IBaseView view;
	protected String name;
	/** 网络错误时的提示，为空则不提示 */
	protected String failMsg;

	public VolleyErrorListener(IBaseView view, String name) {
		this(view, name, null);
	}

	public VolleyErrorListener(IBaseView view, String name, String failMsg) {
		this.view = view;
		this.name = name;
		this.failMsg = failMsg;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.w("Volley", name + " 请求失败：" + error);
		if (view != null) {
			view.dismissLoading();
		}
		showToast(view, failMsg);
	}

	/** 从View取Context，取不到时用ZmVolley初始化时的Context */
	static Context getContext(IBaseView view) {
		Context context = null;
		if (view instanceof Context) {
			context = (Context) view;
		} else if (view instanceof Fragment) {
			context = ((Fragment) view).getActivity();
		} else if (view instanceof Dialog) {
			context = ((Dialog) view).getContext();
		}
		return context != null ? context : ZmVolley.getContext();
	}

	static void showToast(IBaseView view, String msg) {
		Context context = getContext(view);
		if (context != null && !TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
