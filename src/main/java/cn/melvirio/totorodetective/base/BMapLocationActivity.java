/*
 * Starts location tracking when the page's views are built. It copies each fix that carries a city
 * into the shared MyApplication fields, then gives subclasses the raw fix plus a map-ready
 * MyLocationData through onLocationSuccess. The client lives from initView until onDestroy, which
 * stops it.
 */
package cn.melvirio.totorodetective.base;

import android.text.TextUtils;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.totorodetective.app.MyApplication;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;

/**
 * 百度定位：定位成功后保存城市和经纬度，再回调onLocationSuccess
 */
public abstract class BMapLocationActivity<P extends BasePresenter> extends BaseActivity<P> {

	protected LocationClient mLocationClient;

	@Override
	public void initView() {
		super.initView();
		// Uses the application context, so the client does not hold a reference to this activity.
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);// 需要城市
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDAbstractLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// 没有城市的定位结果不回调（城市用来匹配服务器的城市列表）
				if (location == null || TextUtils.isEmpty(location.getCity())) {
					return;
				}
				MyApplication.city = location.getCity();
				MyApplication.latitude = location.getLatitude();
				MyApplication.longitude = location.getLongitude();
				// Built from the same fix: the radius becomes accuracy and the direction becomes
				// heading, so subclasses get both forms of one reading.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(location.getDirection())
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				onLocationSuccess(location, locData);
			}
		});
		mLocationClient.start();
	}

	/**
	 * 定位成功
	 */
	public abstract void onLocationSuccess(BDLocation location, MyLocationData locData);

	@Override
	protected void onDestroy() {
		// The null check covers a page destroyed before initView ran, when no client was created.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
}
