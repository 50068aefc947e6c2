package com.welsatro.yixing;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;
import com.welsatro.yixing.util.SystemSettingUtil;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video page of the main screen. */
public class MainVideoPageTest extends AppTestSupport {

	@Test
	public void choosingACityShowsItsCamerasByCountyUnderItsWeather() throws Exception {
		final MainActivity main = startMainScreen();
		waitFor("today's weather", () -> main.video_wether_rl.getVisibility() == View.VISIBLE);
		assertEquals("晴转多云", text(main.findViewById(R.id.video_weather_today_summary_tv)));
		assertEquals("12~22℃", text(main.findViewById(R.id.video_weather_today_temperature_tv)));
		assertEquals(View.GONE, main.video_blue_iv.getVisibility());
		assertEquals(Arrays.asList("玄武区", "中山路新街口", "北京东路鸡鸣寺", "中山路大行宫", "鼓楼区", "中山北路山西路",
				"秦淮区", "中华门"), counties(main));

		main.findViewById(R.id.video_citychange_rl).performClick();
		assertTrue(main.popCities.isShowing());
		ListView cities = cityList(main);
		assertEquals(Arrays.asList("推荐视频 5", "南京 5", "苏州 3", "无锡 1"), rows(cities, R.id.list_city_name_tv, R.id.list_city_num_tv));
		pick(cities, 2);
		assertFalse(main.popCities.isShowing());
		waitFor("苏州's counties", () -> main.gequxian_list != null && main.gequxian_list.size() == 2);

		assertEquals(Arrays.asList("姑苏区", "人民路察院场", "人民路三香路", "吴中区", "东吴北路"), counties(main));
		assertEquals("苏州", text(main.video_citychange_cityname_tv));
		assertEquals("苏州", text(main.main_title_name_tv));
		assertEquals(2, new SystemSettingUtil().getProperties(main).cityId);
		assertEquals(3, main.m_otOnline_small.size());
		assertEquals(31.2990, main.main_map_mapview.getMapCenter().getLatitudeE6() / 1E6, 1E-5);
		assertEquals(120.5853, main.main_map_mapview.getMapCenter().getLongitudeE6() / 1E6, 1E-5);
		assertEquals("人民路察院场", main.m_otOnline_small.getItem(0).getTitle());
	}

	@Test
	public void recommendedEntryShowsTheMostWatchedCamerasAndTheSameCityComesBackWithoutReload() throws Exception {
		final MainActivity main = startMainScreen();
		main.findViewById(R.id.main_citychange_btn).performClick();
		assertTrue(main.popCities.isShowing());
		pick(cityList(main), 0);

		assertEquals(View.VISIBLE, main.video_recommend_lv.getVisibility());
		assertEquals(View.GONE, main.video_expand_lv.getVisibility());
		assertEquals("推荐视频", text(main.main_title_name_tv));
		assertEquals(Arrays.asList("人民路察院场 姑苏区人民路 176x144", "中山路新街口 玄武区中山路 176x144",
				"北京东路鸡鸣寺 玄武区北京东路 320x240", "中山路大行宫 玄武区中山路 352x288", "东吴北路 吴中区东吴北路 176x144"),
				rows(main.video_recommend_lv, R.id.list_recommend_name_tv, R.id.list_recommend_address_tv, R.id.list_recommend_type_tv));

		int cameraRequests = cameraRequests();
		main.findViewById(R.id.video_citychange_rl).performClick();
		pick(cityList(main), 1);
		assertEquals(View.VISIBLE, main.video_expand_lv.getVisibility());
		assertEquals(View.GONE, main.video_recommend_lv.getVisibility());
		assertEquals("南京", text(main.main_title_name_tv));
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals(cameraRequests, cameraRequests());
		assertEquals(3, main.gequxian_list.size());
	}

	private int cameraRequests() {
		int n = 0;
		for (String r : server.requests())
			if (r.contains("getvideoidentify")) n++;
		return n;
	}

	private static ListView cityList(MainActivity main) {
		return (ListView) main.popCities.getContentView().findViewById(R.id.citieschange_cities_lv);
	}

	private static void pick(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Each row as the adapter shows it: the texts of the given views, space-separated. */
	private static List<String> rows(ListView list, int... ids) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			StringBuilder b = new StringBuilder();
			for (int id : ids) b.append(b.length() > 0 ? " " : "").append(text(row.findViewById(id)));
			rows.add(b.toString());
		}
		return rows;
	}

	/** Each county row followed by its camera rows, as the county list shows them expanded. */
	private static List<String> counties(MainActivity main) {
		ExpandableListAdapter adapter = main.video_expand_lv.getExpandableListAdapter();
		List<String> rows = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			rows.add(text(adapter.getGroupView(g, true, null, main.video_expand_lv).findViewById(R.id.list_road_group_name_tv)));
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				rows.add(text(adapter.getChildView(g, c, false, null, main.video_expand_lv).findViewById(R.id.list_point_name_tv)));
		}
		return rows;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
