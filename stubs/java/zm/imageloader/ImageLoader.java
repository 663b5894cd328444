// Stand-in for the maker's zm.imageloader library (not served by any registry): loads images from http(s) URLs or local files into ImageViews.
package zm.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLoader {

	private Context context;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});
	// 每个ImageView最后一次请求的地址，复用的View只显示最后一次请求的图片
	private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	public ImageLoader(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void loadImage(String url, ImageView imageView) {
		loadImage(url, imageView, 0, null);
	}

	public void loadImage(String url, ImageView imageView, int placeholderRes) {
		loadImage(url, imageView, placeholderRes, null);
	}

	/**
	 * 先显示占位图，加载成功后显示图片并回调listener
	 */
	public void loadImage(final String url, final ImageView imageView, int placeholderRes, final LoadingBitmapListener listener) {
		if (imageView == null) {
			return;
		}
		if (placeholderRes != 0) {
			imageView.setImageResource(placeholderRes);
		}
		synchronized (requests) {
			requests.put(imageView, url);
		}
		// 地址为空，或拼接了null的地址（如"http://host" + null）
		if (TextUtils.isEmpty(url) || url.endsWith("null")) {
			if (listener != null) {
				listener.loadingBitmapFailed();
			}
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						String last;
						synchronized (requests) {
							last = requests.get(imageView);
						}
						if (bitmap != null && TextUtils.equals(last, url)) {
							imageView.setImageBitmap(bitmap);
						}
						if (listener != null) {
							if (bitmap != null) {
								listener.loadingBitmapSuccess(bitmap);
							} else {
								listener.loadingBitmapFailed();
							}
						}
					}
				});
			}
		});
	}

	private Bitmap decode(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
			return BitmapFactory.decodeFile(path);
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
