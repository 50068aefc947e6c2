package com.welsatro.yixing;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welsatro.yixing.ui.R;
import com.welsatro.yixing.ui.RecommendAppliactionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recommended apps screen lists four apps, and a row's download opens that app's link. */
@RunWith(RobolectricTestRunner.class)
public class RecommendAppliactionActivityTest {
	@Test
	public void listsFourAppsAndDownloadOpensTheChosenLink() {
		// setup() runs create, start and resume, and idling then lets the list lay out its rows.
		RecommendAppliactionActivity activity = Robolectric.buildActivity(RecommendAppliactionActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = activity.findViewById(R.id.recommendapplication_title_include).findViewById(R.id.title_blue_name_tv);
		assertEquals("应用推荐", title.getText().toString());
		ListView apps = activity.findViewById(R.id.recommendapplication_apps_lv);
		assertEquals(4, apps.getAdapter().getCount());
		// A child count of 4 means every row was laid out, not only counted by the adapter.
		assertEquals(4, apps.getChildCount());

		// Index 2 is the third row; its own download button must open its own link.
		View row = apps.getChildAt(2);
		assertEquals("手机QQ2012", ((TextView) row.findViewById(R.id.application_name_tv)).getText().toString());
		row.findViewById(R.id.application_download_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The download opens a VIEW intent on the app's link and does not start a download in the
		// app.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://softfile.3g.qq.com/android/45592/590015/mobileqq_2012_3.0_android_build0190.apk",
				opened.getData().toString());

		// back in the title closes the screen
		activity.findViewById(R.id.recommendapplication_title_include).findViewById(R.id.title_blue_back_ib).performClick();
		// Back only finishes the screen and does not start another one.
		assertTrue(activity.isFinishing());
	}
}
