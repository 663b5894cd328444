// Stand-in for the maker's cn.melvirio.wximageselector library (not served by any registry): grid of picked photos with an add cell.
package cn.melvirio.wximageselector.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import cn.melvirio.wximageselector.PhotoPickerActivity;

public class PhotoPickerGridView extends GridView {

	private final ArrayList<String> photoPaths = new ArrayList<String>();
	private final PhotoAdapter adapter = new PhotoAdapter();
	private boolean camera = false;
	private int max = 9;
	private boolean toBase64 = false;
	private DefaultPhotoPickerImageLoader imageLoader = new DefaultPhotoPickerImageLoader();

	public PhotoPickerGridView(Context context) {
		this(context, null);
	}

	public PhotoPickerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(4);
		int spacing = dp(8);
		setHorizontalSpacing(spacing);
		setVerticalSpacing(spacing);
		setStretchMode(STRETCH_COLUMN_WIDTH);
		setSelector(new GradientDrawable());
		setAdapter(adapter);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** 放在滚动布局里时展开全部行 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	public void setCamera(boolean camera) {
		this.camera = camera;
	}

	public void setMax(int max) {
		this.max = max;
		adapter.notifyDataSetChanged();
	}

	public void setToBase64(boolean toBase64) {
		this.toBase64 = toBase64;
	}

	public void setImageLoader(DefaultPhotoPickerImageLoader imageLoader) {
		this.imageLoader = imageLoader == null ? new DefaultPhotoPickerImageLoader() : imageLoader;
		adapter.notifyDataSetChanged();
	}

	public void addPhotos(ArrayList<String> paths) {
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			if (photoPaths.size() >= max) {
				break;
			}
			if (path != null && !photoPaths.contains(path)) {
				photoPaths.add(path);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** 已选图片路径（toBase64 时为图片的 Base64 文本） */
	public ArrayList<String> getPhotoPaths() {
		if (!toBase64) {
			return new ArrayList<String>(photoPaths);
		}
		ArrayList<String> list = new ArrayList<String>();
		for (String path : photoPaths) {
			try {
				File file = new File(path);
				byte[] bytes = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				try {
					int read = 0;
					while (read < bytes.length) {
						int n = in.read(bytes, read, bytes.length - read);
						if (n < 0) {
							break;
						}
						read += n;
					}
				} finally {
					in.close();
				}
				list.add(Base64.encodeToString(bytes, Base64.NO_WRAP));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public int getPhotoSize() {
		return photoPaths.size();
	}

	private Activity getActivity() {
		Context context = getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/** 打开图片选择页，结果由宿主 onActivityResult 的 "select_result" 取回 */
	private void openPicker() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, PhotoPickerActivity.class)
				.putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, camera)
				.putExtra(PhotoPickerActivity.EXTRA_SELECT_COUNT, max - photoPaths.size());
		activity.startActivityForResult(intent, imageLoader.getRequestCode());
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photoPaths.size() < max ? photoPaths.size() + 1 : photoPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return position < photoPaths.size() ? photoPaths.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			FrameLayout cell = new SquareLayout(context);
			if (position >= photoPaths.size()) {
				// 添加按钮
				TextView add = new TextView(context);
				add.setText("+");
				add.setGravity(Gravity.CENTER);
				add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
				add.setTextColor(0xFF999999);
				GradientDrawable bg = new GradientDrawable();
				bg.setStroke(dp(1), 0xFFCCCCCC);
				add.setBackground(bg);
				cell.addView(add, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openPicker();
					}
				});
				return cell;
			}
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageLoader.loadImage(photoPaths.get(position), image);
			// 删除按钮
			TextView delete = new TextView(context);
			delete.setText("×");
			delete.setGravity(Gravity.CENTER);
			delete.setTextColor(Color.WHITE);
			delete.setBackgroundColor(0x99000000);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.TOP | Gravity.RIGHT);
			cell.addView(delete, lp);
			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					photoPaths.remove(position);
					notifyDataSetChanged();
					imageLoader.deletePic();
				}
			});
			return cell;
		}
	}

	/** 宽高相等的格子 */
	private static class SquareLayout extends FrameLayout {

		SquareLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}

	/**
	 * 图片加载与回调，宿主可覆盖
	 */
	public static class DefaultPhotoPickerImageLoader {

		/** 默认按格子大小解码本地图片 */
		public void loadImage(String path, ImageView iv) {
			iv.setImageBitmap(PhotoPickerActivity.decodeThumbnail(path, 400));
		}

		/** 打开选择页的请求码 */
		public int getRequestCode() {
			return 1;
		}

		/** 删除一张图片后回调 */
		public void deletePic() {
		}
	}
}
