package com.welsatro.yixing;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsavan.mliveplayer.media.WelsaTroPlayer;
import com.welsatro.traffic.sqlite.CollectMonitoryPointDB;
import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;
import com.welsatro.yixing.ui.TrafficPlayer;
import com.welsatro.yixing.ui.YiXingApplication;
import com.welsatro.yixing.util.SystemSettingUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a camera in TrafficPlayer. */
public class TrafficPlayerTest extends AppTestSupport {
	private static final String MAINTENANCE = "摄像头正在维护中,请稍候...";

	@Test
	public void cameraFromTheCountyListPlaysAndIsCollectedSharedShownFullScreenAndLeft() throws Exception {
		final MainActivity main = startMainScreen();
		tapCamera(main, 0, 0);
		final TrafficPlayer player = openPlayer();
		assertEquals("中山路新街口", text(player.findViewById(R.id.player_top_layout).findViewById(R.id.title_name_tv)));
		waitFor("the click reported", () -> server.recordedActions().toString().contains("ActionId=0&UseDataCount=101"));
		assertStream(player, "rtsp://127.0.0.1:8554/live/101?StreamingType=2&channel=1", 320, 240);

		player.findViewById(R.id.player_collect_ib).performClick();
		AlertDialog collected = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("成功将'中山路新街口'加入到<我的收藏>!", shadowOf(collected).getMessage().toString());
		collected.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CollectMonitoryPointDB db = new CollectMonitoryPointDB(player);
		db.open();
		assertNotNull(db.getMonitoryPointBeanById(101));
		db.close();
		assertTrue(new File(SystemSettingUtil.collect_filepath, "101-1.jpg").length() > 0);
		player.findViewById(R.id.player_collect_ib).performClick();
		AlertDialog already = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("'中山路新街口'已经被加入到<我的收藏>!", shadowOf(already).getMessage().toString());
		already.onBackPressed(); // closed with the back key this time
		assertFalse(already.isShowing());

		player.findViewById(R.id.player_fx_ib).performClick();
		Intent share = waitForStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String message = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(message, message.contains("(中山路新街口)") && message.endsWith(main.m_loginResult.downloadadd));

		player.findViewById(R.id.player_fullscreen_ib).performClick();
		assertEquals(View.GONE, player.findViewById(R.id.player_top_layout).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.player_menu_layout).getVisibility());
		long now = SystemClock.uptimeMillis();
		player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertEquals(View.VISIBLE, player.findViewById(R.id.player_top_layout).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.player_menu_layout).getVisibility());

		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("the player closed", player::isFinishing);
		assertEquals(10, shadowOf(player).getResultCode());
		shadowOf(main).receiveResult(player.getIntent(), 10, shadowOf(player).getResultIntent());
		assertEquals("中山路新街口", main.collect_mon_point_list.get(0).name);
	}

	@Test
	public void recommendedCamerasPlayAtTheResolutionTheirAddressAsksFor() throws Exception {
		MainActivity main = startMainScreen();
		ListView recommended = main.video_recommend_lv;
		int[][] rows = { { 1, 320, 240 }, { 2, 176, 144 }, { 3, 352, 288 } };
		String[] names = { "中山路新街口", "北京东路鸡鸣寺", "中山路大行宫" };
		String[] streams = { "rtsp://127.0.0.1:8554/live/101?StreamingType=2&channel=1",
				"rtsp://127.0.0.1:8554/live/102?StreamingType=1&channel=1", "rtsp://127.0.0.1:8554/live/105?channel=3" };
		for (int i = 0; i < rows.length; i++) {
			int row = rows[i][0];
			recommended.performItemClick(recommended.getAdapter().getView(row, null, recommended), row, row);
			TrafficPlayer player = openPlayer();
			assertEquals(names[i], text(player.findViewById(R.id.player_top_layout).findViewById(R.id.title_name_tv)));
			assertStream(player, streams[i], rows[i][1], rows[i][2]);
		}
	}

	@Test
	public void offlineCameraOrOneWithoutStreamGivesTheMaintenanceMessage() throws Exception {
		MainActivity main = startMainScreen();
		ExpandableListAdapter counties = main.video_expand_lv.getExpandableListAdapter();
		assertFalse(counties.getChildView(1, 0, false, null, main.video_expand_lv).isEnabled());
		int toasts = ShadowToast.shownToastCount();
		tapCamera(main, 1, 0); // 中山北路山西路, offline
		waitFor("the message", () -> ShadowToast.shownToastCount() == toasts + 1);
		assertEquals(MAINTENANCE, ShadowToast.getTextOfLatestToast());
		tapCamera(main, 2, 0); // 中华门, no stream address
		waitFor("the message", () -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals(MAINTENANCE, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Taps a camera's name in the county list. */
	private static void tapCamera(MainActivity main, int county, int camera) {
		main.video_expand_lv.getExpandableListAdapter().getChildView(county, camera, false, null, main.video_expand_lv)
				.findViewById(R.id.list_point_name_tv).performClick();
	}

	private static TrafficPlayer openPlayer() throws InterruptedException {
		Intent intent = waitForStartedActivity();
		assertEquals(TrafficPlayer.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TrafficPlayer.class, intent).setup().get();
	}

	/** The player handed the stream address to the live player at the frame size it chose, and the first frame came. */
	private static void assertStream(final TrafficPlayer player, String rtsp, int width, int height) throws Exception {
		assertEquals(rtsp, field(field(player, "livePlayer"), "rtspAddress"));
		assertEquals(width + "x" + height, field(player, "width") + "x" + field(player, "height"));
		waitFor("the first frame", () -> player.findViewById(R.id.player_fullscreen_ib).isEnabled());
		assertEquals(View.GONE, player.playeralert_textview.getVisibility());
	}

	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void fullScreenRedrawsTheWholeFullScreenArea() throws Exception {
		tapCamera(startMainScreen(), 0, 0);
		final TrafficPlayer player = openPlayer();
		waitFor("the first frame", () -> player.findViewById(R.id.player_fullscreen_ib).isEnabled());
		player.findViewById(R.id.player_fullscreen_ib).performClick();
		final List<Rect> locked = new CopyOnWriteArrayList<Rect>();
		Field holder = WelsaTroPlayer.class.getDeclaredField("mSurfaceHolder");
		holder.setAccessible(true);
		holder.set(field(player, "junzeplayer"), new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				locked.add(dirty == null ? new Rect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE) : dirty);
				return null;
			}
		});
		waitFor("a frame drawn full screen", () -> !locked.isEmpty());
		Rect full = new Rect(0, 0, (Integer) field(player, "fullwidth"), (Integer) field(player, "fullheight"));
		assertTrue(locked.get(0) + " holds " + full, locked.get(0).contains(full));
	}

	/** A player with no camera to play (as the system restores it in a new process) gives the maintenance message and closes on its button. */
	@Test
	public void playerWithoutAStreamClosesWhenTheMaintenanceMessageIsConfirmed() throws Exception {
		((YiXingApplication) RuntimeEnvironment.getApplication()).m_curMonPoint = null;
		TrafficPlayer player = Robolectric.buildActivity(TrafficPlayer.class).setup().get();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(MAINTENANCE, shadowOf(error).getMessage().toString());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the player closed", player::isFinishing);
		assertEquals(10, shadowOf(player).getResultCode());
	}

	/** A player destroyed without the exit path (a rotation, the system) stops its timer and its stream. */
	@Test
	public void playerDestroyedWithoutTheExitPathStopsItsTimerAndItsStream() throws Exception {
		MonitoryPointBean camera = new MonitoryPointBean();
		camera.rtsp = "rtsp://127.0.0.1:8554/live/101?StreamingType=2&channel=1";
		for (MonitoryPointBean point : new MonitoryPointBean[] { null, camera }) {
			((YiXingApplication) RuntimeEnvironment.getApplication()).m_curMonPoint = point;
			ActivityController<TrafficPlayer> controller = Robolectric.buildActivity(TrafficPlayer.class).setup();
			Object live = field(controller.get(), "livePlayer");
			controller.pause().stop().destroy();
			Thread.sleep(500); // the timer ticks every 200 ms
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("the stream is stopped", live == null || field(live, "rtspAddress") == null);
		}
	}
}
