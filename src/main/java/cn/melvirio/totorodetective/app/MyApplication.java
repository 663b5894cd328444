/*
 * Holds process-wide state in static fields: the application context, one shared image loader, the
 * last located city and coordinates, and the chosen city. onCreate fills the context and starts
 * the HTTP layer and loader once per process.
 */
package cn.melvirio.totorodetective.app;

import android.app.Application;
import android.content.Context;

import zm.http.volley.ZmVolley;
import zm.imageloader.ImageLoader;

public class MyApplication extends Application {

	public static Context appContext;
	public static ImageLoader imageLoader;

	// 定位信息
	public static String city = "";
	public static double latitude;
	public static double longitude;

	// 当前选择的城市
	public static String local_city_id;
	public static String local_city_name;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		ZmVolley.init(this);
		imageLoader = new ImageLoader(this);
	}
}
