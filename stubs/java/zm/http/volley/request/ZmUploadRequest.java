// Stand-in for the maker's zm.http.volley library (not served by any registry): multipart/form-data file upload request.
package zm.http.volley.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZmUploadRequest extends StringRequest {

	private final String boundary = "----ZmUpload" + System.currentTimeMillis();
	private final String fileKey;
	private final List<File> files = new ArrayList<File>();
	private final Map<String, String> params;

	public ZmUploadRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
			String fileKey, File file, Map<String, String> params) {
		super(Method.POST, url, listener, errorListener);
		this.fileKey = fileKey;
		if (file != null) {
			files.add(file);
		}
		this.params = params;
		setShouldCache(false);
		setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	public ZmUploadRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
			String fileKey, List<File> files, Map<String, String> params) {
		this(url, errorListener, listener, fileKey, (File) null, params);
		if (files != null) {
			this.files.addAll(files);
		}
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					write(out, "--" + boundary + "\r\n");
					write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
					write(out, (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
				}
			}
			for (File file : files) {
				String type = URLConnection.guessContentTypeFromName(file.getName());
				write(out, "--" + boundary + "\r\n");
				write(out, "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"\r\n");
				write(out, "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				write(out, "\r\n");
			}
			write(out, "--" + boundary + "--\r\n");
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read upload file", e);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}
