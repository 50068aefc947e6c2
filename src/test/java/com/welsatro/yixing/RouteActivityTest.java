package com.welsatro.yixing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.ui.RecognizerDialogListener;
import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.Overlay;
import com.welsatro.yixing.bean.LatLon;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;
import com.welsatro.yixing.ui.RouteActivity;
import com.welsatro.yixing.ui.YiXingApplication;
import com.welsatro.yixing.xml.BusRouteHandle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Route planning on RouteActivity, started from the main map. */
public class RouteActivityTest extends AppTestSupport {

	/** Bus route: both ends by keyword, picked from the candidates; the main map shows the route; the picks fill the history. */
	@Test
	public void busRouteByKeywordIsShownOnTheMapAndPicksFillTheHistory() throws Exception {
		MainActivity main = startMainScreen();
		YiXingApplication app = main.m_application;
		// The bus change button must open RouteActivity.
		ActivityController<RouteActivity> controller = openRoute(main, R.id.main_map_buschange_ib);
		RouteActivity route = controller.get();
		setText(route, R.id.route_org_et, "新街口");
		setText(route, R.id.route_des_et, "玄武湖");
		route.findViewById(R.id.route_search_ib).performClick();
		// The candidate pickers open one after the other: origin first, then destination.
		shadowOf(waitForTitled("请选择起点")).clickOnItem(1);
		shadowOf(waitForTitled("请选择终点")).clickOnItem(0);
		// The screen closes after the route request returns, so the test polls.
		waitFor("the route screen to close", route::isFinishing);
		// Result code 20 is what the main map treats as a shown route.
		assertEquals(20, shadowOf(route).getResultCode());
		assertEquals("新街口广场", app.orgPoi.mName);
		assertEquals("玄武湖公园", app.desPoi.mName);
		// The request must carry the coordinates of the picked candidates, not the typed words.
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("getBusBigCity")
				&& r.contains("orig=" + app.orgPoi.mStrlatlon + "&dest=" + app.desPoi.mStrlatlon)));
		// The route screen is torn down before its result is handed to the main map.
		controller.pause().stop().destroy();

		// The overlay count is read before the result is delivered.
		int overlays = main.main_map_mapview.getOverlays().size();
		shadowOf(main).receiveResult(controller.getIntent(), 20, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_map_include).getVisibility());
		assertEquals(overlays + 1, main.main_map_mapview.getOverlays().size());
		// The route overlay is one below the end, at the old last index, not appended last.
		Overlay added = main.main_map_mapview.getOverlays().get(overlays - 1);
		assertEquals("RouteOverlay", added.getClass().getSimpleName());
		LatLon start = app.getRouteLatLonList().getFirst();
		GeoPoint centre = main.main_map_mapview.getMapCenter();
		// The map centre is the first route point in micro-degrees, truncated, so 32.04 gives
		// 32040000.
		assertEquals((int) (start.lat * 1E6), centre.getLatitudeE6());
		assertEquals((int) (start.lon * 1E6), centre.getLongitudeE6());

		// the next visit lists both picks; a row fills the box last touched
		RouteActivity again = openRoute(main, R.id.main_map_back_route_ib).get();
		ListView history = (ListView) again.findViewById(R.id.route_history_lv);
		assertEquals(2, history.getAdapter().getCount());
		// Touching the destination box makes the history row fill the destination, even with the
		// origin's name.
		touch(again, R.id.route_des_et);
		history.getAdapter().getView(0, null, history).performClick();
		waitFor("the history pick", () -> "新街口广场".equals(text(again, R.id.route_des_et)));
		// The history item itself becomes the destination, not a copy.
		assertSame(history.getAdapter().getItem(0), app.desPoi);
		assertTrue(app.isRouteDesHavingResult);
	}

	/** Car route with the ends spoken into the boxes, swapped, then picked; the chosen route style reaches the server. */
	@Test
	public void carRouteFromSpokenSwappedEnds() throws Exception {
		MainActivity main = startMainScreen();
		YiXingApplication app = main.m_application;
		RouteActivity route = openRoute(main, R.id.main_map_back_route_ib).get();
		((Spinner) route.findViewById(R.id.route_traffic_type_spinner)).setSelection(1);
		waitFor("car chosen", () -> app.searchTrafficTypeIndex == 1);
		((Spinner) route.findViewById(R.id.route_type_spinner)).setSelection(1);
		waitFor("shortest route chosen", () -> app.searchDriveRouteStyle == 1);

		speak(route, R.id.route_org_speak_ib, "鼓楼");
		touch(route, R.id.route_des_et);
		speak(route, R.id.route_des_speak_ib, "中华门");
		assertEquals("鼓楼", text(route, R.id.route_org_et));
		assertEquals("中华门", text(route, R.id.route_des_et));
		// The swap exchanges the two boxes' text.
		route.findViewById(R.id.route_exchange_ib).performClick();
		assertEquals("中华门", text(route, R.id.route_org_et));
		assertEquals("鼓楼", text(route, R.id.route_des_et));

		route.findViewById(R.id.route_search_ib).performClick();
		shadowOf(waitForTitled("请选择起点")).clickOnItem(1);
		shadowOf(waitForTitled("请选择终点")).clickOnItem(0);
		waitFor("the route screen to close", route::isFinishing);
		assertEquals(20, shadowOf(route).getResultCode());
		// A car route sets havingRouteResult to 2, and a bus search without a route leaves it at
		// 0.
		assertEquals(2, app.havingRouteResult);
		assertEquals("中华门站", app.orgPoi.mName);
		assertEquals("鼓楼广场", app.desPoi.mName);
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("getDriveByLatLon")
				&& r.contains("orig=" + app.orgPoi.mStrlatlon + "&dest=" + app.desPoi.mStrlatlon) && r.contains("style=1")));
		assertFalse(app.getRouteLatLonList().isEmpty());
	}

	/** Missing ends are refused; an end without candidates stops the pickers; a bus route the server has not keeps the screen open. */
	@Test
	public void searchRefusesMissingOrUnknownEnds() throws Exception {
		MainActivity main = startMainScreen();
		YiXingApplication app = main.m_application;
		RouteActivity route = openRoute(main, R.id.main_map_buschange_ib).get();
		View search = route.findViewById(R.id.route_search_ib);
		// With both boxes empty, the origin is reported first.
		search.performClick();
		assertEquals("请输入起点名称", ShadowToast.getTextOfLatestToast());
		setText(route, R.id.route_org_et, "新街口");
		search.performClick();
		assertEquals("请输入终点名称", ShadowToast.getTextOfLatestToast());

		setText(route, R.id.route_des_et, "火星");
		search.performClick();
		// The origin picker still opens when the destination lookup found nothing.
		AlertDialog origins = waitForTitled("请选择起点");
		assertEquals("抱歉，未获取到终点信息！", ShadowToast.getTextOfLatestToast());
		shadowOf(origins).clickOnItem(0);
		waitFor("the origin picked", () -> app.isRouteOrgHavingResult);
		// After the origin pick no destination picker follows, because the destination had no
		// candidates.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("新街口站", text(route, R.id.route_org_et));

		// only the destination is looked up again; both ends lead to the same station, so no bus route
		setText(route, R.id.route_des_et, "新街口");
		search.performClick();
		shadowOf(waitForTitled("请选择终点")).clickOnItem(1);
		waitFor("the bus answer", () -> "抱歉，未获取到公交路线信息！".equals(ShadowToast.getTextOfLatestToast()));
		// With no bus route the screen stays open and no route is recorded.
		assertFalse(route.isFinishing());
		assertEquals(0, app.havingRouteResult);
	}

	private ActivityController<RouteActivity> openRoute(MainActivity main, int button) throws InterruptedException {
		main.findViewById(button).performClick();
		// Robolectric does not launch the started activity, so the intent is captured and built by
		// hand.
		Intent intent = waitForStartedActivity();
		assertEquals(RouteActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RouteActivity.class, intent).setup();
	}

	/** Types the words into the speech stand-in's dialog and hands them over. */
	private static void speak(Activity activity, int button, String words) throws InterruptedException {
		// The previous dialog is remembered, so waiting returns only the one this click opens.
		Dialog before = ShadowDialog.getLatestDialog();
		activity.findViewById(button).performClick();
		AlertDialog dialog = waitForDialog(before);
		((EditText) dialog.findViewById(android.R.id.edit)).setText(words);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is idled so the result callbacks reach the text box before the caller
		// checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The test polls until the latest dialog is showing with this title; String.valueOf turns a
	 * null title into "null", which never matches.
	 */
	private static AlertDialog waitForTitled(String title) throws InterruptedException {
		waitFor(title, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void touch(Activity activity, int id) {
		// A single ACTION_DOWN is enough to mark the box as last touched; no UP is sent.
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static void setText(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** An origin picker left with back is built anew for the next search, listing its candidates. */
	@Test
	public void pickerLeftWithBackListsTheNextSearch() throws Exception {
		RouteActivity route = openRoute(startMainScreen(), R.id.main_map_buschange_ib).get();
		setText(route, R.id.route_org_et, "新街口");
		setText(route, R.id.route_des_et, "玄武湖");
		route.findViewById(R.id.route_search_ib).performClick();
		// Back dismisses the picker without a pick, and the next search must build a fresh one.
		waitForTitled("请选择起点").onBackPressed();
		setText(route, R.id.route_org_et, "中华门");
		route.findViewById(R.id.route_search_ib).performClick();
		AlertDialog origins = waitForTitled("请选择起点");
		// Picker items are maps, and poiName holds the candidate's name.
		assertEquals("{poiName=中华门停车场}", origins.getListView().getAdapter().getItem(0).toString());
	}

	/** Spoken words fill the box of the microphone tapped and are looked up again; a cancelled session keeps the box. */
	@Test
	public void spokenWordsFillTheMicrophonesBoxAndAreLookedUpAgain() throws Exception {
		MainActivity main = startMainScreen();
		YiXingApplication app = main.m_application;
		RouteActivity route = openRoute(main, R.id.main_map_buschange_ib).get();
		setText(route, R.id.route_org_et, "新街口");
		setText(route, R.id.route_des_et, "火星");
		route.findViewById(R.id.route_search_ib).performClick();
		shadowOf(waitForTitled("请选择起点")).clickOnItem(0);
		assertTrue(app.isRouteOrgHavingResult);
		// The origin box was touched last, but the destination microphone still fills the
		// destination box.
		touch(route, R.id.route_org_et);
		speak(route, R.id.route_des_speak_ib, "玄武湖");
		assertEquals("新街口站", text(route, R.id.route_org_et));
		assertEquals("玄武湖", text(route, R.id.route_des_et));
		speak(route, R.id.route_org_speak_ib, "中华门");
		assertEquals("中华门", text(route, R.id.route_org_et));
		// Speaking into the origin box drops its earlier pick.
		assertFalse(app.isRouteOrgHavingResult);

		setText(route, R.id.route_org_et, "鼓楼");
		Dialog before = ShadowDialog.getLatestDialog();
		route.findViewById(R.id.route_org_speak_ib).performClick();
		// Cancelling the speech dialog must leave the typed text in place.
		waitForDialog(before).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("鼓楼", text(route, R.id.route_org_et));
	}

	/** A sentence recognised in several batches, the last one empty, is written whole. */
	@Test
	public void sentenceRecognisedInSeveralBatchesIsWrittenWhole() throws Exception {
		RouteActivity route = openRoute(startMainScreen(), R.id.main_map_buschange_ib).get();
		// The listener is read by its private field name, so renaming the field breaks this test.
		Field field = RouteActivity.class.getDeclaredField("recoListener");
		field.setAccessible(true);
		RecognizerDialogListener listener = (RecognizerDialogListener) field.get(route);
		listener.onResults(new ArrayList<>(Arrays.asList(new RecognizerResult("新街"), new RecognizerResult("口"))), false);
		listener.onResults(new ArrayList<>(Arrays.asList(new RecognizerResult("广场"))), false);
		// The last batch is empty and flagged final; the text appears once onEnd runs, joined in
		// arrival order.
		listener.onResults(new ArrayList<RecognizerResult>(), true);
		listener.onEnd(null);
		assertEquals("新街口广场", text(route, R.id.route_org_et));
	}

	/** Swapping after the picked destination was edited moves the typed words, not the old pick, to the origin. */
	@Test
	public void swapAfterEditingThePickedDestinationMovesTheTypedWords() throws Exception {
		RouteActivity route = openRoute(startMainScreen(), R.id.main_map_buschange_ib).get();
		View search = route.findViewById(R.id.route_search_ib);
		setText(route, R.id.route_org_et, "新街口");
		setText(route, R.id.route_des_et, "火星");
		search.performClick();
		shadowOf(waitForTitled("请选择起点")).clickOnItem(0);
		setText(route, R.id.route_des_et, "新街口");
		search.performClick();
		// The destination pick is followed by an edit, so the swap must take the box's current
		// text.
		shadowOf(waitForTitled("请选择终点")).clickOnItem(1);
		waitFor("the bus answer", () -> "抱歉，未获取到公交路线信息！".equals(ShadowToast.getTextOfLatestToast()));
		setText(route, R.id.route_des_et, "玄武湖");
		route.findViewById(R.id.route_exchange_ib).performClick();
		assertEquals("玄武湖", text(route, R.id.route_org_et));
		assertEquals("新街口站", text(route, R.id.route_des_et));
	}

	/** The bus sort and the car style chosen are still chosen when the screen opens again. */
	@Test
	public void chosenSortAndStyleStayWhenTheScreenOpensAgain() throws Exception {
		MainActivity main = startMainScreen();
		YiXingApplication app = main.m_application;
		RouteActivity route = openRoute(main, R.id.main_map_buschange_ib).get();
		((Spinner) route.findViewById(R.id.route_type_spinner)).setSelection(1);
		waitFor("fewer changes chosen", () -> app.searchBusSortIndex == 1);
		// Leaving with back keeps the chosen sort on the application object for the next visit.
		route.findViewById(R.id.title_back_ib).performClick();
		route = openRoute(main, R.id.main_map_buschange_ib).get();
		// The looper is idled so the restored spinner position is applied before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, app.searchBusSortIndex);
		assertEquals(1, ((Spinner) route.findViewById(R.id.route_type_spinner)).getSelectedItemPosition());

		((Spinner) route.findViewById(R.id.route_traffic_type_spinner)).setSelection(1);
		waitFor("car chosen", () -> app.searchTrafficTypeIndex == 1);
		((Spinner) route.findViewById(R.id.route_type_spinner)).setSelection(3);
		waitFor("fewest tolls chosen", () -> app.searchDriveRouteStyle == 3);
		route.findViewById(R.id.title_back_ib).performClick();
		route = openRoute(main, R.id.main_map_buschange_ib).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, app.searchDriveRouteStyle);
		assertEquals(3, ((Spinner) route.findViewById(R.id.route_type_spinner)).getSelectedItemPosition());
	}

	/** A long walk, which the parser hands on in several pieces, keeps each of its points once. */
	@Test
	public void longWalkKeepsEachPointOnce() throws Exception {
		StringBuilder walk = new StringBuilder();
		// There are 1000 identical points of 21 characters each, so 21000 characters of text that
		// SAX may deliver in several characters() calls.
		for (int i = 0; i < 1000; i++)
			walk.append("118.780000,32.040000;");
		BusRouteHandle handler = new BusRouteHandle();
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader("<buses><item><walkroutes><routes>" + walk + "</routes></walkroutes></item></buses>")));
		// Equal points are all kept, and the trailing ";" adds no empty point, so the count is
		// exactly 1000.
		assertEquals(1000, handler.getmBusBigCity().walkroutes.get(0).size());
	}
}
