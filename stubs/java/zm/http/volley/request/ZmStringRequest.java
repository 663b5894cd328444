// Stand-in for the maker's zm.http.volley library (not served by any registry): form POST request with a text answer.
package zm.http.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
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

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, ZmStringRequest.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		// 不缓存
		return Response.success(parsed, null);
	}

	/**
	 * Content-Type里的charset，没有则UTF-8（Volley的HttpHeaderParser要用HttpClient的类）
	 */
	static String parseCharset(Map<String, String> headers) {
		String contentType = null;
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
					contentType = entry.getValue();
				}
			}
		}
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				String[] pair = param.trim().split("=");
				if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
					return pair[1].trim();
				}
			}
		}
		return "UTF-8";
	}
}
