package com.welsatro.yixing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.welsatro.yixing.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The back key on the main screen asks, then reports to the server, stops the service and closes the screen. */
public class ExitTest extends AppTestSupport {

	private static List<Thread> serviceWorkers() {
		List<Thread> workers = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().endsWith("YiXingService$TrafficHttpThread") && thread.isAlive())
				workers.add(thread);
		return workers;
	}

	private int reports() {
		int n = 0;
		for (String action : server.recordedActions())
			if (action.startsWith("actionsendidentify "))
				n++;
		return n;
	}

	@Test
	public void backKeyExitPromptReportsStopsServiceAndClosesScreen() throws Exception {
		List<Thread> earlier = serviceWorkers(); // left running by earlier tests
		final MainActivity main = startMainScreen();
		final List<Thread> worker = serviceWorkers();
		worker.removeAll(earlier);
		assertEquals(1, worker.size());
		assertEquals(0, reports());

		Dialog before = ShadowDialog.getLatestDialog();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog prompt = waitForDialog(before);
		assertEquals("退出提示", String.valueOf(shadowOf(prompt).getTitle()));
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		waitFor("the main screen closed", main::isFinishing);
		assertEquals(1, reports());
		LoginActivityTest.waitForServiceStopped();
		waitFor("the service's worker ended", () -> !worker.get(0).isAlive());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
