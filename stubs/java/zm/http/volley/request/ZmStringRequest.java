// Stand-in for the maker's zm.http.volley library (not served by any registry): form POST request with a text answer.
package zm.http.volley.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ZmStringRequest extends StringRequest {

	private final Map<String, String> params = new HashMap<String, String>();

	public ZmStringRequest(String url, Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
		if (params != null) {
			// Volley不接受null值，null按空字符串发送
			for (Map.Entry<String, String> entry : params.entrySet()) {
				this.params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}
}
