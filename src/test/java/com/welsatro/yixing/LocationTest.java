package com.welsatro.yixing;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.mapbar.android.maps.GeoPoint;
import com.welsatro.service.lbs.LocationServiceBeiDuo;
import com.welsatro.yixing.service.LocationService;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.YiXingApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fixes from GPS (LocationService) and from the LBS SDK (LocationServiceBeiDuo) move the main map's position. */
public class LocationTest extends AppTestSupport {

	private static Location fix(String provider, double lon, double lat) {
		Location l = new Location(provider);
		l.setLongitude(lon);
		l.setLatitude(lat);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	private static ShadowLocationManager locations() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	private static List<String> postlocations(List<String> actions) {
		List<String> posts = new ArrayList<String>();
		for (String a : actions) if (a.startsWith("postlocation ")) posts.add(a);
		return posts;
	}

	@Test
	public void fixesMoveTheMainMapPosition() throws Exception {
		final MainActivity main = startMainScreen(); // starts LocationService
		YiXingApplication app = (YiXingApplication) main.getApplication();

		Location gps = fix(LocationManager.GPS_PROVIDER, 118.7830, 32.0418);
		gps.setBearing(100);
		locations().simulateLocation(gps);
		// converted to the phone map by the server (GPS offset 0.0048, 0.0021) and announced with 10011
		waitFor("the converted position on the map", () -> Math.abs(main.cur_user_latlon.lon - 118.7878) < 1e-6);
		assertEquals(32.0439, app.cur_gps_translater_LatLon.lat, 1e-6);
		assertEquals(2, app.m_bear_flag); // east
		GeoPoint marker = main.mySite_OverItem.getItem(0).getPoint();
		assertEquals(32043900, marker.getLatitudeE6(), 1);
		List<String> posts = postlocations(server.recordedActions());
		assertEquals(1, posts.size());
		assertTrue(posts.get(0), posts.get(0).contains("Userlon=118.7878&Userlat=32.0439"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		locations().simulateLocation(fix(LocationManager.GPS_PROVIDER, 118.7985, 32.0586));
		waitFor("the next position", () -> Math.abs(main.cur_user_latlon.lon - 118.8033) < 1e-6);
		assertEquals("only the first fix is reported", 1, postlocations(server.recordedActions()).size());

		// the LBS SDK's fixes (network provider) are already on the phone map: taken as they come
		ServiceController<LocationServiceBeiDuo> lbs = Robolectric.buildService(LocationServiceBeiDuo.class).create();
		try {
			locations().simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 120.6220, 31.3106));
			waitFor("the LBS position on the map", () -> Math.abs(main.cur_user_latlon.lon - 120.6220) < 1e-6);
			assertEquals(31.3106, main.cur_user_latlon.lat, 1e-6);
			assertEquals(1, main.mySite_OverItem.size());
		} finally {
			lbs.destroy();
		}
	}

	@Test
	public void stoppedGpsServiceTakesNoMoreFixes() throws Exception {
		YiXingApplication app = (YiXingApplication) RuntimeEnvironment.getApplication();
		ServiceController<LocationService> gps = Robolectric.buildService(LocationService.class).create();
		locations().simulateLocation(fix(LocationManager.GPS_PROVIDER, 120.3085, 31.5627));
		waitFor("the converted position", () -> app.cur_gps_translater_LatLon != null);
		gps.destroy();
		app.cur_gps_translater_LatLon = null;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		locations().simulateLocation(fix(LocationManager.GPS_PROVIDER, 120.3000, 31.5800));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(app.cur_gps_translater_LatLon);
		assertTrue(locations().getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
	}
}
