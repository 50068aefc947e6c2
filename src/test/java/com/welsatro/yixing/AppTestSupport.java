package com.welsatro.yixing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.welsatro.stubs.HostStandIn;
import com.welsatro.stubs.TrafficServerStandIn;
import com.welsatro.yixing.ui.LoginActivity;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.YiXingApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test (and the start, StartApp) against the traffic-server stand-in with the host stand-in installed, as the app runs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	protected TrafficServerStandIn server;

	@Before
	public void startHost() throws Exception {
		server = TrafficServerStandIn.start();
		// The application was created before the setting pointed at the stand-in: apply it as the app does.
		((YiXingApplication) RuntimeEnvironment.getApplication()).getM_traffic_http_util().onSetIntType(0);
		HostStandIn.install();
		// Code that checks the storage state finds external storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the main looper and the app's worker threads run until the condition holds (at most 60 s). */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Each pass runs 50 ms of looper time, then sleeps 10 ms of real time so the worker
		// threads can progress.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		// Checked once more after the deadline so the failure names what was awaited.
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	/** The newest dialog once it shows. */
	protected static AlertDialog waitForDialog(final Dialog before) throws InterruptedException {
		// The dialog is compared with before so that one already showing is not returned again.
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The next activity the app starts. */
	protected static Intent waitForStartedActivity() throws InterruptedException {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call yields a newer start.
		waitFor("an activity start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** First start as a new user: agrees to the terms and the traffic hint, logs in and opens the main screen with its city loaded. */
	protected MainActivity startMainScreen() throws InterruptedException {
		Robolectric.buildActivity(LoginActivity.class).setup();
		// The first dialog is the terms; the second, after it, is the traffic hint.
		AlertDialog terms = waitForDialog(null);
		terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForDialog(terms).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent main = waitForStartedActivity();
		// Built from the intent the login screen started, so it receives the same extras.
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// gequxian_list stays null until the city's data has loaded.
		waitFor("the city's counties", () -> activity.gequxian_list != null);
		return activity;
	}
}
