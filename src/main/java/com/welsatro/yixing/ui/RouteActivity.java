/*
 * Route-planning screen that collects a start point, an end point, a travel mode (bus transfer or
 * driving) and a sort option, then fetches a route in several broadcast steps. If both ends are
 * already resolved POIs, the search button posts REQUEST_ROUTE_MSG; otherwise it asks for a
 * keyword lookup (sendMsg(10013)), and the 10013 handler branch shows single-choice pickers built
 * from the candidate lists. Choosing the ends leads to REQUEST_ROUTE_MSG, which configures the
 * shared HTTP util and sends 10016 (bus) or 10014 (drive). On success those branches request
 * 10017, and the 10017 branch returns result code 20 and finishes. All route state (orgPoi/desPoi,
 * their resolved flags, mode and sort indexes) lives on the YiXingApplication object, and the text
 * watchers clear a resolved flag on any edit, so every programmatic setText is wrapped in removing
 * and re-adding the watcher.
 */
package com.welsatro.yixing.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.welsatro.yixing.adapter.RouteHistorySearchPoiListAdapter;
import com.welsatro.yixing.bean.DriveLineInfo;
import com.welsatro.yixing.bean.GetPoiNameBean;
import com.welsatro.yixing.bean.RouteBusBean;
import com.welsatro.yixing.bean.SystemSettingInfo;
import com.welsatro.yixing.service.TrafficHttpUrlUtil;
import com.welsatro.yixing.service.YiXingReceiver;

import comn.welsatro.yixing.providers.CollectSearchPoiProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** 
 * @description  城市公交、自驾路线查询
 */
public class RouteActivity extends Activity {
	private final String TAG = "RouteActivity";
	private ImageButton back_ib = null, exchange_ib;
	private EditText org_et = null, des_et = null;
	private ImageButton org_speak_ib = null, des_speak_ib = null;
	private Spinner traffic_type_spinner = null, route_type_spinner = null;
	private ImageButton search_line_ib = null;
	private ListView history_lv = null;
	/**
	 * Created lazily by show_prossdialog and reused for every loading step of one search, so
	 * successive steps update a single dialog.
	 */
	private ProgressDialog m_pDialog = null;
	private ArrayAdapter<String> traffic_type_adapter = null;
	private ArrayAdapter<String> route_bus_type_adapter = null;
	private ArrayAdapter<String> route_drive_type_adapter = null;
	/**
	 * Rebuilt in the 10013 branch from the candidate lists; onCreateDialog hands them to the start
	 * and end pickers.
	 */
	public SimpleAdapter orgDialogAdapter, destDialogAdapter;
	/**
	 * Candidate POIs copied from the application in the 10013 branch; the picker item index is
	 * used directly as an index into these lists.
	 */
	public LinkedList<GetPoiNameBean> m_orgLocationList, m_desLocationList;
	
	/**
	 * Selected picker item for each end, set to 0 when candidates exist and to -1 when the lookup
	 * returned none; des_index != -1 decides whether choosing a start opens the end picker.
	 */
	private int org_index, des_index;
	private boolean isSelectOrgDes = true; //标志输入框输入的信息，true 输入的起点， false输入的终点
	
	/* 语音 */
	public int history_index = 0;
	/**
	 * One speech dialog shared by both microphone buttons; isSelectOrgDes, set just before show(),
	 * decides which box recoListener fills.
	 */
	public RecognizerDialog isrDialog = null;
	
	/* 网络报文请求相关 */
	private TrafficHttpUrlUtil m_traffic_http_util = null;  //网络请求处理类
	/* 框架提供类、对应相应的广播接收者 */
	private YiXingApplication m_application = null;
	/**
	 * Listens for the action that sendMsg puts into every request as receiver_action.
	 */
	private YiXingReceiver m_receiver;
	private IntentFilter m_filter;
	/**
	 * Supplies cityId for the history database and cityName for the keyword and bus searches.
	 */
	public SystemSettingInfo m_systemInfo = null;   //当前的城市信息
	/* 发送数据的标识符 */
	public final int SEARCH_ORG_DIALOG = 70000, SEARCH_DEST_DIALOG = 70001, SELECT_HISTORY_POI_MSG = 80000,
			REQUEST_ROUTE_MSG = 80001;
	
