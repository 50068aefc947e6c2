package com.welsatro.yixing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.service.TrafficDownLoadImage;
import com.welsatro.yixing.service.TrafficHttpUrlUtil;
import com.welsatro.yixing.service.YiXingService;
import com.welsatro.yixing.ui.YiXingApplication;
import com.welsatro.yixing.util.SystemSettingUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** YiXingService answers each request code on the caller's action after storing its result on the application. */
public class YiXingServiceTest extends AppTestSupport {
	private static final String ACTION = "com.welsatro.yixing.test";
	private final List<Integer> answers = Collections.synchronizedList(new ArrayList<Integer>());
	private YiXingApplication app;
	private TrafficHttpUrlUtil util;

	/** Starts the service by its action from a screen, as LoginActivity does, and listens on the test action. */
	@Before
	public void startService() {
		app = (YiXingApplication) RuntimeEnvironment.getApplication();
		util = app.getM_traffic_http_util();
		util.onSetIntType(0); // as LoginActivity does for the network it finds (the server setting is read here)
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				answers.add(intent.getIntExtra("what", 0));
			}
		}, new IntentFilter(ACTION));
		Activity screen = Robolectric.buildActivity(Activity.class).create().get();
		screen.startService(new Intent("com.welsatro.yixing.service"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Broadcasts the code as the screens do and waits for the service's answer. */
	private void ask(final int code) throws InterruptedException {
		answers.clear();
		app.sendBroadcast(new Intent("com.welsatro.yixing.service").putExtra("what", code).putExtra("receiver_action", ACTION));
		waitFor("answer " + code, () -> answers.contains(code));
	}

	@Test
	public void answersEachCodeWithItsStoredResult() throws Exception {
		util.set_GetLoginResult_Params(null, null, "460001234567890", "860001234567890", "1.1");
		ask(10001);
		assertEquals(0, app.getM_loginResult().loginstatue);
		assertEquals(3, app.getM_loginResult().cityinfos.size());
		assertEquals("南京", app.getM_loginResult().cityinfos.get(0).cityname); // most cameras first

		ask(10015);
		assertEquals("人民路察院场", app.recommendVideo.videoList.get(0).name); // most hits first

		util.set_GetMonitoryPointList_Params(3, 0, "2", null);
		ask(10005);
		assertEquals(3, app.getM_mon_pointlist().size());

		util.set_GetEverCounty_Params(null, 2);
		ask(10006); // counties of the city with the cameras just loaded grouped into them
		assertEquals(2, app.getM_gequxian_list().size());
		assertEquals("姑苏区", app.getM_gequxian_list().get(0).name);
		assertEquals(2, app.getM_gequxian_list().get(0).videos.size());
		assertEquals(203, app.getM_gequxian_list().get(1).videos.get(0).id);

		util.set_GetRoadInCountyList_Params(null, 1, 101);
		ask(10007);
		assertEquals(2, app.getM_roadincount_list().size());

		ask(10008); // weather of the city set for 10007
		assertEquals(3, app.getM_weatherlist().size());
		assertEquals("晴转多云", app.getM_weatherlist().get(0).details);

		util.set_GetPoiPointListGZIP(null, 1, 0, "1");
		ask(10009);
		assertEquals(2, app.getM_park_list().size());

		util.setPoiNameByKeyword("新街口", "玄武湖", "南京", "0", 2);
		ask(10013);
		assertEquals(2, app.getM_startLocationList().size());
		assertEquals("玄武湖公园", app.getM_destLocationList().get(0).mName);

		util.setDriverLineByLatLon("118.7775,32.0350", "118.7895,32.0660", 480, 800, 0);
		ask(10014);
		assertEquals(9, app.getM_driveLineInfo().routeLatLonList.size());

		util.setGetBusChangeInfo("南京", "118.7775,32.0350", "118.7895,32.0660", 480, 800, 0, "0");
		ask(10016);
		assertEquals("游1路", app.getM_busRouteCityInfo().line);

		util.setGetTransLatLon("118.7775,32.0350;118.7895,32.0660");
		ask(10017);
		assertEquals(2, app.getRouteLatLonList().size());
		assertEquals(118.7840, app.getRouteLatLonList().get(0).lon, 1e-6); // web offset added

		util.setGetInverseGeocoding("120.6200,31.3100");
		ask(10018);
		assertEquals("苏州", app.inverseGeoCoding.townName);
		assertEquals("姑苏区", app.inverseGeoCoding.villageName);

		ask(10021);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("10021 answered once", Collections.singletonList(10021), new ArrayList<Integer>(answers));

		util.set_onGetActionSendBeanGZIP("1001", 0, "101", "13800000000");
		ask(4444); // exit: the user's actions are reported, then the service stops and the process ends
		assertTrue(server.recordedActions().contains("actionsendidentify Userid=1001&ActionId=0&UseDataCount=101&PhoneNumber=13800000000"));
		waitFor("the process ended", () -> ShadowProcess.wasKilled(android.os.Process.myPid())); // des_other runs after the answer
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			assertFalse(w.getIntentFilter().hasAction("com.welsatro.yixing.service"));
		}
	}

	@Test
	public void advertsAskedForThenTheirPicturesSaved() throws Exception {
		util.set_GetAdidentifyInfo(null, 0, "320M480");
		ask(10003); // the adverts, then 10002 downloads their pictures
		assertEquals(2, app.getM_adidentifyinfo().adlist.size());
		final String[] names = { "ad1_1_320M480.png", "ad1_2_320M480.png", "ad2_1_320M480.png", "ad2_2_320M480.png" };
		waitFor("the saved pictures", () -> {
			for (String name : names) {
				Bitmap picture = BitmapFactory.decodeFile(new File(SystemSettingUtil.AD_FILEPATH, name).getPath());
				if (picture == null || picture.getWidth() != 320 || picture.getHeight() != (name.contains("_2_") ? 80 : 480)) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void unparseableAnswerStoresNull() throws Exception {
		util.set_GetMonitoryPointList_Params(3, 0, "1", null);
		ask(10005);
		LinkedList<MonitoryPointBean> old = app.getM_mon_pointlist();
		assertEquals(5, old.size());

		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", exchange -> {
			byte[] body = "<html><body>系统维护中</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		page.start();
		try {
			System.setProperty("yixing.server", "127.0.0.1:" + page.getAddress().getPort());
			util.onSetIntType(0);
			ask(10005);
			assertNull(app.getM_mon_pointlist());
			assertTrue("the old list emptied in place", old.isEmpty());
		} finally {
			page.stop(0);
			System.setProperty("yixing.server", "127.0.0.1:" + server.getPort());
		}
	}

	@Test
	public void requestReceiverTakesOnlyTheAppsBroadcasts() throws Exception {
		String permission = "com.welsatro.yixing.permission.REQUEST";
		int found = 0;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.getIntentFilter().hasAction("com.welsatro.yixing.service")) {
				assertEquals(permission, w.broadcastPermission);
				found++;
			}
		}
		assertEquals(1, found);
		assertEquals(PermissionInfo.PROTECTION_SIGNATURE, app.getPackageManager().getPermissionInfo(permission, 0).getProtection());
	}

	@Test
	public void registrationLeavesNoIdentifiersInTheLog() throws Exception {
		util.set_onRegistUser_Params("13800000000", "460001234567890", "860001234567890", null, 0, 0, null, null, 0, "4.0", "b", "m", 480, 800, "6543");
		ask(10010);
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("460001234567890"));
		}
	}

	@Test
	public void stoppedServiceEndsItsWorkerAndReceiver() throws Exception {
		Intent request = new Intent("com.welsatro.yixing.service");
		int receivers = shadowOf(app).getReceiversForIntent(request).size();
		ServiceController<YiXingService> service = Robolectric.buildService(YiXingService.class).create().startCommand(0, 1);
		Thread worker = service.get().m_traffic_http_thread;
		service.destroy();
		assertEquals(receivers, shadowOf(app).getReceiversForIntent(request).size());
		waitFor("the worker ended", () -> !worker.isAlive());
	}

	@Test
	public void pictureMissedByAFailedDownloadIsFetchedNextTime() throws Exception {
		TrafficDownLoadImage download = new TrafficDownLoadImage();
		String dir = app.getCacheDir().getPath(), picture = server.getBaseUrl() + "ad/ad1_1_320M480.png";
		String name = download.onGetFileNameByUrl(picture);
		download.downLoadBimtap("http://127.0.0.1:1/IGO/ad/ad1_1_320M480.png", name, dir); // nothing answers there
		download.downLoadBimtap(picture, name, dir);
		assertEquals(320, BitmapFactory.decodeFile(dir + name).getWidth());
	}

	/** The server's answers indented (whitespace between the tags) give the same results. */
	@Test
	public void indentedAnswersGiveTheSameResults() throws Exception {
		server.setIndented(true);
		util.set_GetLoginResult_Params(null, null, "460001234567890", "860001234567890", "1.1");
		ask(10001);
		assertEquals("南京", app.getM_loginResult().cityinfos.get(0).cityname);
		util.set_GetMonitoryPointList_Params(3, 0, "2", null);
		ask(10005);
		util.set_GetEverCounty_Params(null, 2);
		ask(10006);
		assertEquals(203, app.getM_gequxian_list().get(1).videos.get(0).id);
		util.set_GetRoadInCountyList_Params(null, 1, 101);
		ask(10007);
		assertEquals(2, app.getM_roadincount_list().size());
		ask(10008);
		assertEquals("晴转多云", app.getM_weatherlist().get(0).details);
		util.set_GetPoiPointListGZIP(null, 1, 0, "1");
		ask(10009);
		assertEquals(2, app.getM_park_list().size());
		util.setPoiNameByKeyword("新街口", "玄武湖", "南京", "0", 2);
		ask(10013);
		assertEquals("玄武湖公园", app.getM_destLocationList().get(0).mName);
		util.setDriverLineByLatLon("118.7775,32.0350", "118.7895,32.0660", 480, 800, 0);
		ask(10014);
		assertTrue(app.getM_driveLineInfo().distance > 0 && app.getM_driveLineInfo().mapInfo.centerLon > 0);
		assertTrue(app.getM_driveLineInfo().routeList.get(0).strguide.startsWith("从起点"));
		util.setGetBusChangeInfo("南京", "118.7775,32.0350", "118.7895,32.0660", 480, 800, 0, "0");
		ask(10016);
		assertEquals(0.2, app.getM_busRouteCityInfo().busrate, 1e-9);
		assertTrue(app.getM_busRouteCityInfo().walkroutes.get(0).get(0).lon > 0);
		util.set_onRegistUser_Params("13912345678", null, null, null, 0, 0, null, null, 0, null, null, null, 0, 0, "4321");
		ask(10010);
		assertEquals("13912345678", server.registeredUsers().get(app.m_systemSettingInfo.userId));
		util.set_onGetActionSendBeanGZIP("1001", 0, "101", "13800000000");
		assertEquals(1, util.onGetActionSendBeanGZIP().statue);
		util.set_GetAdidentifyInfo(null, 0, "320M480");
		assertEquals(2, util.onGetAdidentifyInfo().adlist.size());
	}
}
