// Stand-in for the Baidu location SDK (a device service, not available here): delivers one fix read from system properties.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位设备的替身：start()后在主线程回调一次定位结果。
 * 城市和坐标来自系统属性 stub.location.city（默认“深圳市”）、stub.location.latitude（默认22.543）、
 * stub.location.longitude（默认114.058）。
 */
public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {

		@Override
		public void run() {
			if (!started) {
				return;
			}
			// Unlike the Baidu SDK, which reads the device's position, each start() delivers one
			// fix built from system properties with a fixed 40 m radius.
			BDLocation location = new BDLocation();
			location.setLatitude(Double.parseDouble(System.getProperty("stub.location.latitude", "22.543")));
			location.setLongitude(Double.parseDouble(System.getProperty("stub.location.longitude", "114.058")));
			location.setRadius(40f);
			if (option.isNeedAddress()) {
				location.setCity(System.getProperty("stub.location.city", "深圳市"));
			}
			for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		// 替身不需要Context
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDAbstractLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void start() {
		started = true;
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}
}
