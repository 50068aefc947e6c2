package com.welsatro.yixing;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.Overlay;
import com.welsatro.traffic.view.TrafficMapView;
import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;
import com.welsatro.yixing.ui.TrafficPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map page of the main screen. */
public class MainMapPageTest extends AppTestSupport {

	@Test
	public void markersFollowTheZoomAndATappedMarkersTipPlaysIt() throws Exception {
		final MainActivity main = startMainScreen();
		TrafficMapView map = showMap(main);
		List<Overlay> layers = map.getOverlays();
		assertEquals(8, map.getZoomLevel());
		assertTrue(layers.contains(main.m_otOnline_small));
		assertEquals(5, main.m_otOnline_small.size());
		main.m_mapController.setZoom(11);
		assertTrue(layers.contains(main.m_otOnline_middle));
		assertFalse(layers.contains(main.m_otOnline_small));
		main.m_mapController.setZoom(16);
		assertTrue(layers.contains(main.m_otOnline_lagre));
		assertFalse(layers.contains(main.m_otOnline_middle));

		MonitoryPointBean camera = camera(main, "中山路大行宫");
		GeoPoint at = new GeoPoint((int) Math.round(camera.lat * 1E6), (int) Math.round(camera.lon * 1E6));
		main.m_mapController.animateTo(at);
		Point p = map.getProjection().toPixels(at, null);
		tap(map, p.x, p.y - 10);
		assertEquals(105, main.m_curMonPoint.id);
		assertEquals(1, main.m_tipOverlay.size());
		assertEquals("中山路大行宫", main.m_tipOverlay.getItem(0).getTitle());

		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		Rect icon = (Rect) field(main.m_tipOverlay, "mRouteIconRect");
		tap(map, icon.centerX(), icon.centerY());
		Intent play = waitForStartedActivity();
		assertEquals(TrafficPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("中山路大行宫", main.m_application.m_curMonPoint.name);
	}

	@Test
	public void searchByTypedOrSpokenNameMovesTheMapToThePickedCamera() throws Exception {
		final MainActivity main = startMainScreen();
		TrafficMapView map = showMap(main);
		EditText search = main.main_map_search_et;
		search.setText("  ");
		main.findViewById(R.id.main_map_search_ib).performClick();
		assertEquals("温馨提示:请输入关键字进行搜索!", ShadowToast.getTextOfLatestToast());
		search.setText("长江大桥");
		main.findViewById(R.id.main_map_search_ib).performClick();
		assertEquals("温馨提示:根据'长江大桥'未搜索到监控点!", ShadowToast.getTextOfLatestToast());

		search.setText("鸡鸣寺");
		main.findViewById(R.id.main_map_search_ib).performClick();
		AlertDialog results = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("北京东路鸡鸣寺"), items(results));
		results.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog point = waitForDialog(results);
		assertEquals("北京东路鸡鸣寺", shadowOf(point).getMessage().toString());
		assertCentredOn(map, 32.0586, 118.7985);
		assertEquals(13, map.getZoomLevel());
		point.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(TrafficPlayer.class.getName(), waitForStartedActivity().getComponent().getClassName());
		assertEquals("北京东路鸡鸣寺", main.m_application.m_curMonPoint.name);

		main.findViewById(R.id.main_map_speak_ib).performClick();
		AlertDialog speech = waitForDialog(point);
		((EditText) speech.findViewById(android.R.id.edit)).setText("中山路");
		speech.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("中山路", search.getText().toString());
		results = waitForDialog(speech);
		assertEquals(Arrays.asList("中山路新街口", "中山路大行宫"), items(results));
		ListView list = results.getListView();
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		results.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForDialog(results); // the camera's dialog again (Robolectric prepares a managed dialog only once)
		assertEquals("中山路大行宫", main.m_curMonPoint.name);
		assertCentredOn(map, 32.0445, 118.7891);
	}

