package com.welsatro.yixing;

import android.view.View;
import android.widget.ListView;

import com.welsatro.yixing.ui.R;
import com.welsatro.yixing.ui.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The test screen shows the more layout. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
	@Test
	public void showsTheMoreLayout() {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		View list = activity.findViewById(R.id.more_function_lv);
		assertTrue(list instanceof ListView);
		assertTrue(list.isShown());
	}
}
