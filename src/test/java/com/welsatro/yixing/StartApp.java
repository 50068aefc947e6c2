package com.welsatro.yixing;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.welsatro.yixing.ui.LoginActivity;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does (AppTestSupport: the traffic-server stand-in on 127.0.0.1, the host stand-in
 * with a Wi-Fi connection), then the launcher activity with the main looper running. Answers the first-run dialogs
 * as a new user would and ends on the main screen with the cities loaded.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.out.println("screen: " + ((TextView) login.findViewById(R.id.login_title_tv)).getText());
		AlertDialog dialog = null;
		for (int i = 0; i < 2; i++) {
			dialog = waitForDialog(dialog);
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		Intent next = waitForStartedActivity();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitFor("the city's cameras and counties", () -> main.gequxian_list != null && main.mon_point_list != null);
		System.out.println("screen: " + main.main_title_name_tv.getText() + ", city "
				+ main.video_citychange_cityname_tv.getText() + ", " + (main.m_cityList.size() - 1) + " cities, "
				+ main.gequxian_list.size() + " counties, " + main.mon_point_list.size() + " cameras");
	}
}
