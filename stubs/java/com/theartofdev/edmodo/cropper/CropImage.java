// Stand-in for Android-Image-Cropper 2.7 (com.theartofdev.edmodo.cropper, not served by any registry): starts the crop activity and reads its result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class CropImage {

	public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
	public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

	static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
	static final String CROP_IMAGE_EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
	static final String CROP_IMAGE_EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
	static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

	private CropImage() {
	}

	public static ActivityBuilder activity(Uri uri) {
		return new ActivityBuilder(uri);
	}

	/** 取消时 data 为 null，返回 null */
	public static ActivityResult getActivityResult(Intent data) {
		return data != null ? data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
	}

	public static final class ActivityBuilder {

		private final Uri mSource;
		private int aspectX;
		private int aspectY;

		private ActivityBuilder(Uri source) {
			mSource = source;
		}

		/** 固定裁剪比例 */
		public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
			aspectX = aspectRatioX;
			aspectY = aspectRatioY;
			return this;
		}

		/**
		 * Only the source and aspect ratio go into the intent in this stub; the library's builder
		 * carries many more crop options, and its setAspectRatio also locks that ratio on the crop
		 * screen.
		 */
		public void start(Activity activity) {
			Intent intent = new Intent(activity, CropImageActivity.class)
					.putExtra(CROP_IMAGE_EXTRA_SOURCE, mSource)
					.putExtra(CROP_IMAGE_EXTRA_ASPECT_X, aspectX)
					.putExtra(CROP_IMAGE_EXTRA_ASPECT_Y, aspectY);
			activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	public static final class ActivityResult implements Parcelable {

		private final Uri mUri;
		private final Exception mError;

		ActivityResult(Uri uri, Exception error) {
			mUri = uri;
			mError = error;
		}

		/** 裁剪后图片的 uri */
		public Uri getUri() {
			return mUri;
		}

		public Exception getError() {
			return mError;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(mUri, flags);
			dest.writeSerializable(mError);
		}

		public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
			@Override
			public ActivityResult createFromParcel(Parcel in) {
				return new ActivityResult(in.readParcelable(Uri.class.getClassLoader()), (Exception) in.readSerializable());
			}

			@Override
			public ActivityResult[] newArray(int size) {
				return new ActivityResult[size];
			}
		};
	}
}