	@Test
	public void myPositionTrafficLayerLongPressAndLayerButton() throws Exception {
		final MainActivity main = startMainScreen();
		final TrafficMapView map = showMap(main);
		main.findViewById(R.id.main_map_mysite_ib).performClick();
		assertEquals("抱歉暂未获取到您的位置！", ShadowToast.getTextOfLatestToast());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(32.05);
		fix.setLongitude(118.78);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		waitFor("my converted position", () -> main.cur_user_latlon.lat > 0);
		main.findViewById(R.id.main_map_mysite_ib).performClick();
		assertCentredOn(map, 32.05 + 0.0021, 118.78 + 0.0048);
		assertEquals(main.mySite_OverItem.getItem(0).getPoint().toString(), map.getMapCenter().toString());

		View traffic = main.findViewById(R.id.main_map_lukuang_ib);
		traffic.performClick();
		assertTrue(main.is_lukuang_open);
		assertTrue((Boolean) field(map, "traffic"));
		assertEquals(R.drawable.lukuanged, shadowOf(traffic.getBackground()).getCreatedFromResId());
		traffic.performClick();
		assertFalse(main.is_lukuang_open);
		assertFalse((Boolean) field(map, "traffic"));
		assertEquals(R.drawable.lukuang, shadowOf(traffic.getBackground()).getCreatedFromResId());

		int x = map.getWidth() / 3, y = map.getHeight() / 3;
		GeoPoint picked = map.getProjection().fromPixels(x, y);
		long down = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(picked.getLatitudeE6() / 1E6, main.m_selectPoint.lat, 1E-6);
		assertEquals(picked.getLongitudeE6() / 1E6, main.m_selectPoint.lon, 1E-6);
		assertEquals(picked.toString(), main.ot_long_cur.getItem(0).getPoint().toString());

		main.findViewById(R.id.main_map_ceng_ib).performClick();
		assertEquals("抱歉该功能暂未开放！", ShadowToast.getTextOfLatestToast());
	}

	/** Slides the menu to its second cell, the map, and waits until the map has its size. */
	private static TrafficMapView showMap(final MainActivity main) throws InterruptedException {
		View menu = main.findViewById(R.id.main_menu_slipbutton);
		float x = main.m_mapWidth * 3 / 8f;
		long now = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_map_include).getVisibility());
		final TrafficMapView map = main.main_map_mapview;
		waitFor("the map laid out", () -> map.getWidth() > 0 && map.getHeight() > 0);
		return map;
	}

	private static void tap(View map, int x, int y) {
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void assertCentredOn(TrafficMapView map, double lat, double lon) {
		assertEquals(lat, map.getMapCenter().getLatitudeE6() / 1E6, 1E-5);
		assertEquals(lon, map.getMapCenter().getLongitudeE6() / 1E6, 1E-5);
	}

	private static MonitoryPointBean camera(MainActivity main, String name) {
		for (MonitoryPointBean point : main.mon_point_list)
			if (name.equals(point.name)) return point;
		throw new AssertionError(name);
	}

	private static List<String> items(AlertDialog dialog) {
		CharSequence[] items = shadowOf(dialog).getItems();
		String[] names = new String[items.length];
		for (int i = 0; i < items.length; i++) names[i] = items[i].toString();
		return Arrays.asList(names);
	}

	/** A field of the owner's class or of one it extends. */
	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				if (type.getSuperclass() == null) throw e;
			}
		}
	}

	@Test
	public void aPressThatIsCancelledPicksNoPoint() throws Exception {
		MainActivity main = startMainScreen();
		TrafficMapView map = showMap(main);
		long down = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_CANCEL, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(main.m_selectPoint);
		assertEquals(0, main.ot_long_cur.size());
	}

	@Test
	public void searchAgainAfterCancelOpensThePreselectedFirstCamera() throws Exception {
		MainActivity main = startMainScreen();
		showMap(main);
		main.main_map_search_et.setText("中山路");
		main.findViewById(R.id.main_map_search_ib).performClick();
		AlertDialog results = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = results.getListView();
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		results.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.main_map_search_et.setText("鸡鸣寺");
		main.findViewById(R.id.main_map_search_ib).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京东路鸡鸣寺", main.m_curMonPoint.name);
	}
}
