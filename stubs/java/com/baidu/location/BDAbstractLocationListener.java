// Stand-in for the Baidu location SDK (a device service, not available here): receiver of location fixes.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

	public abstract void onReceiveLocation(BDLocation location);
}
