// Stand-in for the maker's zm.http.volley library (not served by any registry): one app-wide Volley request queue.
package zm.http.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class ZmVolley {

	private static Context context;
	private static RequestQueue requestQueue;

	/**
	 * 在Application中初始化
	 */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		if (requestQueue != null) {
			// 重新初始化时换成新Context的队列
			requestQueue.stop();
		}
		// HttpURLConnection（HurlStack），不用已移除的HttpClient
		requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
				new BasicNetwork(new HurlStack()));
		requestQueue.start();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * 发起请求
	 */
	public static void request(Request<?> request, Object tag) {
		if (requestQueue == null) {
			throw new IllegalStateException("ZmVolley.init(Context) has not been called");
		}
		request.setTag(tag);
		requestQueue.add(request);
	}

	/**
	 * 取消该标记的所有请求
	 */
	public static void cancel(Object tag) {
		if (requestQueue != null && tag != null) {
			requestQueue.cancelAll(tag);
		}
	}
}
