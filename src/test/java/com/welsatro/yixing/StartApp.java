package com.welsatro.yixing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welsatro.stubs.HostStandIn;
import com.welsatro.stubs.TrafficServerStandIn;
import com.welsatro.yixing.ui.LoginActivity;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;
import com.welsatro.yixing.ui.YiXingApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does: the traffic-server stand-in on 127.0.0.1, the host stand-in with
 * a Wi-Fi connection, then the launcher activity with the main looper running. Answers the first-run
 * dialogs as a new user would and ends on the main screen with the cities loaded.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TrafficServerStandIn server = TrafficServerStandIn.start();
		try {
			// The application was created before the setting pointed at the stand-in: apply it as the app does.
			((YiXingApplication) RuntimeEnvironment.getApplication()).getM_traffic_http_util().onSetIntType(0);
			HostStandIn.install();
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			System.out.println("screen: " + ((TextView) login.findViewById(R.id.login_title_tv)).getText());
			Dialog seen = null;
			Intent next = null;
			for (int i = 0; i < 600 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != seen && dialog instanceof AlertDialog && dialog.isShowing()) {
					seen = dialog;
					ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
					System.out.println("dialog: " + shown.getTitle() + " / " + shown.getMessage());
					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				}
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				Thread.sleep(50);
			}
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			for (int i = 0; i < 600 && (main.gequxian_list == null || main.mon_point_list == null); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(50);
			}
			System.out.println("screen: " + main.main_title_name_tv.getText() + ", city "
					+ main.video_citychange_cityname_tv.getText() + ", " + (main.m_cityList.size() - 1) + " cities, "
					+ main.gequxian_list.size() + " counties, " + main.mon_point_list.size() + " cameras");
		} finally {
			server.stop();
		}
	}
}
