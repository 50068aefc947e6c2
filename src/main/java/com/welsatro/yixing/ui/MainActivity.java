package com.welsatro.yixing.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapController;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.OnZoomChangeListener;
import com.mapbar.android.maps.Overlay;
import com.mapbar.android.maps.Projection;
import com.welsatro.traffic.sqlite.CollectMonitoryPointDB;
import com.welsatro.traffic.view.SlipBtnOnChangedListener;
import com.welsatro.traffic.view.SlipButton;
import com.welsatro.traffic.view.TrafficMapView;
import com.welsatro.yixing.adapter.CityListAdapter;
import com.welsatro.yixing.adapter.CollectVideoPointAdapter;
import com.welsatro.yixing.adapter.CountyVideoListExpandAdapter;
import com.welsatro.yixing.adapter.MoreFunctionListAdapter;
import com.welsatro.yixing.adapter.VideoRecommendListAdapter;
import com.welsatro.yixing.bean.CityInfoBean;
import com.welsatro.yixing.bean.GeQuXianBean;
import com.welsatro.yixing.bean.LatLon;
import com.welsatro.yixing.bean.LoginResultBean;
import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.bean.PhoneLatLonBean;
import com.welsatro.yixing.bean.RecommendVideoBean;
import com.welsatro.yixing.bean.SystemSettingInfo;
import com.welsatro.yixing.bean.WeatherInfoBean;
import com.welsatro.yixing.service.LocationBroadcastReceiver;
import com.welsatro.yixing.service.LocationService;
import com.welsatro.yixing.service.TrafficHttpUrlUtil;
import com.welsatro.yixing.service.YiXingReceiver;
import com.welsatro.yixing.ui.assit.MainAssist;
import com.welsatro.yixing.util.LanUtil;
import com.welsatro.yixing.util.PointItemizedOverlay;
import com.welsatro.yixing.util.SystemInfoUtil;
import com.welsatro.yixing.util.SystemSettingUtil;
import com.welsatro.yixing.util.TipItemizedOverlay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

//*********************************************************************************
/**
 * 主界面：视频、地图、收藏、更多四个页面，由底部的SlipButton切换。
 * 界面逻辑大多在MainAssist中，这里建立界面并实现MainAssist调用的方法。
 */
//*********************************************************************************
public class MainActivity extends Activity {

	private final String TAG = "MainActivity";
	/** 主界面接收后台服务应答的广播 */
	private final String RECEIVER_ACTION = "com.welsatro.yixing.main";

	/**
	 * These ids must stay distinct, since showDialog keeps one dialog per id.
	 */
	public final int ERROR_DIALOG = 70000;//错误提示
	public final int NEED_UPDATE_DIALOG = 70002;//有新版本
	public final int SEARCH_POINT_DIALOG = 70003;//搜索到的视频点
	public final int EXIT_DIALOG = 70005;//退出提示
	public final int COLLECT_POINT_DIALOG = 70009;//收藏的视频点：播放或删除
	public final int ABOUT_DIALOG = 70017;//关于
	public final int CLEAR_CACHE_DIALOG = 70018;//清除缓存
	public final int RESPONSE_DIALOG = 70019;//意见反馈
	public final int NEWEST_VERSION_DIALOG = 70020;//已是最新版本
	public final int DISCLAIMER_DIALOG = 70021;//服务条款

	/**
	 * These codes tell the results apart in onActivityResult.
	 */
	public final int PLAYER_REQUEST = 60001;
	public final int ROUTE_REQUEST = 60002;
	private final int REGISTER_REQUEST = 60003;

	/** 意见反馈类型，上报时的ActionId为位置加1(0是点击视频) */
	private final String[] response_types = { "意见建议", "视频问题", "其他" };

	/* 框架提供类、对应相应的广播接收者 */
	public YiXingApplication m_application;
	public TrafficHttpUrlUtil m_traffic_http_util;
	public SystemSettingInfo m_systemInfo;
	public SystemSettingUtil m_systemSetting;
	public LoginResultBean m_loginResult;
	public Resources m_resources;
	private YiXingReceiver m_receiver;
	private LocationBroadcastReceiver m_location_receiver;
	private IntentFilter m_filter;
	private IntentFilter m_location_filter;
	private MainAssist m_mainAssist;

	/** 消息处理，由MainAssist建立 */
	public Handler MAIN_HANDLER;
	public String m_error_message = null;
	private ProgressDialog m_pDialog = null;
	private Toast toastinfo = null;
	/** 启动时的加载(天气或城市视频)已有应答 */
	public boolean isStarted = false;

	/* 标题 */
	public RelativeLayout main_title_include;
	public TextView main_title_name_tv;
	private ImageButton title_blue_back_ib;
	private Button main_citychange_btn;
	private SlipButton main_menu_slipbutton;
	private View main_video_include, main_map_include, main_collect_include, main_more_include;

