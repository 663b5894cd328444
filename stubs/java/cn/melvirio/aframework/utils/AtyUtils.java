// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): static helpers for screens (toast, text, sizes, version, cache, formats).
package cn.melvirio.aframework.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.melvirio.aframework.activity.AfActivity;

public class AtyUtils {

	/**
	 * 弹出短提示，center为true时居中显示
	 */
	public static void showShort(Context context, CharSequence text, boolean center) {
		if (context == null) {
			return;
		}
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		if (center) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/**
	 * 保留两位小数（保留末尾的0）
	 */
	public static String get2Point(double number) {
		return new BigDecimal(Double.toString(number)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 两位数补0，如1 -> "01"
	 */
	public static String formatInt(int number) {
		return number >= 0 && number < 10 ? "0" + number : String.valueOf(number);
	}

	/**
	 * 手机号中间四位显示为*
	 */
	public static String formatMobile(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			return "";
		}
		if (mobile.length() < 11) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	public static String getText(TextView textView) {
		if (textView == null || textView.getText() == null) {
			return "";
		}
		return textView.getText().toString().trim();
	}

	public static boolean isTextEmpty(TextView textView) {
		return TextUtils.isEmpty(getText(textView));
	}

	/**
	 * 把text中每一对key之间的内容（包括key）设为color
	 */
	public static CharSequence matcherSearchKey(int color, String text, String key) {
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
			return text;
		}
		SpannableString ss = new SpannableString(text);
		Matcher matcher = Pattern.compile(Pattern.quote(key) + ".*?" + Pattern.quote(key)).matcher(text);
		while (matcher.find()) {
			ss.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 状态栏高度（px）
	 */
	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(context, 24);
	}

	/**
	 * 沉浸式状态栏：给view的顶部加上状态栏的高度
	 */
	public static void setPaddingTop(Context context, View view) {
		if (view == null) {
			return;
		}
		int statusHeight = getStatusHeight(context);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null && lp.height > 0) {
			lp.height += statusHeight;
			view.setLayoutParams(lp);
		}
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusHeight, view.getPaddingRight(),
				view.getPaddingBottom());
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 拨打电话
	 */
	public static void callPhone(AfActivity activity, String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showShort(activity, "无法拨打电话", false);
		}
	}

	/**
	 * 用浏览器打开网址
	 */
	public static void openBrowser(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showShort(context, "没有可用的浏览器", false);
		}
	}

	/**
	 * 缓存大小（内部缓存和外部缓存）
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/**
	 * 清除全部缓存
	 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	// 删除目录里的内容，保留目录本身
	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteDir(f);
			}
			f.delete();
		}
	}

	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(Double.toString(kiloByte)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(Double.toString(megaByte)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(Double.toString(gigaByte)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
	}

	/**
	 * 设置TabLayout指示器左右的间距（dp）
	 */
	public static void setTabLayoutIndicator(TabLayout tabLayout, int leftDip, int rightDip) {
		if (tabLayout == null || tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof LinearLayout)) {
			return;
		}
		// TabLayout唯一的子View是放置各个Tab的LinearLayout
		LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
		int left = dip2px(tabLayout.getContext(), leftDip);
		int right = dip2px(tabLayout.getContext(), rightDip);
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			View child = tabStrip.getChildAt(i);
			child.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.leftMargin = left;
			params.rightMargin = right;
			child.setLayoutParams(params);
			child.invalidate();
		}
	}
}
