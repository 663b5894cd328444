// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): Volley listener that parses the data list.
package cn.melvirio.aframework.listener;

import com.android.volley.Response;

import java.util.List;

import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * type：不传 不提示；2 失败时提示服务器消息；3 成功和失败都提示服务器消息
 */
public abstract class VolleyDatasListener<T> implements Response.Listener<String> {

	protected IBaseView view;
	protected String name;
	protected int type;
	protected Class<T> cls;

	public VolleyDatasListener(IBaseView view, String name, Class<T> cls) {
		this(view, name, 0, cls);
	}

	public VolleyDatasListener(IBaseView view, String name, int type, Class<T> cls) {
		this.view = view;
		this.name = name;
		this.type = type;
		this.cls = cls;
	}

	@Override
	public void onResponse(String response) {
		if (VolleySuccessListener.succeeded(view, name, type, response)) {
			onDatasResponse(JsonUtils.parseJson(response, cls));
		}
	}

	public abstract void onDatasResponse(List<T> datas);
}
