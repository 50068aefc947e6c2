package com.welsatro.yixing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;

import com.welsatro.yixing.ui.LoginActivity;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.YiXingApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First start and sign-in on LoginActivity, its error dialogs and "不同意" (the update prompt: UpdateDownloadTest). */
public class LoginActivityTest extends AppTestSupport {

	private static String title(Dialog dialog) {
		return String.valueOf(shadowOf((AlertDialog) dialog).getTitle());
	}

	private static String message(Dialog dialog) {
		return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
	}

	/** The terms dialog, agreed, then the traffic hint, returned unanswered. */
	private static AlertDialog agreeToTerms() throws InterruptedException {
		AlertDialog terms = waitForDialog(null);
		assertTrue(title(terms), title(terms).contains("服务条款"));
		terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog hint = waitForDialog(terms);
		assertEquals("温馨提示", title(hint));
		return hint;
	}

	/** The service has ended its exit pass: its receiver is gone. */
	static void waitForServiceStopped() throws InterruptedException {
		waitFor("the service stopped", () -> !shadowOf(RuntimeEnvironment.getApplication())
				.hasReceiverForIntent(new Intent("com.welsatro.yixing.service")));
	}

	private boolean serverWasAsked(String what) {
		for (String request : server.requests())
			if (request.contains(what))
				return true;
		return false;
	}

	@Test
	public void firstStartSignsInAndOpensMainScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		agreeToTerms().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Intent next = waitForStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		YiXingApplication app = (YiXingApplication) RuntimeEnvironment.getApplication();
		assertEquals(3, app.getM_loginResult().citycount);
		assertTrue(serverWasAsked("getlogin?") && serverWasAsked("CurrentVerson=1.0"));
		assertEquals(5, app.recommendVideo.videoList.size());
		assertEquals("人民路察院场", app.recommendVideo.videoList.get(0).name);
		assertEquals(1, app.getM_adidentifyinfo().Return);
		assertEquals(2, app.getM_adidentifyinfo().adlist.size());

		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitFor("the city's counties", () -> main.gequxian_list != null);
		assertEquals("南京", main.video_citychange_cityname_tv.getText().toString());
		assertEquals(3, main.gequxian_list.size());
	}

	@Test
	public void noNetworkShowsNetworkDialogAndExits() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AlertDialog hint = agreeToTerms();
		hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForDialog(hint);

		AlertDialog network = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && "网络提示:".equals(title(dialog)))
				network = (AlertDialog) dialog;
		assertTrue("no network dialog", network != null);
		assertEquals("无网络可用,退出请检查!", message(network));
		assertFalse(serverWasAsked("getlogin"));

		network.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		waitForServiceStopped();
	}

	@Test
	public void noLoginAnswerShowsErrorDialog() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AlertDialog hint = agreeToTerms();
		server.stop();
		hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		AlertDialog error = waitForDialog(hint);
		assertEquals("注 意", title(error));
		assertEquals("服务器正在更新中,请稍候!", message(error));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
		waitForServiceStopped();
	}

	@Test
	public void disagreeingToTermsExits() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AlertDialog terms = waitForDialog(null);
		terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(login.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		waitForServiceStopped();
		assertFalse(serverWasAsked("getlogin"));
	}

	@Test
	public void onMobileDataWithoutApnSettingsSignInStillOpensMainScreen() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		Robolectric.buildActivity(LoginActivity.class).setup();
		agreeToTerms().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
	}
}