	/* 视频页面 */
	public TextView video_citychange_cityname_tv;
	private RelativeLayout video_citychange_rl;
	public RelativeLayout video_wether_rl;
	public ImageView video_blue_iv;
	private TextView video_weather_today_summary_tv, video_weather_today_temperature_tv;
	public ExpandableListView video_expand_lv;
	public ListView video_recommend_lv;
	public CountyVideoListExpandAdapter mCountyVideoListExpandAdapter;
	private VideoRecommendListAdapter videoRecommendListAdapter;
	public PopupWindow popCities;
	private CityListAdapter cityListAdapter;
	/** 城市列表，位置0为推荐视频，之后是登陆结果中的城市 */
	public LinkedList<CityInfoBean> m_cityList;
	/**
	 * Index into m_cityList. 0 is the recommend entry, so a real city is at 1 or above.
	 */
	public int m_cityPos = 0;
	public boolean video_isShowRecommend = false;
	public RecommendVideoBean recommendVideo;
	public int video_recommend_index = 0;
	public int video_all_select_index = 0;
	public LinkedList<GeQuXianBean> gequxian_list;
	public LinkedList<WeatherInfoBean> weatherinfolist;

	/* 地图页面 */
	public TrafficMapView main_map_mapview;
	public MapController m_mapController;
	public EditText main_map_search_et;
	public ImageButton main_map_lukuang_ib;
	private ImageButton main_map_speak_ib, main_map_search_ib, main_map_mysite_ib, main_map_buschange_ib,
			main_map_back_route_ib, main_map_ceng_ib;
	public boolean is_lukuang_open = false;
	public double m_centerLon = 0, m_centerLat = 0;
	public int m_mapWidth, m_mapHeight;
	public LinkedList<MonitoryPointBean> mon_point_list;
	public LinkedList<MonitoryPointBean> search_point_list;
	public int search_result_index = 0;
	public MonitoryPointBean m_curMonPoint;
	public PhoneLatLonBean cur_user_latlon = new PhoneLatLonBean();
	/** 长按地图选点的状态，大于0时长按选点 */
	public int m_selectPointState = 1;
	public PhoneLatLonBean m_selectPoint;
	/* 图层：按缩放级别显示小、中、大图标的监控点，自己的位置，长按选的点，提示框，路线 */
	public PointItemizedOverlay m_otOnline_small, m_otOnline_middle, m_otOnline_lagre;
	public PointItemizedOverlay mySite_OverItem, ot_long_cur;
	public TipItemizedOverlay m_tipOverlay;
	private RouteOverlay m_routeOverlay;
	public RecognizerDialog isrDialog = null;

	/* 收藏页面 */
	private GridView collect_video_gridview;
	private CollectVideoPointAdapter collectVideoPointAdapter;
	public LinkedList<MonitoryPointBean> collect_mon_point_list;
	public int collect_video_index = 0;

	/* 更多页面 */
	private ListView more_function_lv;
	private MoreFunctionListAdapter moreFunctionListAdapter;
	public int response_type_index = 0;

