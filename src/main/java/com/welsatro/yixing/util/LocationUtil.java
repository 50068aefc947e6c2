package com.welsatro.yixing.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.welsatro.yixing.service.LocationService;

/**
 * GPS定位：向系统的LocationManager注册监听，每次定位结果交给LocationService.updateLocation
 */
public class LocationUtil {

	private final String TAG = "LocationUtil";
	/** 两次定位之间的最短时间(毫秒)和最短距离(米) */
	private final long MIN_TIME = 5000;
	private final float MIN_DISTANCE = 5;

	private LocationService m_service;
	private LocationManager m_locationManager;

	public LocationUtil(LocationService service) {
		m_service = service;
		// The service supplies the context for the system service lookup.
		m_locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Asks for GPS fixes. Registering again with the same listener only renews the request, so a
	 * second call does not add a second listener.
	 */
	public void registerLocationListener() {
		Log.v(TAG, "注册GPS定位监听");
		// Needs location permission. Updates are delivered on the calling thread's Looper, so call
		// this from a thread that has one.
		m_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, m_locationListener);
	}

	/** 注销GPS定位监听，之后不再有定位结果交给服务 */
	public void unregisterLocationListener() {
		m_locationManager.removeUpdates(m_locationListener);
	}

	/**
	 * A single listener instance, so removeUpdates removes exactly what was registered.
	 */
	private LocationListener m_locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// 把定位结果交给定位服务处理
			m_service.updateLocation(location);
		}

		// Status and provider changes are ignored: with GPS off, updates simply stop and the
		// service is not told.
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};
}
