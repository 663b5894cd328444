/*
 * Starts turn-by-turn driving navigation in one of two installed map apps, addressing each by
 * package name. Callers check installation with the have methods first. The destination comes in
 * Baidu coordinates and is converted before going to the second app.
 */
package cn.melvirio.totorodetective.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

/**
 * 调用第三方地图导航（百度、高德）
 */
public class MapUtils {

	private static final String BAIDU_MAP = "com.baidu.BaiduMap";
	private static final String GAODE_MAP = "com.autonavi.minimap";

	public static boolean haveBaiduMap(Context context) {
		return isInstalled(context, BAIDU_MAP);
	}

	public static boolean haveGaodeMap(Context context) {
		return isInstalled(context, GAODE_MAP);
	}

	/**
	 * 百度地图导航到终点（百度坐标）
	 */
	public static void openBaiduMap(Context context, LatLng ptEnd, String address) {
		// The address is URI-encoded so spaces and non-ASCII names survive. coord_type says the
		// coordinates are Baidu's own.
		String uri = "baidumap://map/direction?destination=latlng:" + ptEnd.latitude + "," + ptEnd.longitude
				+ "|name:" + Uri.encode(address) + "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName();
		// setPackage sends the intent only to that app. If it is not installed, startActivity
		// throws, so haveBaiduMap must be checked first.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(BAIDU_MAP));
	}

	/**
	 * 高德地图导航到终点（百度坐标先转为高德坐标）
	 */
	public static void openGaodeMap(Context context, LatLng ptEnd, String address) {
		// BD-09 -> GCJ-02
		double x = ptEnd.longitude - 0.0065, y = ptEnd.latitude - 0.006;
		// Polar form of the offset point: the radius and angle are adjusted, then turned back into
		// latitude (sin) and longitude (cos) in the URI below.
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
		String uri = "androidamap://route?sourceApplication=" + context.getPackageName() + "&dlat=" + z * Math.sin(theta)
				+ "&dlon=" + z * Math.cos(theta) + "&dname=" + Uri.encode(address) + "&dev=0&t=0";
		// Limited to this package as well, so haveGaodeMap must be checked before calling.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(GAODE_MAP));
	}

	/**
	 * Looks up the package: found means installed, and NameNotFoundException means not installed.
	 */
	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
