// Stand-in for the LBS SDK's LocationManagerProxy: there is no LBS server, so every provider
// asked for is served by Android's own network location provider, whose fixes go on to the
// listener (and status 0 to the status listener).
package com.peptalk.client.lbs.android;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private static final int STATUS_SUCCESS = 0;
	private static final int STATUS_NETWORK_UNREACHABLE = -3;

	private static LocationManagerProxy instance;

	private final LocationManager locationManager;
	private final Map<LocationListener, LocationListener> forwarders = new HashMap<LocationListener, LocationListener>();
	private LbsStatusListener statusListener;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** key binds the application to the LBS server, which is not here, so it is not checked. */
	public static synchronized LocationManagerProxy getInstance(Context context, String key) {
		if (instance == null) {
			instance = new LocationManagerProxy(context.getApplicationContext());
		}
		return instance;
	}

	public void setLbsStatusListener(LbsStatusListener listener) {
		statusListener = listener;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final LocationListener listener) {
		removeUpdates(listener);
		LocationListener forwarder = new LocationListener() {
			public void onLocationChanged(Location location) {
				status(STATUS_SUCCESS);
				listener.onLocationChanged(location);
			}

			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			public void onProviderDisabled(String p) {
				status(STATUS_NETWORK_UNREACHABLE);
				listener.onProviderDisabled(p);
			}
		};
		forwarders.put(listener, forwarder);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, forwarder);
	}

	public void removeUpdates(LocationListener listener) {
		LocationListener forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
		}
	}

	/** Stops every update still asked for; the next getInstance makes a new proxy. */
	public void destroy() {
		for (LocationListener forwarder : forwarders.values()) {
			locationManager.removeUpdates(forwarder);
		}
		forwarders.clear();
		statusListener = null;
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private void status(int code) {
		if (statusListener != null) {
			statusListener.onLbsStatusCodeChanged(code);
		}
	}
}
