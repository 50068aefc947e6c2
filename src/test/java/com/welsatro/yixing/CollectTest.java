package com.welsatro.yixing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsatro.traffic.sqlite.CollectMonitoryPointDB;
import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;
import com.welsatro.yixing.ui.TrafficPlayer;
import com.welsatro.yixing.util.SystemSettingUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collecting cameras from the lists and the collect page of the main screen. */
public class CollectTest extends AppTestSupport {

	/** The collect button of a list row stores the camera with a snapshot; the collect page shows it; a second tap stores nothing. */
	@Test
	public void collectButtonStoresTheCameraWithASnapshotForTheCollectPage() throws Exception {
		MainActivity main = startMainScreen();
		collect(main, 0, 1);
		assertEquals("成功将'北京东路鸡鸣寺'加入到<我的收藏>!", ShadowToast.getTextOfLatestToast());
		LinkedList<MonitoryPointBean> stored = stored(main);
		assertEquals(1, stored.size());
		assertEquals(102, stored.get(0).id);
		assertEquals("rtsp://127.0.0.1:8554/live/102?StreamingType=1&channel=1", stored.get(0).rtsp);
		// The snapshot file is named by imagepath under collect_filepath and must not be empty.
		assertTrue(new File(SystemSettingUtil.collect_filepath, stored.get(0).imagepath).length() > 0);

		GridView page = (GridView) main.findViewById(R.id.collect_video_gridview);
		assertEquals(1, page.getAdapter().getCount());
		View cell = page.getAdapter().getView(0, null, page);
		assertEquals("北京东路鸡鸣寺", ((TextView) cell.findViewById(R.id.grid_city_name_tv)).getText().toString());
		assertTrue(((ImageView) cell.findViewById(R.id.grid_city_pic_iv)).getDrawable() instanceof BitmapDrawable);

		// A second tap only changes the message: the database and the page are unchanged.
		collect(main, 0, 1);
		assertEquals("'北京东路鸡鸣寺'已经被加入到<我的收藏>!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, stored(main).size());
		assertEquals(1, page.getAdapter().getCount());
	}

	/** Opening a collected camera asks a new user to register, then offers delete or play (leaving the player renews its snapshot). */
	@Test
	public void openingACollectedCameraOffersDeleteOrPlay() throws Exception {
		MainActivity main = startMainScreen();
		// Camera 0 has id 101 and camera 1 has id 102, so page index 1 is 北京东路鸡鸣寺.
		collect(main, 0, 0);
		collect(main, 0, 1);
		GridView page = (GridView) main.findViewById(R.id.collect_video_gridview);
		// A new user's first open goes to the register screen instead of the dialog.
		open(page, 1);
		MorePageTest.register(main, waitForStartedActivity());

		// Kept so that waitForDialog waits for a dialog newer than this one.
		Dialog before = ShadowDialog.getLatestDialog();
		open(page, 1);
		AlertDialog offer = waitForDialog(before);
		assertEquals("北京东路鸡鸣寺", shadowOf(offer).getMessage().toString());
		// The negative button deletes.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已将'北京东路鸡鸣寺'从<我的收藏>中删除!", ShadowToast.getTextOfLatestToast());
		LinkedList<MonitoryPointBean> left = stored(main);
		assertEquals(1, left.size());
		assertEquals(101, left.get(0).id);
		assertEquals(1, page.getAdapter().getCount());

		// the same dialog again (Robolectric prepares it only once, so its text is not read here): play
		open(page, 0);
		// The dialog object is reused, so showing it again is checked on offer itself.
		assertTrue(offer.isShowing());
		File snapshot = new File(SystemSettingUtil.collect_filepath, left.get(0).imagepath);
		// Read before playing so the renewal can be detected by comparing bytes.
		byte[] first = Files.readAllBytes(snapshot.toPath());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent play = waitForStartedActivity();
		assertEquals(TrafficPlayer.class.getName(), play.getComponent().getClassName());
		// The current camera is set before the player starts, and it carries the collect row's id.
		assertEquals(101, main.m_application.m_curMonPoint.id);
		assertEquals(left.get(0).collectmonitorypointId, main.m_application.m_curMonPoint.collectmonitorypointId);
		final TrafficPlayer player = Robolectric.buildActivity(TrafficPlayer.class, play).setup().get();
		// The fullscreen button is enabled only once the first frame has shown.
		waitFor("the first frame", () -> player.findViewById(R.id.player_fullscreen_ib).isEnabled());
		// Leaving the player is what renews the snapshot.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("the player closed", player::isFinishing);
		assertFalse("the snapshot is renewed from the video", Arrays.equals(first, Files.readAllBytes(snapshot.toPath())));
	}

	/** Taps the collect button of a camera in the county list. */
	private static void collect(MainActivity main, int county, int camera) {
		// Builds a fresh row from the adapter, with a null convertView, and clicks its collect
		// button.
		main.video_expand_lv.getExpandableListAdapter().getChildView(county, camera, false, null, main.video_expand_lv)
				.findViewById(R.id.list_point_collect_ib).performClick();
		// Runs the posted main-looper work, such as the toast and the page refresh, before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a picture on the collect page. */
	private static void open(GridView page, int index) {
		page.getAdapter().getView(index, null, page).findViewById(R.id.grid_city_pic_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static LinkedList<MonitoryPointBean> stored(MainActivity main) {
		// open() returns the database; it is closed right after the read.
		CollectMonitoryPointDB db = new CollectMonitoryPointDB(main).open();
		LinkedList<MonitoryPointBean> all = db.getAllMonitoryPointBean();
		db.close();
		return all;
	}
}
