package com.welsatro.yixing.util;

import android.location.Location;

/**
 * 定位更新的接收者，LocationUtil把每次定位结果交给它
 */
public interface LocationObservable {

	/**定位更新回调*/
	public void updateLocation(Location location);
}