	/**
	 * A single toast reused by show_message, so a new message replaces the one on screen.
	 */
	private Toast toastinfo = null;
   /* 历史记录相关 */
	private RouteHistorySearchPoiListAdapter  historyAdapter;
	/**
	 * Loaded from the database for the current city and shared with historyAdapter; the
	 * SELECT_HISTORY_POI_MSG branch reads it by history_index.
	 */
	private LinkedList<GetPoiNameBean> historyList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.route_layout);
		// Parameters first, because init_content_view binds the adapters created there; listeners
		// last, once the views are found.
		init_content_params();
		init_content_view();
		init_content_listener();
	}

	/**
	 * Reads the shared application state, builds the three spinner adapters, loads the city's
	 * search history and wires the speech dialog to recoListener.
	 */
	private void init_content_params() {
		m_application = (YiXingApplication)getApplication();
		m_traffic_http_util = m_application.getM_traffic_http_util();
		m_systemInfo = m_application.m_systemSettingInfo;
		
		m_receiver = new YiXingReceiver();
		m_filter = new IntentFilter();
		// Same action string that sendMsg sends as receiver_action, so replies reach m_receiver.
		m_filter.addAction("com.welsatro.service.route");
		
		// Positions in these arrays are the positions the item listeners map: 0 bus and 1 drive
		// for traffic type, 0 to 2 for bus sort, 0 to 3 for drive style.
		traffic_type_adapter = new ArrayAdapter<String>(this, R.layout.route_spinner_item_layout, getResources().getStringArray(R.array.traffic_change_type));
		traffic_type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		route_bus_type_adapter = new ArrayAdapter<String>(this, R.layout.route_spinner_item_layout, getResources().getStringArray(R.array.route_bus_type));
		route_bus_type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		route_drive_type_adapter = new ArrayAdapter<String>(this, R.layout.route_spinner_item_layout, getResources().getStringArray(R.array.route_drive_type));
		route_drive_type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		historyAdapter = new RouteHistorySearchPoiListAdapter(this);
		historyList = new LinkedList<GetPoiNameBean>();
		/** 从本地读取保存的历史搜索记录信息 */
		CollectSearchPoiProvider.readCollectSearchPoiFromDB(historyList, this, m_systemInfo.cityId);
		// The list is filled before the adapter gets it, so the history ListView shows saved
		// entries from its first layout.
		historyAdapter.setHistoryList(historyList);
		
		/* 语音 */
		isrDialog = new RecognizerDialog(this,"appid=YOUR_APP_ID");
		isrDialog.setEngine("poi", null, null);
		isrDialog.setListener(recoListener);
	}
	
	private void init_content_view() {
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.route_title_include);
		back_ib = (ImageButton) titleLayout.findViewById(R.id.title_back_ib);
		TextView name_tv = (TextView) titleLayout.findViewById(R.id.title_name_tv);
		name_tv.setText(getResources().getString(R.string.route_planning));
		// The city-change button is hidden; the city comes from the system settings.
		titleLayout.findViewById(R.id.title_citychange_ib).setVisibility(View.INVISIBLE);
		
		org_et = (EditText) findViewById(R.id.route_org_et);
		des_et = (EditText) findViewById(R.id.route_des_et);
		//语音
		org_speak_ib = (ImageButton) findViewById(R.id.route_org_speak_ib);
		des_speak_ib = (ImageButton) findViewById(R.id.route_des_speak_ib);
		
		search_line_ib = (ImageButton) findViewById(R.id.route_search_ib);
		exchange_ib = (ImageButton) findViewById(R.id.route_exchange_ib);
		
		history_lv = (ListView) findViewById(R.id.route_history_lv);
		history_lv.setAdapter(historyAdapter);
		
		traffic_type_spinner = (Spinner) findViewById(R.id.route_traffic_type_spinner);
		traffic_type_spinner.setAdapter(traffic_type_adapter);
		route_type_spinner = (Spinner) findViewById(R.id.route_type_spinner);
		route_type_spinner.setAdapter(route_bus_type_adapter);
		traffic_type_spinner.setOnItemSelectedListener(traffic_type_listener);
		route_type_spinner.setOnItemSelectedListener(route_bus_type_listener);
		
		// Restores the names of ends resolved earlier; the watcher is detached around setText so
		// that restoring the name does not clear the resolved flag through onTextChanged.
		if (m_application.isRouteOrgHavingResult && m_application.orgPoi != null) {
			org_et.removeTextChangedListener(orgTextWatcher);
			org_et.setText(m_application.orgPoi.mName);
			org_et.addTextChangedListener(orgTextWatcher);
		}
		if (m_application.isRouteDesHavingResult && m_application.desPoi != null) {
			des_et.removeTextChangedListener(desTextWatcher);
			des_et.setText(m_application.desPoi.mName);
			des_et.addTextChangedListener(desTextWatcher);
		}
		
		// Restores the last traffic type and the sort option that goes with it. Setting the
		// selection here triggers traffic_type_listener; the car adapter and its listener are set
		// before it, so that the listener finds the adapter of the restored type in place and
		// keeps the restored option.
		if (m_application.searchTrafficTypeIndex == 0) {
			traffic_type_spinner.setSelection(0);
			// The route spinner still holds the bus adapter here, so the index restored is the bus
			// sort option.
			route_type_spinner.setSelection(m_application.searchBusSortIndex);
		} else if (m_application.searchTrafficTypeIndex == 1) {
			route_type_spinner.setAdapter(route_drive_type_adapter);
			route_type_spinner.setOnItemSelectedListener(route_drive_type_listener);
			traffic_type_spinner.setSelection(1);
			route_type_spinner.setSelection(m_application.searchDriveRouteStyle);
		}
	}
	
	private void init_content_listener() {
		back_ib.setOnClickListener(back_listener);
		org_speak_ib.setOnClickListener(speak_listener);
		des_speak_ib.setOnClickListener(speak_listener);
		exchange_ib.setOnClickListener(exchange_org_des_listener);
		search_line_ib.setOnClickListener(search_line_listener);
		exchange_ib.setOnClickListener(exchange_org_des_listener);
		// The touch listeners record which box was touched last, so history selection and typing
		// target the right end.
		org_et.setOnTouchListener(orgTextTouchListener);
		// Any user edit marks the start as unresolved again, so the next search reruns the keyword
		// lookup.
		org_et.addTextChangedListener(orgTextWatcher);
		des_et.setOnTouchListener(desTextTouchListener);
		des_et.addTextChangedListener(desTextWatcher);
	}
	
	/**
	 * Builds the start or end picker from the current adapter. showDialog only calls this when no
	 * dialog with that ID is cached, which is why removeDialog is used before each showDialog with
	 * a new adapter and after each choice.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch(id) {
			case SEARCH_ORG_DIALOG:
				// Tapping a start candidate resolves the start, saves it to the history database,
				// then either requests the route when the end is already resolved, or opens the
				// end picker when the end lookup found candidates. Example: end lookup returned
				// nothing, so des_index is -1 and no further dialog opens.
				builder = new AlertDialog.Builder(this).setTitle("请选择起点").setSingleChoiceItems(orgDialogAdapter, 0, new DialogInterface.OnClickListener() {
					              public void onClick(DialogInterface dialog, int item) {
					            	  	org_index = item;
					            	  	m_application.orgPoi = m_orgLocationList.get(org_index);
					            	  	org_et.removeTextChangedListener(orgTextWatcher);
					            	  	org_et.setText(m_application.orgPoi.mName);
					            	  	org_et.addTextChangedListener(orgTextWatcher);
					            	  	m_application.isRouteOrgHavingResult = true;
					            	  	CollectSearchPoiProvider.insertCollectSearchPoiToDB(m_application.orgPoi, RouteActivity.this, m_systemInfo.cityId);
					            	  	
					            	    if (m_application.isRouteDesHavingResult && m_application.desPoi != null) {
											handler.sendEmptyMessage(REQUEST_ROUTE_MSG);
										} else if (!m_application.isRouteDesHavingResult && (des_index != -1)) {
											showDialog(SEARCH_DEST_DIALOG);
										}
		                                // Dismissing and then removing means the next showDialog
		                                // builds the picker again from whatever adapter is
		                                // current.
		                                dismissDialog(SEARCH_ORG_DIALOG);
		                                removeDialog(SEARCH_ORG_DIALOG);
							    	}
				}).setCancelable(true);
				break;
				
			case SEARCH_DEST_DIALOG:
				// Choosing an end always posts REQUEST_ROUTE_MSG; that branch checks both flags,
				// so nothing is requested while the start is still unresolved.
				builder = new AlertDialog.Builder(this).setTitle("请选择终点").setSingleChoiceItems(destDialogAdapter, 0, new DialogInterface.OnClickListener() {
					              public void onClick(DialogInterface dialog, int item) {
					            	  	des_index = item;
					            	  	m_application.desPoi = m_desLocationList.get(des_index);
					            	  	des_et.removeTextChangedListener(desTextWatcher);
					            	  	des_et.setText(m_application.desPoi.mName);
					            	  	des_et.addTextChangedListener(desTextWatcher);
					            	  	m_application.isRouteDesHavingResult = true;
					            	  	CollectSearchPoiProvider.insertCollectSearchPoiToDB(m_application.desPoi, RouteActivity.this, m_systemInfo.cityId);
					            	  	
					            	  	handler.sendEmptyMessage(REQUEST_ROUTE_MSG);
		                                dismissDialog(SEARCH_DEST_DIALOG);
		                                removeDialog(SEARCH_DEST_DIALOG);
							    	}
				}).setCancelable(true);
				break;
		}
		if(builder != null)
			dialog = builder.create();
		return dialog;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered in onStart and unregistered in onStop.
		registerReceiver(m_receiver, m_filter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Paired with the registration in onStart, so replies arriving while stopped are not
		// delivered to this screen.
		unregisterReceiver(m_receiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_receiver = null;
		m_filter = null;
	}
	
	/**
	 * Created without a Looper argument while the activity is constructed, so it runs on the main
	 * thread and may touch the views; it dispatches on msg.what through the lookup, route and
	 * coordinate steps.
	 */
	public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Keyword lookup result: only ends that are still unresolved get a picker. The start
            // picker is shown first; the end picker is shown here only if the start is already
            // resolved, otherwise the start picker's click opens it. Example: both unresolved,
            // both lists non-empty, so the start picker opens and destDialogAdapter waits with
            // des_index 0.
            if (10013 == msg.what) {
            	cancle_prossdialog();
            	m_orgLocationList = m_application.getM_startLocationList();
            	m_desLocationList = m_application.getM_destLocationList();
            	
            	/* 判断是否起点或者终点已经选择了 */
            	if (!m_application.isRouteOrgHavingResult) {
            		if ((m_orgLocationList != null) && (m_orgLocationList.size() > 0)) {
        				orgDialogAdapter = buildSimpleAdapter(m_orgLocationList);
        				// A picker left with back is still cached; it is discarded so that showDialog
        				// builds one from the new adapter.
        				removeDialog(SEARCH_ORG_DIALOG);
        				org_index = 0;
        				showDialog(SEARCH_ORG_DIALOG);
        			} else {
        				show_message("抱歉，未获取到起点信息！");
        				if (orgDialogAdapter != null)
        					orgDialogAdapter.notifyDataSetChanged();
        				// -1 records that there is no start candidate to pick.
        				org_index = -1;
        			}
            	}
            	
            	if (!m_application.isRouteDesHavingResult) {
            		if ((m_desLocationList != null) && (m_desLocationList.size() > 0)) {
        				destDialogAdapter = buildSimpleAdapter(m_desLocationList);
        				removeDialog(SEARCH_DEST_DIALOG);
        				des_index = 0;
        				if (m_application.isRouteOrgHavingResult) {
        					showDialog(SEARCH_DEST_DIALOG);
        				}
        			} else {
        				show_message("抱歉，未获取到终点信息！");
        				if (destDialogAdapter != null)
        					destDialogAdapter.notifyDataSetChanged();
        				// -1 stops the start picker from opening an empty end picker after a start
        				// is chosen.
        				des_index = -1;
        			}
            	}
            } else if (SELECT_HISTORY_POI_MSG == msg.what) {
            	if (isSelectOrgDes) {
            		// history_index and isSelectOrgDes must be set before this message is sent;
            		// isSelectOrgDes follows the input box (or microphone) the user last touched.
            		m_application.orgPoi = historyList.get(history_index);
            		org_et.removeTextChangedListener(orgTextWatcher);
            		org_et.setText(m_application.orgPoi.mName);
            		org_et.addTextChangedListener(orgTextWatcher);
            		// A history entry counts as resolved, so the next search with the other end
            		// also resolved skips the keyword lookup; no route is requested here.
            		m_application.isRouteOrgHavingResult = true;
            	} else {
            		m_application.desPoi = historyList.get(history_index);
            		des_et.removeTextChangedListener(desTextWatcher);
            		des_et.setText(m_application.desPoi.mName);
            		des_et.addTextChangedListener(desTextWatcher);
            		m_application.isRouteDesHavingResult = true;
            	}
            	
            } else if (REQUEST_ROUTE_MSG == msg.what) {
            	// Runs only with both ends resolved. Bus mode sends the city, both coordinate
            	// strings, the map size and the sort string at searchBusSortIndex, e.g. index 2
            	// sends searchBusSortContent[2]; drive mode sends the style code as it is.
            	if (m_application.isRouteDesHavingResult && m_application.isRouteOrgHavingResult) {
            		if (m_application.searchTrafficTypeIndex == 0) {
            			m_traffic_http_util.setGetBusChangeInfo(m_systemInfo.cityName, 
            					m_application.orgPoi.mStrlatlon, m_application.desPoi.mStrlatlon, m_application.getMapWidth(), m_application.getMapHeight(),
            					0, m_application.searchBusSortContent[m_application.searchBusSortIndex]);
            			// The parameters are set on the shared util before the broadcast is sent.
            			sendMsg(10016);
            			show_prossdialog("加载中...");
            		} else if (m_application.searchTrafficTypeIndex == 1) {
            			m_traffic_http_util.setDriverLineByLatLon(m_application.orgPoi.mStrlatlon, m_application.desPoi.mStrlatlon, 
            					 m_application.getMapWidth(), m_application.getMapHeight(), m_application.searchDriveRouteStyle);
            			sendMsg(10014);
            			show_prossdialog("加载中...");
            		}
            	}
            	
            } else if (10014 == msg.what) {
            	cancle_prossdialog();
            	DriveLineInfo drivelineInfo = m_application.getM_driveLineInfo();
            	if ((drivelineInfo != null) && (((drivelineInfo.routeLatLonList != null) && (drivelineInfo.routeLatLonList.size() > 0)) 
            			|| ((drivelineInfo.routeList != null) && (drivelineInfo.routeList.size() > 0)))) {
            		m_application.havingRouteResult = 2;
            		m_traffic_http_util.setGetTransLatLon(drivelineInfo.strBuidlerLatLon.toString());
            		sendMsg(10017);
            		show_prossdialog("加载中...");
            	} else {
            		show_message("抱歉，未获取到自驾路线信息！");
            	}
            } else if (10016 == msg.what) {
            	cancle_prossdialog();
            	RouteBusBean busRoute = m_application.getM_busRouteCityInfo();
            	if ((busRoute != null) && (busRoute.routelatlons != null && busRoute.routelatlons.size() > 0)) {
            		m_application.havingRouteResult = 1;
            		m_traffic_http_util.setGetTransLatLon(busRoute.strBuilderLatLon.toString());
            		sendMsg(10017);
            		show_prossdialog("加载中...");
            	} else {
    				show_message("抱歉，未获取到公交路线信息！");
            	}
            } else if (10017 == msg.what) {
            	cancle_prossdialog();
            	if ((m_application.getRouteLatLonList() != null) && (m_application.getRouteLatLonList().size() > 0)) {
            		setResult(20);
                	exit();
            	}
			} 
		}
	};
	
	/* 返回键监听器 */
	View.OnClickListener back_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same exit path as the back key.
			exit();
		}
	};
	
	/* 交换输入框中的信息，起点和终点交换 */
	View.OnClickListener exchange_org_des_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// If neither end has a chosen POI, only the raw texts are swapped. Otherwise the
			// resolved flags and POIs are swapped as a pair, and each box shows its POI's name
			// when that end is resolved, or else the other box's old text.
			if (!m_application.isRouteDesHavingResult && !m_application.isRouteOrgHavingResult) {
				String beginText = org_et.getText().toString();
				String endText = des_et.getText().toString();
				org_et.removeTextChangedListener(orgTextWatcher);
				org_et.setText(endText);
				org_et.addTextChangedListener(orgTextWatcher);
				des_et.removeTextChangedListener(desTextWatcher);
				des_et.setText(beginText);
				des_et.addTextChangedListener(desTextWatcher);
			} else {
				// Example: start resolved as A, end typed as b and unresolved. After the swap the
				// start flag is false and the end flag true, so the start box shows b and the end
				// box shows A's name.
				boolean isHacingResultTmp = m_application.isRouteOrgHavingResult;
				m_application.isRouteOrgHavingResult = m_application.isRouteDesHavingResult;
				m_application.isRouteDesHavingResult = isHacingResultTmp;
				
				GetPoiNameBean poiNameTmp = m_application.orgPoi;
				m_application.orgPoi = m_application.desPoi;
				m_application.desPoi = poiNameTmp;
				
				String beginText = org_et.getText().toString();
				String endText = des_et.getText().toString();
				if (m_application.isRouteOrgHavingResult) {
					org_et.removeTextChangedListener(orgTextWatcher);
					org_et.setText(m_application.orgPoi.mName);
					org_et.addTextChangedListener(orgTextWatcher);
				} else {
					org_et.removeTextChangedListener(orgTextWatcher);
					org_et.setText(endText);
					org_et.addTextChangedListener(orgTextWatcher);
				}
				if (m_application.isRouteDesHavingResult) {
					des_et.removeTextChangedListener(desTextWatcher);
					des_et.setText(m_application.desPoi.mName);
					des_et.addTextChangedListener(desTextWatcher);
				} else {
					des_et.removeTextChangedListener(desTextWatcher);
					des_et.setText(beginText);
					des_et.addTextChangedListener(desTextWatcher);
				}
			}
		}
	};
	
	/* 查询监听器 */
	View.OnClickListener search_line_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reset to 0 before every search; only a successful bus (1) or drive (2) response sets
			// it again.
			m_application.havingRouteResult = 0;
			// Both ends resolved, so the route is requested directly with the stored coordinates.
			if (m_application.isRouteDesHavingResult && m_application.isRouteOrgHavingResult) {
				handler.sendEmptyMessage(REQUEST_ROUTE_MSG);
			} else {
				String beginText = org_et.getText().toString();
				String endText = des_et.getText().toString();
				// Blank or whitespace-only input is rejected; the start is checked first, so only
				// one toast appears.
				if ((beginText == null) || beginText.trim().equals("")) {
					show_message("请输入起点名称");
				} else if ((endText == null) || endText.trim().equals("")) {
						show_message("请输入终点名称");
				} else {
					show_prossdialog("正在加载, 请稍后...");
					// Looks up both keywords in the current city for the current travel mode; the
					// candidates are read in the 10013 branch.
					m_traffic_http_util.setPoiNameByKeyword(beginText, endText, m_systemInfo.cityName, 
							m_application.searchTrafficTypeContent[m_application.searchTrafficTypeIndex], 2);
					sendMsg(10013);
				}
			}
		}
	};
	
	View.OnClickListener speak_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both microphones share this listener; the flag is set before the dialog opens so
			// onEnd knows which box to fill.
			switch(v.getId()) {
			   case R.id.route_org_speak_ib:
				   isSelectOrgDes = true;
				   isrDialog.show();
				   break;
				   
			   case R.id.route_des_speak_ib:
				   isSelectOrgDes = false;
				   isrDialog.show();
				   break;
			}
		}
	};
	
	/**
	 * Switching travel mode swaps the sort adapter and listener and records the mode that
	 * REQUEST_ROUTE_MSG branches on.
	 */
	AdapterView.OnItemSelectedListener traffic_type_listener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			switch(position) {
			   case 0:  //公交换乘
				   // Swapping the adapter also swaps the item listener, so the spinner positions
				   // are written to the matching application field. With the adapter already in
				   // place (the selection restored by init_content_view) nothing is reset.
				   if (route_type_spinner.getAdapter() == route_bus_type_adapter)
					   break;
				   route_type_spinner.setAdapter(route_bus_type_adapter);
				   route_type_spinner.setOnItemSelectedListener(route_bus_type_listener);
				   m_application.searchTrafficTypeIndex = 0;
				   if (m_application.searchBusSortIndex == 1) {
					   m_application.isRouteOrgHavingResult = false;
					   m_application.isRouteDesHavingResult = false;
					   m_application.orgPoi = null;
					   m_application.desPoi = null;
					   m_application.searchBusSortIndex = 0;
					   m_application.searchDriveRouteStyle = 0;
				   }
				   // A new bus sort starts at 0, the first item shown after the adapter swap.
				   m_application.searchBusSortIndex = 0;
				   break;
				   
			   case 1: //驾车
				   if (route_type_spinner.getAdapter() == route_drive_type_adapter)
					   break;
				   route_type_spinner.setAdapter(route_drive_type_adapter);
				   route_type_spinner.setOnItemSelectedListener(route_drive_type_listener);
				   m_application.searchTrafficTypeIndex = 1;
				   if (m_application.searchBusSortIndex == 1) {
					   m_application.isRouteOrgHavingResult = false;
					   m_application.isRouteDesHavingResult = false;
					   m_application.orgPoi = null;
					   m_application.desPoi = null;
					   m_application.searchBusSortIndex = 0;
					   m_application.searchDriveRouteStyle = 0;
				   }
				   // A new drive style starts at 0, the first item shown after the adapter swap.
				   m_application.searchDriveRouteStyle = 0;
				   break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * Maps the bus sort position straight to searchBusSortIndex, later used as an index into
	 * searchBusSortContent; any position above 2 is ignored.
	 */
	AdapterView.OnItemSelectedListener route_bus_type_listener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			switch(position) {
			   case 0:
				   m_application.searchBusSortIndex = 0;
				   break;
				   
			   case 1:
				   m_application.searchBusSortIndex = 1;
				   break;
				   
			   case 2:
				   m_application.searchBusSortIndex = 2;
				   break;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**
	 * Maps the drive option position 0 to 3 straight to searchDriveRouteStyle, which
	 * setDriverLineByLatLon receives as it is.
	 */
	AdapterView.OnItemSelectedListener route_drive_type_listener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			switch(position) {
			   case 0:
				   m_application.searchDriveRouteStyle = 0;
				   break;
				   
			   case 1:
				   m_application.searchDriveRouteStyle = 1;
				   break;
				   
			   case 2:
				   m_application.searchDriveRouteStyle = 2;
				   break;
				   
			   case 3:
				   m_application.searchDriveRouteStyle = 3;
				   break;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * Any change, even one typed character, marks the start unresolved; code that sets the text
	 * itself detaches this watcher first to keep a resolved POI.
	 */
	TextWatcher orgTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			m_application.isRouteOrgHavingResult = false;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	View.OnTouchListener orgTextTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			isSelectOrgDes = true;
			// Returning false leaves the touch unconsumed, so the EditText still gets focus and
			// the cursor.
			return false;
		}
	};
	
	TextWatcher desTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Same rule for the end box: any edit drops the resolved end POI.
			m_application.isRouteDesHavingResult = false;
		}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	View.OnTouchListener desTextTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			isSelectOrgDes = false;
			return false;
		}
	};
	
	/**
	 * The dialog is built once and only its message changes; it is shown only if hidden, so
	 * chained steps do not stack dialogs, and back can cancel it.
	 */
	private void show_prossdialog(String message) {
		if(m_pDialog == null) {
			m_pDialog = new ProgressDialog(this);
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
			m_pDialog.setTitle("进度提示");//设置标题
			m_pDialog.setIndeterminate(false);//设置进度条是否为不明确
			m_pDialog.setCancelable(true);//设置进度条是否可以按退回键取消				
		}
		m_pDialog.setMessage(message);
		if(!m_pDialog.isShowing())
			m_pDialog.show();
	}
	
	/**
	 * Called at the start of every result branch; it does nothing when the dialog was never
	 * created or is already hidden.
	 */
	private void cancle_prossdialog() {
		if((m_pDialog != null) && m_pDialog.isShowing()) {
			m_pDialog.cancel();
		}
	}
	
	/**
	 * Blank messages are ignored; an existing toast is cancelled and given the new text, so quick
	 * failures replace each other instead of queueing.
	 */
	private synchronized void show_message(String message) {
		if ((message != null) && (message.trim().length() > 0)) {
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
	 * @description  按下返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and leaves the screen; other keys get the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shared by the back button, the back key and a successful route result.
	 */
	public void exit() {
		destoryResource();
		finish();
	}
	
	/**
	 * Detaches the text watchers, tells the history adapter to exit, clears the history list and
	 * drops view, listener and adapter references. It dereferences org_et, des_et and
	 * historyAdapter, so it expects to run once, from exit.
	 */
	public void destoryResource() {
		back_ib = null;
		org_et.removeTextChangedListener(orgTextWatcher);
		org_et = null;
		des_et.removeTextChangedListener(desTextWatcher);
		des_et = null;
		org_speak_ib = null;
		des_speak_ib = null;
		exchange_ib = null;
		traffic_type_spinner = null;
		route_type_spinner = null;
		search_line_ib = null;
		history_lv = null;
		traffic_type_listener = null;
		route_bus_type_listener = null;
		route_drive_type_listener = null;
		back_listener = null;
		exchange_org_des_listener = null;
		search_line_listener = null;
		speak_listener = null;
		orgTextTouchListener = null;
		desTextTouchListener = null;
		m_pDialog = null;
		m_application = null;
		m_traffic_http_util = null;
		toastinfo = null;
		traffic_type_adapter = null;
		route_bus_type_adapter = null;
		route_drive_type_adapter = null;
		orgDialogAdapter = null;
		destDialogAdapter = null;
		m_orgLocationList = null;
		m_desLocationList = null;
		historyAdapter.exit();
		historyAdapter = null;
		if (historyList != null) {
			historyList.clear();
			historyList = null;
		}
		orgTextWatcher = null;
		desTextWatcher = null;
		isrDialog = null;
		recoListener = null;
	}
	
	/**
	 * Each POI becomes one row keyed "poiName" in the same order as the list, so a picker item
	 * index is also the index into the location list.
	 */
	private SimpleAdapter buildSimpleAdapter(List<GetPoiNameBean> mPoiList) {
		List<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
		Iterator<GetPoiNameBean> iterator = mPoiList.iterator();
		
		while(iterator.hasNext()) {
			GetPoiNameBean poi = iterator.next();
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("poiName", poi.mName);
			list.add(map);
		}
		
		SimpleAdapter simpleAdapter= new SimpleAdapter(this, list,R.layout.poilist,new String[]{"poiName"},
				new int[] {R.id.poisname});
		return simpleAdapter;
	}
	
	/** 需要发送数据时，调用此函数 */
	public void sendMsg(int what) {
		// Broadcast carrying the step code and the reply action this screen's receiver is
		// registered for.
		Intent intent = new Intent("com.welsatro.yixing.service");
		Bundle bundle = new Bundle();
		bundle.putInt("what", what);
		bundle.putString("receiver_action", "com.welsatro.service.route");
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}
	
	/* 语音 */
	RecognizerDialogListener recoListener = new RecognizerDialogListener() {
        // Text builds up across onResults calls within one session and is cleared in onEnd.
        String text = "";
        public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
            // A sentence may come in several batches of results, some empty; every result is
            // appended until the session ends.
            for (RecognizerResult result : results) {
            	text += result.text;
            }
            Log.e("语音听写 监听--->", "onResults");
        }

        public void onEnd(SpeechError error) {
        	Log.e("语音听写 监听--->", "onEnd");
        	// The recognized text goes into the box of the microphone tapped, which then counts as
        	// unresolved, so the next search looks the text up by keyword. A cancelled or failed
        	// session (error != null) leaves both boxes as they are.
        	if (error == null && isSelectOrgDes) {
        		org_et.removeTextChangedListener(orgTextWatcher);
        		org_et.setText(text);
        		org_et.addTextChangedListener(orgTextWatcher);
        		m_application.isRouteOrgHavingResult = false;
        	} else if (error == null) {
        		des_et.removeTextChangedListener(desTextWatcher);
        		des_et.setText(text);
        		des_et.addTextChangedListener(desTextWatcher);
        		m_application.isRouteDesHavingResult = false;
        	}
        	// Cleared on both success and error, so the next session does not start with leftover
        	// text.
        	text = "";
        }
    };

}