	/* 监听器，由MainAssist建立 */
	public View.OnClickListener m_mainBtnListener, mainMapBtnListener, search_button_listener, videoClickListener;
	public View.OnLongClickListener m_mapViewLongClickListener;
	public OnZoomChangeListener main_map_zoomChangeListener;
	public RecognizerDialogListener recoListener;
	public AdapterView.OnItemClickListener videoCitiesClickListener, videoRecommendClickListener, moreListtemClickListener;
	public AdapterView.OnItemSelectedListener response_type_listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is added, so this line must
		// stay ahead of setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The order matters. init_content_params builds MainAssist, which fills MAIN_HANDLER and
		// the listener fields. The view, listener and data steps read those fields and would get
		// null if run first.
		init_content_params();
		init_content_view();
		init_content_listener();
		init_content_data();
	}

	private void init_content_params() {
		m_resources = getResources();
		m_application = (YiXingApplication) getApplication();
		m_traffic_http_util = m_application.getM_traffic_http_util();
		m_systemSetting = new SystemSettingUtil();
		m_systemInfo = m_systemSetting.getProperties(this);
		// 与其他界面共用同一个设置对象
		m_application.m_systemSettingInfo = m_systemInfo;
		m_loginResult = m_application.getM_loginResult();
		recommendVideo = m_application.recommendVideo;

		DisplayMetrics dm = m_resources.getDisplayMetrics();
		m_mapWidth = dm.widthPixels;
		m_mapHeight = dm.heightPixels;

		m_receiver = new YiXingReceiver();
		m_filter = new IntentFilter();
		m_filter.addAction(RECEIVER_ACTION);
		m_location_receiver = new LocationBroadcastReceiver();
		m_location_filter = new IntentFilter();
		m_location_filter.addAction("com.welsatro.service.localtion");

		// 建立消息处理和各监听器
		m_mainAssist = new MainAssist(this);

		/* 语音 */
		isrDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");
		isrDialog.setEngine("poi", null, null);
		// recoListener is read only after MainAssist has been constructed above, so moving this
		// earlier attaches a null listener.
		isrDialog.setListener(recoListener);
	}

	private void init_content_view() {
		main_title_include = (RelativeLayout) findViewById(R.id.main_title_include);
		main_title_name_tv = (TextView) main_title_include.findViewById(R.id.title_blue_name_tv);
		title_blue_back_ib = (ImageButton) main_title_include.findViewById(R.id.title_blue_back_ib);
		main_title_include.findViewById(R.id.title_blue_right_ib).setVisibility(View.INVISIBLE);
		main_citychange_btn = (Button) findViewById(R.id.main_citychange_btn);
		main_menu_slipbutton = (SlipButton) findViewById(R.id.main_menu_slipbutton);
		// Sized to the full screen width and its own layout height.
		main_menu_slipbutton.init(m_mapWidth, main_menu_slipbutton.getLayoutParams().height);
		main_video_include = findViewById(R.id.main_video_include);
		main_map_include = findViewById(R.id.main_map_include);
		main_collect_include = findViewById(R.id.main_collect_include);
		main_more_include = findViewById(R.id.main_more_include);

		//视频页面
		video_citychange_rl = (RelativeLayout) findViewById(R.id.video_citychange_rl);
		video_citychange_cityname_tv = (TextView) findViewById(R.id.video_citychange_cityname_tv);
		video_wether_rl = (RelativeLayout) findViewById(R.id.video_wether_rl);
		video_blue_iv = (ImageView) findViewById(R.id.video_blue_iv);
		video_weather_today_summary_tv = (TextView) findViewById(R.id.video_weather_today_summary_tv);
		video_weather_today_temperature_tv = (TextView) findViewById(R.id.video_weather_today_temperature_tv);
		video_expand_lv = (ExpandableListView) findViewById(R.id.video_expand_lv);
		video_recommend_lv = (ListView) findViewById(R.id.video_recommend_lv);
		mCountyVideoListExpandAdapter = new CountyVideoListExpandAdapter(this);
		video_expand_lv.setAdapter(mCountyVideoListExpandAdapter);
		videoRecommendListAdapter = new VideoRecommendListAdapter(this);
		if (recommendVideo != null) {
			videoRecommendListAdapter.setData(recommendVideo.videoList);
		}
		video_recommend_lv.setAdapter(videoRecommendListAdapter);

		//城市选择弹出框
		View citiesView = LayoutInflater.from(this).inflate(R.layout.citieschange_layout, null);
		ListView cities_lv = (ListView) citiesView.findViewById(R.id.citieschange_cities_lv);
		cityListAdapter = new CityListAdapter(this);
		cities_lv.setAdapter(cityListAdapter);
		cities_lv.setOnItemClickListener(videoCitiesClickListener);
		// The popup is half the screen wide: 480 px gives 240. It is focusable, and a background
		// drawable is set because outside-touch dismissal needs one on older platforms.
		popCities = new PopupWindow(citiesView, m_mapWidth >> 1, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popCities.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popCities.setOutsideTouchable(true);

		//地图页面
		main_map_mapview = (TrafficMapView) findViewById(R.id.main_map_mapview);
		m_mapController = main_map_mapview.getController();
		main_map_search_et = (EditText) findViewById(R.id.main_map_search_et);
		main_map_speak_ib = (ImageButton) findViewById(R.id.main_map_speak_ib);
		main_map_search_ib = (ImageButton) findViewById(R.id.main_map_search_ib);
		main_map_lukuang_ib = (ImageButton) findViewById(R.id.main_map_lukuang_ib);
		main_map_ceng_ib = (ImageButton) findViewById(R.id.main_map_ceng_ib);
		main_map_mysite_ib = (ImageButton) findViewById(R.id.main_map_mysite_ib);
		main_map_buschange_ib = (ImageButton) findViewById(R.id.main_map_buschange_ib);
		main_map_back_route_ib = (ImageButton) findViewById(R.id.main_map_back_route_ib);
		// 监控点图层，点击监控点时在提示框中显示，点提示框的图标播放
		m_tipOverlay = new TipItemizedOverlay(this, m_resources.getDrawable(R.drawable.mytip1));
		m_otOnline_small = new PointItemizedOverlay(this, m_resources.getDrawable(R.drawable.point_online_small), m_tipOverlay);
		m_otOnline_middle = new PointItemizedOverlay(this, m_resources.getDrawable(R.drawable.point_online_middle), m_tipOverlay);
		m_otOnline_lagre = new PointItemizedOverlay(this, m_resources.getDrawable(R.drawable.point_online_large), m_tipOverlay);
		mySite_OverItem = new PointItemizedOverlay(this, m_resources.getDrawable(R.drawable.mysite), null);
		ot_long_cur = new PointItemizedOverlay(this, m_resources.getDrawable(R.drawable.poi_1), null);
		m_routeOverlay = new RouteOverlay();
		List<Overlay> overlays = main_map_mapview.getOverlays();
		overlays.add(mySite_OverItem);
		overlays.add(ot_long_cur);
		overlays.add(m_tipOverlay);

		//收藏页面
		collect_video_gridview = (GridView) findViewById(R.id.collect_video_gridview);
		collectVideoPointAdapter = new CollectVideoPointAdapter(this);
		collect_video_gridview.setAdapter(collectVideoPointAdapter);

		//更多页面
		more_function_lv = (ListView) findViewById(R.id.more_function_lv);
		moreFunctionListAdapter = new MoreFunctionListAdapter(this);
		more_function_lv.setAdapter(moreFunctionListAdapter);
	}

	private void init_content_listener() {
		title_blue_back_ib.setOnClickListener(m_mainBtnListener);
		main_citychange_btn.setOnClickListener(m_mainBtnListener);
		main_menu_slipbutton.SetOnChangedListener(new SlipBtnOnChangedListener() {
			@Override
			public void OnChangeState(int state) {
				show_page(state);
			}
		});

		video_citychange_rl.setOnClickListener(videoClickListener);
		video_recommend_lv.setOnItemClickListener(videoRecommendClickListener);

		main_map_speak_ib.setOnClickListener(mainMapBtnListener);
		main_map_search_ib.setOnClickListener(search_button_listener);
		main_map_lukuang_ib.setOnClickListener(mainMapBtnListener);
		main_map_ceng_ib.setOnClickListener(mainMapBtnListener);
		main_map_mysite_ib.setOnClickListener(mainMapBtnListener);
		main_map_buschange_ib.setOnClickListener(mainMapBtnListener);
		main_map_back_route_ib.setOnClickListener(mainMapBtnListener);
		main_map_mapview.setOnLongClickListener(m_mapViewLongClickListener);
		main_map_mapview.setOnZoomChangeListener(main_map_zoomChangeListener);

		more_function_lv.setOnItemClickListener(moreListtemClickListener);
	}

	/**
	 * 城市列表、收藏和第一页；先请求天气，天气应答后再加载城市视频(后台服务一次处理一个请求)
	 */
	private void init_content_data() {
		CityInfoBean recommendCity = new CityInfoBean();
		recommendCity.cityname = m_resources.getString(R.string.title_recommend);
		if (recommendVideo != null && recommendVideo.videoList != null) {
			recommendCity.puCount = recommendVideo.videoList.size();
		}
		m_cityList = new LinkedList<CityInfoBean>();
		m_cityList.add(recommendCity);
		if (m_loginResult != null && m_loginResult.cityinfos != null) {
			m_cityList.addAll(m_loginResult.cityinfos);
		}
		cityListAdapter.setCityList(m_cityList);
		cityListAdapter.notifyDataSetChanged();

		// 上次选择的城市，没有则第一个城市
		int cityPos = 0;
		// Starts at 1 to skip the recommend entry at position 0.
		for (int i = 1; i < m_cityList.size(); i++) {
			if (m_cityList.get(i) != null && m_cityList.get(i).cityid == m_systemInfo.cityId) {
				cityPos = i;
				break;
			}
		}
		// If the saved city is not found, this falls back to the first real city. With only the
		// recommend entry, m_cityPos stays 0 and no weather or city load is started.
		if (cityPos == 0 && m_cityList.size() > 1) {
			cityPos = 1;
		}
		m_cityPos = cityPos;
		// The saved name is shown even when the saved city id was not in the list.
		main_title_name_tv.setText(m_systemInfo.cityName);
		video_citychange_cityname_tv.setText(m_systemInfo.cityName);

		load_collect_points();
		show_page(0);

		if (m_cityPos > 0) {
			show_prossdialog(m_resources.getString(R.string.load_weather));
			m_traffic_http_util.set_GetEverCounty_Params(m_systemInfo.userId, m_cityList.get(m_cityPos).cityid);
			sendMsg(10008);
			// Weather (10008) is requested first. loadCityRunnable then waits for isStarted before
			// sending 80007 for the city videos, so only one request is in flight at a time.
			MAIN_HANDLER.post(loadCityRunnable);
		}

		//启动定位服务
		startService(new Intent(this, LocationService.class));
	}

	/** 天气应答(isStarted)后发出城市视频的加载 */
	private Runnable loadCityRunnable = new Runnable() {
		@Override
		public void run() {
			// Polls every 100 ms with no limit until the weather answer sets isStarted. If that
			// answer never comes, only onDestroy clearing MAIN_HANDLER ends the loop.
			if (isStarted) {
				MAIN_HANDLER.sendEmptyMessage(80007);
			} else {
				MAIN_HANDLER.postDelayed(this, 100);
			}
		}
	};

	/**
	 * 显示第state页：0视频，1地图，2收藏，3更多
	 */
	private void show_page(int state) {
		main_video_include.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
		main_map_include.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		main_collect_include.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		main_more_include.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
		// The city button shows only on the video and map pages.
		main_citychange_btn.setVisibility(state <= 1 ? View.VISIBLE : View.GONE);
		switch (state) {
		case 0:
			if (video_isShowRecommend)
				main_title_name_tv.setText(R.string.title_recommend);
			else
				main_title_name_tv.setText(m_systemInfo.cityName);
			break;
		case 1:
			main_title_name_tv.setText(m_systemInfo.cityName);
			break;
		case 2:
			main_title_name_tv.setText(R.string.title_collect);
			break;
		case 3:
			main_title_name_tv.setText(R.string.title_more);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart and unregistered in onStop as a pair. Unregistering a receiver
		// that is not registered throws, so keep both calls together.
		registerReceiver(m_receiver, m_filter);
		registerReceiver(m_location_receiver, m_location_filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(m_receiver);
		unregisterReceiver(m_location_receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopService(new Intent(this, LocationService.class));
		// Drops pending messages and the polling loadCityRunnable, so nothing runs against the
		// torn-down screen.
		MAIN_HANDLER.removeCallbacksAndMessages(null);
		location_handler.removeCallbacksAndMessages(null);
		// A popup still showing when the activity goes away leaks its window.
		if (popCities.isShowing())
			popCities.dismiss();
		m_mainAssist.exit();
		m_mainAssist = null;
		cityListAdapter.exit();
		mCountyVideoListExpandAdapter.exit();
		videoRecommendListAdapter.exit();
		collectVideoPointAdapter.exit();
		moreFunctionListAdapter.exit();
		main_menu_slipbutton.exit();
		m_tipOverlay.exit();
		m_receiver = null;
		m_location_receiver = null;
		m_filter = null;
		m_location_filter = null;
		isrDialog = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never finishes directly. The exit dialog sends 4444, and only exitHandler calls
		// finish() when 4444 arrives.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			showDialog(EXIT_DIALOG);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The player result is handled whatever the result code. Route and register results count
		// only with result code 20.
		if (PLAYER_REQUEST == requestCode) {
			// 播放界面中可能收藏了视频
			load_collect_points();
		} else if (ROUTE_REQUEST == requestCode && 20 == resultCode) {
			show_route();
		} else if (REGISTER_REQUEST == requestCode && 20 == resultCode) {
			// The registration screen updates the shared settings object, so it is read back from
			// the application and saved.
			m_systemInfo = m_application.m_systemSettingInfo;
			m_systemSetting.setProperties(this, m_systemInfo);
		}
	}

	/** 退出应答后关闭界面 */
	public Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (4444 == msg.what) {
				cancle_prossdialog();
				finish();
			}
		}
	};

	/** 定位应答：更新自己的位置 */
	public Handler location_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (10011 == msg.what) {
				LatLon latlon = m_application.cur_gps_translater_LatLon;
				if (latlon != null) {
					cur_user_latlon.lon = latlon.lon;
					cur_user_latlon.lat = latlon.lat;
					mySite_OverItem.add_point(cur_user_latlon);
					main_map_mapview.invalidate();
				}
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder alertDialog = null;
		switch (id) {
		case ERROR_DIALOG:
			// Managed dialogs are built once per id and then reused. m_error_message must be set
			// before the first showDialog, and later shows get their text from onPrepareDialog.
			// With a null message no dialog is built.
			if (m_error_message != null) {
				alertDialog = new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("注 意")
						.setMessage(m_error_message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
			}
			break;
		case NEED_UPDATE_DIALOG:
			alertDialog = new AlertDialog.Builder(this)
					.setTitle("程序更新:")
					.setMessage(get_new_version_message())
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MAIN_HANDLER.sendEmptyMessage(80002);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			break;
		case NEWEST_VERSION_DIALOG:
			alertDialog = new AlertDialog.Builder(this)
					.setTitle("版本更新")
					.setMessage("您当前使用的已是最新版本:" + m_systemInfo.version)
					.setPositiveButton("确定", null);
			break;
		case SEARCH_POINT_DIALOG:
			alertDialog = new AlertDialog.Builder(this)
					.setTitle("视频点")
					.setMessage(get_cur_point_name())
					.setPositiveButton("播放", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MAIN_HANDLER.sendEmptyMessage(80004);
						}
					})
					.setNegativeButton("取消", null);
			break;
		case EXIT_DIALOG:
			alertDialog = new AlertDialog.Builder(this)
					.setTitle("退出提示")
					.setMessage("您确定要退出" + m_resources.getString(R.string.app_name) + "吗?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							show_prossdialog("正在退出,请稍候...");
							sendMsg(4444);
						}
					})
					.setNegativeButton("取消", null);
			break;
		case COLLECT_POINT_DIALOG:
			alertDialog = new AlertDialog.Builder(this)
					.setTitle("我的收藏")
					.setMessage(get_cur_point_name())
					.setPositiveButton("播放", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MAIN_HANDLER.sendEmptyMessage(80004);
						}
					})
					.setNegativeButton("删除", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							delete_collect_point();
						}
					});
			break;
		case ABOUT_DIALOG:
			alertDialog = new AlertDialog.Builder(this)
					.setTitle("关于")
					.setMessage(m_resources.getString(R.string.app_name) + "\n版本:" + m_systemInfo.version)
					.setPositiveButton("确定", null);
			break;
		case CLEAR_CACHE_DIALOG:
			alertDialog = new AlertDialog.Builder(this)
					.setTitle("清除缓存")
					.setMessage("确定要清除缓存的广告图片吗?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							clear_cache();
						}
					})
					.setNegativeButton("取消", null);
			break;
		case RESPONSE_DIALOG:
			View responseView = LayoutInflater.from(this).inflate(R.layout.respone_layout, null);
			Spinner response_type_spinner = (Spinner) responseView.findViewById(R.id.response_type_spinner);
			final EditText response_content_et = (EditText) responseView.findViewById(R.id.response_content_et);
			ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, response_types);
			typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			response_type_spinner.setAdapter(typeAdapter);
			response_type_spinner.setOnItemSelectedListener(response_type_listener);
			alertDialog = new AlertDialog.Builder(this)
					.setTitle("意见反馈")
					.setView(responseView)
					.setPositiveButton("发送", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String content = response_content_et.getText().toString().trim();
							if (content.length() <= 0) {
								show_message("请输入反馈内容!");
							} else {
								// The action id is the spinner position plus 1: the second type,
								// at position 1, is sent as 2.
								m_traffic_http_util.set_onGetActionSendBeanGZIP(m_systemInfo.userId, response_type_index + 1,
										LanUtil.KeyNameToUTF(content), m_systemInfo.phoneNumber);
								sendMsg(10012);
								// RESPONSE_DIALOG is reused across shows, so the box is cleared to
								// start empty next time.
								response_content_et.setText(null);
								show_message("感谢您的反馈!");
							}
						}
					})
					.setNegativeButton("取消", null);
			break;
		case DISCLAIMER_DIALOG:
			alertDialog = new AlertDialog.Builder(this)
					.setTitle("《" + m_resources.getString(R.string.app_name) + "》服务条款")
					.setMessage(m_resources.getString(R.string.disclaimer_content))
					.setPositiveButton("确定", null);
			break;
		}
		// Returns null for an id not listed above, or for ERROR_DIALOG without a message.
		Dialog _dialog = null;
		if (alertDialog != null)
			_dialog = alertDialog.create();
		return _dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case ERROR_DIALOG:
			// Cached dialogs keep the text they were created with, so it is replaced here on every
			// show.
			if (m_error_message != null)
				((AlertDialog) dialog).setMessage(m_error_message);
			break;
		case NEED_UPDATE_DIALOG:
			((AlertDialog) dialog).setMessage(get_new_version_message());
			break;
		case SEARCH_POINT_DIALOG:
		case COLLECT_POINT_DIALOG:
			((AlertDialog) dialog).setMessage(get_cur_point_name());
			break;
		}
	}

	private String get_cur_point_name() {
		// Empty text when no point is selected, so the dialogs never get null.
		return (m_curMonPoint == null) ? "" : m_curMonPoint.name;
	}

	private String get_new_version_message() {
		String message = "您好,检查到新版本,是否更新?";
		// The server's note is added only when it is non-empty.
		if (m_loginResult != null && m_loginResult.newVersionMessage != null && m_loginResult.newVersionMessage.length() > 0)
			message += "\n" + m_loginResult.newVersionMessage;
		return message;
	}

