// Stand-in for the Baidu location SDK (a device service, not available here): location request options.
package com.baidu.location;

public class LocationClientOption {

	private boolean isNeedAddress;

	/** 是否需要地址（城市） */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public boolean isNeedAddress() {
		return isNeedAddress;
	}
}
