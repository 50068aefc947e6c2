package com.welsatro.yixing;

import com.welsatro.yixing.service.TrafficHttpUrlUtil;
import com.welsatro.yixing.ui.YiXingApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The rtsp address a camera's http page holds. */
public class TrafficHttpUrlUtilTest extends AppTestSupport {

	@Test
	public void findsTheRtspAddressInTheCameraPage() {
		TrafficHttpUrlUtil util = ((YiXingApplication) RuntimeEnvironment.getApplication()).getM_traffic_http_util();
		assertEquals("rtsp://127.0.0.1:8554/live/101?StreamingType=2&channel=1", util.onGetRtspAdd(server.getBaseUrl() + "pss/101.html"));
		assertEquals("a page without a stream", "", util.onGetRtspAdd(server.getBaseUrl() + "pss/104.html"));
		assertEquals("no page", "", util.onGetRtspAdd(server.getBaseUrl() + "pss/999.html"));
	}
}