//  **************************** MainAssist调用的方法 ***************************/
	/** 地图移动到经纬度 */
	public void animateTo(double lon, double lat) {
		// GeoPoint takes latitude first, in micro-degrees: 116.4 becomes 116400000, with the cast
		// dropping any remainder.
		m_mapController.animateTo(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
	}

	/**
	 * 按缩放级别显示小、中、大图标的监控点图层；isNewPoints为true时先把当前城市的监控点放入三个图层
	 */
	public void mapViewZoomChange(boolean isNewPoints) {
		if (isNewPoints && mon_point_list != null) {
			for (MonitoryPointBean point : mon_point_list) {
				// Points with zero or negative coordinates are never put on the map.
				if (point != null && point.lat > 0 && point.lon > 0) {
					m_otOnline_small.add_point(point);
					m_otOnline_middle.add_point(point);
					m_otOnline_lagre.add_point(point);
				}
			}
		}
		int zoom = main_map_mapview.getZoomLevel();
		PointItemizedOverlay cur_overlay = m_otOnline_small;
		// Zoom 13 and above uses large icons, 10 to 12 middle, and below 10 small; zoom 11 shows
		// m_otOnline_middle.
		if (zoom >= 13)
			cur_overlay = m_otOnline_lagre;
		else if (zoom >= 10)
			cur_overlay = m_otOnline_middle;
		List<Overlay> overlays = main_map_mapview.getOverlays();
		// Swaps only when the chosen overlay is missing. Inserting at index 0 keeps the points
		// ahead of the site, long-press and tip overlays in the list.
		if (!overlays.contains(cur_overlay)) {
			overlays.remove(m_otOnline_small);
			overlays.remove(m_otOnline_middle);
			overlays.remove(m_otOnline_lagre);
			overlays.add(0, cur_overlay);
		}
		main_map_mapview.invalidate();
	}

	public boolean CheckNetwork() {
		boolean flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		// No active network counts as unavailable. The error dialog is shown here, so callers only
		// check the result.
		if (cwjManager != null && cwjManager.getActiveNetworkInfo() != null)
			flag = cwjManager.getActiveNetworkInfo().isAvailable();
		if (!flag) {
			m_error_message = "请您检查你的网络!";
			showDialog(ERROR_DIALOG);
		} else {
			Log.v("----CheckNetwork() 检查网络------", "有网络可用...");
		}
		return flag;
	}

	/** 登陆结果中有手机号码即为注册用户 */
	public boolean checkRegisterUser() {
		return m_loginResult != null && m_loginResult.phonenumber != null && m_loginResult.phonenumber.length() > 0;
	}

	public void goRegisterActivity() {
		startActivityForResult(new Intent(this, SmsRegisterActivity.class), REGISTER_REQUEST);
	}

	/** 用浏览器打开安装包的下载地址 */
	public void startDownLoad() {
		// Needs m_loginResult and a non-null downloadadd, since Uri.parse throws on null.
		// startActivity throws if no app can open the link.
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(m_loginResult.downloadadd));
		startActivity(it);
	}

	/** 今天的天气 */
	public void video_set_weathert() {
		// Only the first entry is shown, as today's weather. An empty list leaves the weather area
		// as it was.
		if (weatherinfolist != null && weatherinfolist.size() > 0) {
			WeatherInfoBean today = weatherinfolist.get(0);
			if (today != null) {
				video_weather_today_summary_tv.setText(today.details);
				video_weather_today_temperature_tv.setText(today.temperature);
				video_wether_rl.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 收藏当前视频点(m_curMonPoint)：保存快照并存入本地数据库，已收藏的给出提示
	 */
	public void video_points_collect() {
		MonitoryPointBean point = m_curMonPoint;
		if (point == null)
			return;
		// 判断是否存在存储卡
		if (!SystemInfoUtil.isSDExist()) {
			show_message("收藏功能需外接存储卡,请插入后再试!");
			return;
		}
		String filePath = SystemSettingUtil.collect_filepath;
		boolean isDir = new File(filePath).isDirectory();
		if (!isDir)
			isDir = SystemInfoUtil.mkTreeDir(filePath);
		if (!isDir) {
			show_message("创建相关文件失败,请检查存储卡是否正常!");
			return;
		}
		CollectMonitoryPointDB db = new CollectMonitoryPointDB(this);
		db.open();
		// One entry per point id; the database is closed on this early return too.
		MonitoryPointBean point_temp = db.getMonitoryPointBeanById(point.id);
		if (point_temp != null) {
			db.close();
			show_message("'" + point.name + "'已经被加入到<我的收藏>!");
			return;
		}
		// 缓存视频快照
		point.imagepath = point.id + "-" + point.getcategory + ".jpg";
		// point.imagepath is the id, a dash and the category: id 12 with category 3 gives
		// "12-3.jpg". The file written is the bundled default image at JPEG quality 100. A failed
		// write is only printed, and the point is still inserted.
		try {
			Bitmap bmp = BitmapFactory.decodeResource(m_resources, R.drawable.myroad_def);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			if (bmp != null && bmp.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
				FileOutputStream out = new FileOutputStream(new File(filePath + "/" + point.imagepath));
				out.write(os.toByteArray());
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A negative id from the insert counts as failure, and the list is then not reloaded.
		point.collectmonitorypointId = (int) db.insertMonitoryPointBean(point);
		db.close();
		if (point.collectmonitorypointId >= 0) {
			load_collect_points();
			show_message("成功将'" + point.name + "'加入到<我的收藏>!");
		} else {
			show_message("收藏失败,请重试!");
		}
	}

//  **************************** C.自定义方法 ***************************/
	/** 从本地数据库读取收藏的视频点，刷新收藏页面 */
	private void load_collect_points() {
		CollectMonitoryPointDB db = new CollectMonitoryPointDB(this);
		db.open();
		collect_mon_point_list = db.getAllMonitoryPointBean();
		db.close();
		collectVideoPointAdapter.setVideoList(collect_mon_point_list);
		collectVideoPointAdapter.notifyDataSetChanged();
	}

	private void delete_collect_point() {
		if (m_curMonPoint == null)
			return;
		CollectMonitoryPointDB db = new CollectMonitoryPointDB(this);
		db.open();
		// Deletes by collectmonitorypointId, so m_curMonPoint has to be an entry loaded from the
		// collection list.
		boolean isDel = db.deleteMonitoryPointBean(m_curMonPoint.collectmonitorypointId);
		db.close();
		if (isDel) {
			load_collect_points();
			show_message("已将'" + m_curMonPoint.name + "'从<我的收藏>中删除!");
		}
	}

	/** 删除缓存的广告图片 */
	private void clear_cache() {
		int count = 0;
		// listFiles gives null when the folder is missing or unreadable. Only plain files are
		// deleted and counted; sub-folders stay.
		File[] files = new File(SystemSettingUtil.AD_FILEPATH).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.delete())
					count++;
			}
		}
		show_message("已清除" + count + "个缓存文件");
	}

	/** 路线查询的结果画到地图上，并切换到地图页面 */
	private void show_route() {
		LinkedList<LatLon> route = m_application.getRouteLatLonList();
		// A missing or empty route leaves the map and page unchanged.
		if (route != null && route.size() > 0) {
			m_routeOverlay.route = route;
			List<Overlay> overlays = main_map_mapview.getOverlays();
			// The list always holds at least the three overlays from init_content_view, so size()
			// - 1 is never negative. The route is added only once, just before the last entry.
			if (!overlays.contains(m_routeOverlay))
				overlays.add(overlays.size() - 1, m_routeOverlay);
			// Both the slip button and the pages are set, so the button position matches the
			// visible map page.
			main_menu_slipbutton.setNowChoose(1);
			show_page(1);
			// Centres the map on the first point of the route.
			animateTo(route.get(0).lon, route.get(0).lat);
			main_map_mapview.invalidate();
		}
	}

	/** 路线图层：把经纬度依次连成线 */
	class RouteOverlay extends Overlay {
		LinkedList<LatLon> route;
		private Paint paint = new Paint();

		RouteOverlay() {
			paint.setAntiAlias(true);
			paint.setColor(Color.BLUE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(5);
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// There is nothing to draw on the shadow pass or with fewer than two points.
			if (shadow || route == null || route.size() < 2)
				return;
			Projection projection = mapView.getProjection();
			Path path = new Path();
			boolean isFirst = true;
			for (LatLon latlon : route) {
				// Projected again on every draw because pixel positions change with panning and
				// zoom.
				Point p = projection.toPixels(new GeoPoint((int) (latlon.lat * 1E6), (int) (latlon.lon * 1E6)), null);
				if (isFirst) {
					path.moveTo(p.x, p.y);
					isFirst = false;
				} else {
					path.lineTo(p.x, p.y);
				}
			}
			canvas.drawPath(path, paint);
		}
	}

	public void show_prossdialog(String message) {
		// A single progress dialog is reused for every load; only its message changes.
		if (m_pDialog == null) {
			m_pDialog = new ProgressDialog(this);
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
			m_pDialog.setTitle("进度提示");//设置标题
			m_pDialog.setIndeterminate(false);//设置进度条是否为不明确
			m_pDialog.setCancelable(true);//设置进度条是否可以按退回键取消
		}
		m_pDialog.setMessage(message);
		// Showing again while visible is skipped; only the text updates.
		if (!m_pDialog.isShowing())
			m_pDialog.show();
	}

	public void cancle_prossdialog() {
		if ((m_pDialog != null) && m_pDialog.isShowing()) {
			m_pDialog.cancel();
		}
	}

	public synchronized void show_message(String message) {
		if ((message != null) && (message.trim().length() > 0)) {
			// One toast is reused. Cancelling the old one before setText makes the new text show
			// at once instead of queuing behind it. Blank messages are ignored.
			if (toastinfo == null) {
				toastinfo = Toast.makeText(this, message, Toast.LENGTH_LONG);
				toastinfo.setGravity(Gravity.CENTER, 0, 0);
			} else {
				toastinfo.cancel();
				toastinfo.setText(message);
			}
			toastinfo.show();
		}
	}

	/**
	 * 前台往后台发信息
	 */
	public void sendMsg(int what) {
		// Replies come back on RECEIVER_ACTION, which m_receiver hears only between onStart and
		// onStop. An answer sent while the screen is stopped is not received here.
		Intent intent = new Intent("com.welsatro.yixing.service");
		Bundle bundle = new Bundle();
		bundle.putInt("what", what);
		bundle.putString("receiver_action", RECEIVER_ACTION);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}
}
