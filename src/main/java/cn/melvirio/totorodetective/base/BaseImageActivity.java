/*
 * Lets a page take a photo or pick one from the gallery, then hands the result to getImageBitmap.
 * A three-item dialog starts either the camera, which writes to a cache file through a
 * FileProvider URI, or a gallery picker. onActivityResult turns the returned Uri into a path and a
 * downscaled Bitmap. Subclasses override one of the getImageBitmap overloads, and can save a
 * Bitmap back to a file with bitmapToFile.
 */
package cn.melvirio.totorodetective.base;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;

import com.anthonycr.grant.PermissionsResultAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选择图片的页面基类：拍照或相册选图后回调getImageBitmap
 */
public abstract class BaseImageActivity<P extends BasePresenter> extends BaseActivity<P> {

	/** 不能用203（CropImage的请求码） */
	private static final int REQUEST_CAMERA = 0x501;
	/**
	 * Must differ from REQUEST_CAMERA so onActivityResult can tell the two results apart.
	 */
	private static final int REQUEST_ALBUM = 0x502;
	/** 解码图片的最大边长 */
	private static final int MAX_SIZE = 1280;

	/** 拍照/相册选择框 */
	protected UploadDialog dialogUpload;
	/**
	 * Set only when the camera is launched, and read back in onActivityResult to find the photo.
	 */
	private File cameraFile;

	@Override
	public void initView() {
		super.initView();
		dialogUpload = new UploadDialog();
	}

	/**
	 * 选择头像的对话框：拍照、相册、取消
	 */
	protected class UploadDialog {

		private AlertDialog dialog;

		public void showDialog() {
			// Built once on first show, then reused.
			if (dialog == null) {
				dialog = new AlertDialog.Builder(mActivity)
						.setItems(new String[]{"拍照", "相册", "取消"}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface d, int which) {
								// Indices follow the item array: 0 camera, 1 album, 2 cancel.
								// Cancel only closes the dialog.
								switch (which) {
								case 0:
									openCamera();
									break;
								case 1:
									openAlbum();
									break;
								default:
									break;
								}
								d.dismiss();
							}
						}).create();
			}
			dialog.show();
		}

		public void dismissDialog() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	/** 拍照，照片保存到缓存目录 */
	private void openCamera() {
		requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {

			@Override
			public void onGranted() {
				// Uses the external cache when available, otherwise internal cache. The
				// millisecond timestamp gives each shot a new name, so earlier photos are not
				// overwritten.
				cameraFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
						"camera_" + System.currentTimeMillis() + ".jpg");
				// The authority must match the provider declared for this package: package name
				// plus ".fileprovider".
				Uri uri = FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", cameraFile);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// Lets the camera app write the photo through the content URI.
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// A failed launch shows a toast instead of crashing the page.
				try {
					startActivityForResult(intent, REQUEST_CAMERA);
				} catch (RuntimeException e) {
					AtyUtils.showShort(mActivity, "无法打开相机", false);
				}
			}

			@Override
			public void onDenied(String permission) {
				AtyUtils.showShort(mActivity, "请开启相机权限", false);
			}
		});
	}

	/** 从相册选择 */
	private void openAlbum() {
		// Tries the media picker first. If no app handles ACTION_PICK, it falls back to a generic
		// openable image chooser.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		try {
			startActivityForResult(intent, REQUEST_ALBUM);
		} catch (ActivityNotFoundException e) {
			Intent content = new Intent(Intent.ACTION_GET_CONTENT);
			content.setType("image/*");
			content.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(content, REQUEST_ALBUM);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so getImageBitmap runs only after a real pick
		// or shot.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			if (cameraFile != null && cameraFile.exists()) {
				// A file Uri is enough here because the file is read inside this app.
				Uri uri = Uri.fromFile(cameraFile);
				getImageBitmap(uri, cameraFile.getAbsolutePath(), uriToBitmap(uri));
			}
			break;
		case REQUEST_ALBUM:
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				// The path can be null when the provider exposes no DATA column. The bitmap is
				// still decoded from the Uri.
				getImageBitmap(uri, getImagePath(uri), uriToBitmap(uri));
			}
			break;
		}
	}

	/**
	 * 拍照或选图完成
	 */
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		getImageBitmap(imageBitmap);
	}

	/**
	 * 得到图片
	 */
	public void getImageBitmap(Bitmap imageBitmap) {
	}

	/** 图片的本地路径，取不到返回null */
	private String getImagePath(Uri uri) {
		// A file Uri already holds the path. Content Uris are resolved through the media store
		// below.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			// A query that throws is treated as "no path" rather than failing the pick.
			cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (RuntimeException e) {
			path = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Uri转Bitmap，大图按比例缩小
	 */
	protected Bitmap uriToBitmap(Uri uri) {
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the dimensions into options, without allocating pixels.
			options.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			// The first stream has been consumed, so it is closed and a new one is opened for the
			// real decode.
			in.close();
			// Doubles until both sides fit within MAX_SIZE. For 4000x3000: with 2 the sides are
			// 2000x1500, still too wide; with 4 they are 1000x750, so the image decodes at a
			// quarter size. If the bounds pass reads nothing, outWidth and outHeight stay 0 and
			// the size stays 1.
			int sampleSize = 1;
			while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
				sampleSize *= 2;
			}
			// Fresh options so inJustDecodeBounds is false and this pass returns real pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException | RuntimeException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Bitmap保存到缓存目录的文件
	 */
	protected File bitmapToFile(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Timestamped name in internal cache; each call creates a new file.
		File file = new File(getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Saved as JPEG at quality 90. An IOException returns null instead of the file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file;
		} catch (IOException e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
