// Stand-in for the maker's cn.melvirio.wximageselector library (not served by any registry): lists the phone's images and returns the ticked ones.
package cn.melvirio.wximageselector;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {

	/** 最多可选张数 */
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	/** 是否显示拍照 */
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	/** 返回的图片路径列表 */
	public static final String EXTRA_RESULT = "select_result";

	private static final int REQUEST_CAMERA = 100;
	private static final int PERMISSION_READ = 1;
	private static final int PERMISSION_CAMERA = 2;

	private final ArrayList<String> images = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private int max;
	private boolean showCamera;
	private Button btn_done;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		max = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
		showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(dp(12), dp(6), dp(12), dp(6));
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		btn_done = new Button(this);
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(selected);
			}
		});
		bar.addView(btn_done);
		root.addView(bar);

		ListView listView = new ListView(this);
		adapter = new ImageAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRowClick(position);
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		updateDone();

		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_READ);
		}
		loadImages();
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** 从 MediaStore 读取全部图片，新的在前 */
	private void loadImages() {
		images.clear();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists()) {
					images.add(path);
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void updateDone() {
		btn_done.setText("完成(" + selected.size() + "/" + max + ")");
	}

	private void onRowClick(int position) {
		if (showCamera && position == 0) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
			} else {
				openCamera();
			}
			return;
		}
		String path = images.get(showCamera ? position - 1 : position);
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= max) {
			Toast.makeText(this, "最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
		} else {
			selected.add(path);
		}
		updateDone();
		adapter.notifyDataSetChanged();
	}

	private void openCamera() {
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		if (requestCode == PERMISSION_READ && granted) {
			loadImages();
		} else if (requestCode == PERMISSION_CAMERA && granted) {
			openCamera();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照返回的缩略图存入缓存目录，与已选图片一起返回
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			if (bitmap == null) {
				return;
			}
			File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
				return;
			}
			ArrayList<String> result = new ArrayList<String>(selected);
			if (result.size() >= max && result.size() > 0) {
				result.remove(result.size() - 1);
			}
			result.add(file.getAbsolutePath());
			finishWith(result);
		}
	}

	private void finishWith(ArrayList<String> paths) {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, new ArrayList<String>(paths)));
		finish();
	}

	/** 按长边不超过 size 缩小解码本地图片，失败返回 null */
	public static Bitmap decodeThumbnail(String path, int size) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = new FileInputStream(path);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > size) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size() + (showCamera ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = new LinearLayout(PhotoPickerActivity.this);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(dp(12), dp(6), dp(12), dp(6));
			ImageView image = new ImageView(PhotoPickerActivity.this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(image, new LinearLayout.LayoutParams(dp(64), dp(64)));
			TextView name = new TextView(PhotoPickerActivity.this);
			name.setPadding(dp(12), 0, dp(12), 0);
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			if (showCamera && position == 0) {
				name.setText("拍照");
				return row;
			}
			String path = images.get(showCamera ? position - 1 : position);
			image.setImageBitmap(decodeThumbnail(path, dp(64)));
			name.setText(new File(path).getName());
			CheckBox check = new CheckBox(PhotoPickerActivity.this);
			check.setChecked(selected.contains(path));
			// 勾选由整行点击处理
			check.setClickable(false);
			check.setFocusable(false);
			row.addView(check);
			return row;
		}
	}
}
