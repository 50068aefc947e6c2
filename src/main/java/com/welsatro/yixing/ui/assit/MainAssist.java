/*
 * Sets up MainActivity's message handler and its click, item and voice listeners, storing each one
 * in a field of the activity rather than returning it, so all of them share the activity's state.
 * The handler dispatches on integer message codes, and several of those codes chain into one
 * another. A city pick sends 80007, which saves the city, recentres with 80000 and schedules
 * 80001; that shows a progress dialog and asks the activity to send 10005. The 10005 step loads
 * monitoring points and requests counties (10006), and 10006 fills the county list. Playback,
 * search and route navigation go through the public methods below, which start TrafficPlayer or
 * RouteActivity.
 */
package com.welsatro.yixing.ui.assit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;
import com.welsatro.traffic.sqlite.CollectMonitoryPointDB;
import com.welsatro.traffic.view.TrafficMapView;
import com.welsatro.yixing.bean.CityInfoBean;
import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.bean.PhoneLatLonBean;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;
import com.welsatro.yixing.ui.RouteActivity;
import com.welsatro.yixing.ui.TrafficPlayer;
import com.welsatro.yixing.ui.TrafficRecommendFriends;
import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.OnZoomChangeListener;
import com.mapbar.android.maps.Projection;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * MainActivity的辅助类 。
 */

public class MainAssist {
    /**
     * The single activity whose fields every handler and listener reads and writes at call time;
     * set by the constructor and cleared by exit.
     */
    private MainActivity m_mainActivity;//MainActivity

    /**
     * initParams runs at once and dereferences the argument, so it must be non-null; the
     * activity's handler and listener fields are assigned only after this returns.
     */
    public MainAssist(MainActivity mainActivity) {
        m_mainActivity = mainActivity;
        initParams();

    }

    /**
     * The callbacks installed by initParams still reach through this field, so they depend on it
     * being set whenever they run.
     */
    public void exit() {
    	m_mainActivity = null;
    }

    /**
     * Nothing is returned: each handler and listener is written into a MainActivity field, and the
     * activity is expected to attach them to its views.
     */
    private void initParams() {
        // Created with the no-argument Handler constructor, so it binds to the Looper of the
        // thread that builds this object. Codes not matched below are ignored after the super
        // call.
        m_mainActivity.MAIN_HANDLER = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                // Recentres on the stored city centre; the 80007 branch sends this only when both
                // centre coordinates are positive.
                if (80000 == what) {
                    m_mainActivity.animateTo(
                            m_mainActivity.m_centerLon,
                            m_mainActivity.m_centerLat);
                } else if (80003 == what) {
                    m_mainActivity.showDialog(m_mainActivity.ERROR_DIALOG);
                } else if (80002 == what) {
                    // When onGetIntType() is 1, the error text is set before ERROR_DIALOG opens so
                    // the dialog can show it. Otherwise a download starts only if the login result
                    // carries a non-empty address; if neither holds, the message does nothing.
                    if (m_mainActivity.m_traffic_http_util != null && m_mainActivity.m_traffic_http_util.onGetIntType() == 1) {
                        m_mainActivity.m_error_message = "您好,请使用电信NET网络进行更新操作,谢谢使用!";
                        m_mainActivity.showDialog(m_mainActivity.ERROR_DIALOG);
                    } else if (m_mainActivity.m_loginResult != null && m_mainActivity.m_loginResult.downloadadd != null &&
                            m_mainActivity.m_loginResult.downloadadd.length() > 0) {

                        m_mainActivity.startDownLoad();
                    }
                } else if (80007 == what) {

                    // The city switch runs only for a positive index. videoCitiesClickListener
                    // treats position 0 as the recommended-videos entry and sends 80007 only for
                    // other positions.
                    if (m_mainActivity.m_cityPos > 0) {
                        CityInfoBean cityinfo = m_mainActivity.m_cityList.get(m_mainActivity.m_cityPos);
                        // A switch happens when the chosen city id differs from the saved one, or
                        // when no points are loaded. Re-picking the current city therefore still
                        // reloads if the point list is null or empty.
                        if (((cityinfo != null && m_mainActivity != null
                                && m_mainActivity.m_systemInfo.cityId != cityinfo.cityid)
                                || (m_mainActivity.mon_point_list == null || m_mainActivity.mon_point_list.size() == 0))) {
                            // Clears the points on all three overlays, so markers from the
                            // previous city are gone before the new list arrives.
                            m_mainActivity.m_otOnline_small.remove_point();
                            m_mainActivity.m_otOnline_middle.remove_point();
                            m_mainActivity.m_otOnline_lagre.remove_point();
                            m_mainActivity.m_systemInfo.cityId = cityinfo.cityid;
                            m_mainActivity.m_systemInfo.cityName = cityinfo.cityname;
                            // A missing latitude or longitude is stored as the string "0" with a
                            // centre of 0. The positivity test further down then skips recentring.
                            if (cityinfo.citylat == null) {
                                m_mainActivity.m_systemInfo.strCityLat = "0";
                                m_mainActivity.m_centerLat = 0;
                            } else {
                                m_mainActivity.m_systemInfo.strCityLat = "" + cityinfo.citylat;
                                m_mainActivity.m_centerLat = cityinfo.citylat;
                            }
                            if (cityinfo.citylon == null) {
                                m_mainActivity.m_systemInfo.strCityLon = "0";
                                m_mainActivity.m_centerLon = 0;
                            } else {
                                m_mainActivity.m_systemInfo.strCityLon = "" + cityinfo.citylon;
                                m_mainActivity.m_centerLon = cityinfo.citylon;
                            }

                            // 保存到本地；
                            m_mainActivity.m_systemSetting.setProperties(m_mainActivity, m_mainActivity.m_systemInfo);

                            // Assigns a reference, so the application and the activity now share
                            // one settings object, and later edits through either one are seen by
                            // both.
                            m_mainActivity.m_application.m_systemSettingInfo = m_mainActivity.m_systemInfo;
                            if(cityinfo.cityname!=null){
                            	m_mainActivity.video_citychange_cityname_tv.setText(cityinfo.cityname);
                            	//设置地图标题
                            	m_mainActivity.main_title_name_tv.setText(cityinfo.cityname);
                            }else{
                            	m_mainActivity.video_citychange_cityname_tv.setText("未知");
                            	m_mainActivity.main_title_name_tv.setText("未知");
                            }
                            // Example: a city at lon 116.4, lat 39.9 sends 80000 at once. A city
                            // whose latitude came back null has a centre of 0 and keeps the
                            // current map position, but the reload below still runs.
                            if (m_mainActivity.m_centerLon > 0 && m_mainActivity.m_centerLat > 0) {
                                m_mainActivity.MAIN_HANDLER.sendEmptyMessage(80000);
                            }
                            // 80001 follows 100 ms later. It shows the loading dialog and requests
                            // the new city's point list.
                            m_mainActivity.MAIN_HANDLER.sendEmptyMessageDelayed(80001, 100);
                            // Clears the county adapter so the old city's counties are not shown
                            // while the new list loads.
                            if (m_mainActivity.mCountyVideoListExpandAdapter != null) {
                                m_mainActivity.mCountyVideoListExpandAdapter.clearData();
                            }
                        }
                    }
                } else if (80004 == what) {
                    // Goes through isPlayMonPoint, so the online, network and stream checks apply
                    // before playback.
                    isPlayMonPoint(m_mainActivity.m_curMonPoint);
                } else if (80005 == what) {
                    //动画操作
                    m_mainActivity.animateTo(m_mainActivity.m_curMonPoint.lon, m_mainActivity.m_curMonPoint.lat);
                    // Sent by the search dialog's confirm button; the map centres on the chosen
                    // point and then zooms to level 13.
                    m_mainActivity.m_mapController.setZoom(13);
                } else if (80009 == what) {
                    //检查是否登录
                    if (!m_mainActivity.checkRegisterUser()) {
                        m_mainActivity.goRegisterActivity();
                    } else {
                        m_mainActivity.m_curMonPoint = m_mainActivity.collect_mon_point_list.get(m_mainActivity.collect_video_index);
                        if (m_mainActivity.m_curMonPoint != null) {
                        	m_mainActivity.showDialog(m_mainActivity.COLLECT_POINT_DIALOG);
                        }
                    }
                } else if (80001 == what) {
                    //顶部选择城市切换；
                    m_mainActivity.show_prossdialog(m_mainActivity.getResources().getString(R.string.lodinghint));
                    // Request parameters are 3, 0, the city id as a string and the user id; the
                    // activity's sendMsg(10005) then continues the load.
                    m_mainActivity.m_traffic_http_util.set_GetMonitoryPointList_Params(3, 0, m_mainActivity.m_systemInfo.cityId + "", m_mainActivity.m_systemInfo.userId);
                    m_mainActivity.sendMsg(10005);
                } else if (10005 == what) {
                    // A null list from the application counts as failure: a message is shown, the
                    // progress dialog closes, and the county request (10006) is never made.
                    m_mainActivity.mon_point_list = m_mainActivity.m_application.getM_mon_pointlist();
                    if (m_mainActivity.mon_point_list != null) {
                    	m_mainActivity.mapViewZoomChange(true);
                        // The two calls in a row leave the map at zoom level 8.
                        m_mainActivity.m_mapController.setZoom(7);
                        m_mainActivity.m_mapController.setZoom(8);
                        m_mainActivity.m_traffic_http_util
                                .set_GetEverCounty_Params(m_mainActivity.m_systemInfo.userId,
                                        m_mainActivity.m_systemInfo.cityId);
                        m_mainActivity.sendMsg(10006);
                    } else {
                        m_mainActivity.show_message(m_mainActivity.m_resources
                                .getString(R.string.get_video_info_failure));
                        //普通错误
                        System.err.println("错误信息源:MainActivity;错误详细内容:解析服务器返回内容SystemStaticParams.traffic_http.mon_point_list == null");
                        m_mainActivity.cancle_prossdialog();
                    }
                } else if (10006 == what) {
                    // Both outcomes close the progress dialog. On success the adapter gets the
                    // county list and is set on the expandable list view.
                    m_mainActivity.gequxian_list = m_mainActivity.m_application.getM_gequxian_list();
                    if (m_mainActivity.gequxian_list != null) {
                        m_mainActivity.CheckNetwork();
                        m_mainActivity.mCountyVideoListExpandAdapter.setData(m_mainActivity.gequxian_list);
                        m_mainActivity.video_expand_lv.setAdapter(m_mainActivity.mCountyVideoListExpandAdapter);
                        m_mainActivity.cancle_prossdialog();
                        if (!m_mainActivity.isStarted) {
                            m_mainActivity.isStarted = true;
                        }
                    } else {
                        //普通错误
                        System.err.println("错误信息源:MainActivity"
                                + ";错误详细内容:解析服务器返回内容SystemStaticParams._gequxian_list == null");
                        m_mainActivity.show_message(m_mainActivity.m_resources
                                .getString(R.string.get_county_info_failure));
                        m_mainActivity.cancle_prossdialog();
                    }
                } else if (10008 == what) {
                    // Both weather views are hidden whatever the result. Weather is filled in only
                    // for a non-null list, and the progress dialog closes either way.
                    m_mainActivity.weatherinfolist = m_mainActivity.m_application.getM_weatherlist();
                    if (m_mainActivity.video_blue_iv.getVisibility() != View.GONE) {
                    	m_mainActivity.video_blue_iv.setVisibility(View.GONE);
                    }
                    if (m_mainActivity.video_wether_rl.getVisibility() != View.GONE) {
                    	m_mainActivity.video_wether_rl.setVisibility(View.GONE);
                    }
                    if (m_mainActivity.weatherinfolist == null) {
                        //普通错误
                        System.err.println("错误信息源:MainActivity"
                                + ";错误详细内容:解析服务器返回内容SystemStaticParams.traffic_http.weatherinfolistt == null");
                    } else {
                        //周边天气情况
                        m_mainActivity.video_set_weathert();
                    }
                    m_mainActivity.cancle_prossdialog();
                    if (!m_mainActivity.isStarted) {
                        m_mainActivity.isStarted = true;
                    }
                } else if (4444 == what) {
                	// Passes the same code on, unchanged, to the activity's exitHandler.
                	m_mainActivity.exitHandler.sendEmptyMessage(what);
                } else if (80016 == what) {
                    //视频界面刷新
                	m_mainActivity.video_points_collect();
                } else if (80017 == what && m_mainActivity.recommendVideo != null && m_mainActivity.recommendVideo.videoList != null) {
                    //推荐播放视频;
                    m_mainActivity.m_curMonPoint = m_mainActivity.recommendVideo.videoList.get(m_mainActivity.video_recommend_index);
                    isPlayMonPoint(m_mainActivity.m_curMonPoint);
                }
            }

        };
        // Handles the title bar: the city button toggles the city popup, and the back button opens
        // the exit dialog.
        m_mainActivity.m_mainBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.main_citychange_btn: {
                        if (m_mainActivity.popCities.isShowing()) {
                        	m_mainActivity.popCities.dismiss();
                        } else {
                            // The popup's y offset is twice the button height. Example: a 48 px
                            // button places the popup 96 px from the top, aligned to the right
                            // edge.
                            int hight = v.getHeight();
                            hight = hight << 1;
                            // Both prints go to standard output and do not affect layout.
                            System.out.println("hight=" + hight);
                            System.out.println(v.getHeight());
                            m_mainActivity.popCities.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, hight);
                        }
                    }
                    break;
                    case R.id.title_blue_back_ib:{
                    	//退出提示；
                    	m_mainActivity.showDialog(m_mainActivity.EXIT_DIALOG);
                    }
                    break;
                    default:
                        break;
                }

            }
        };
        // The back button and the bus-transfer button both call gotoRouteActivity, so they open
        // the same screen.
        m_mainActivity.mainMapBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.main_map_back_route_ib://返回 路况视图
                    	gotoRouteActivity();
                        break;
                    case R.id.main_map_mysite_ib://自己位置
                    	// The location is added to the overlay before it is checked. Only centring
                    	// requires positive longitude and latitude; otherwise a "location not yet
                    	// available" message is shown.
                    	m_mainActivity.mySite_OverItem.add_point(m_mainActivity.cur_user_latlon);
                        if (m_mainActivity.cur_user_latlon.lon > 0 && m_mainActivity.cur_user_latlon.lat > 0) {
                        	m_mainActivity.animateTo(m_mainActivity.cur_user_latlon.lon,
                        			m_mainActivity.cur_user_latlon.lat);
                        } else {
                        	m_mainActivity.show_message("抱歉暂未获取到您的位置！");
                        }
                        break;
                    case R.id.main_map_lukuang_ib://路况开关
                    	// Flips the flag first, then passes the new value to the map and swaps the
                    	// button background to match it.
                    	m_mainActivity.is_lukuang_open = !m_mainActivity.is_lukuang_open;
                        m_mainActivity.main_map_mapview.setTraffic(m_mainActivity.is_lukuang_open);
                        if (m_mainActivity.is_lukuang_open) {
                        	m_mainActivity.main_map_lukuang_ib
                                    .setBackgroundResource(R.drawable.lukuanged);
                        } else {
                        	m_mainActivity.main_map_lukuang_ib
                                    .setBackgroundResource(R.drawable.lukuang);
                        }
                        break;
                    case R.id.main_map_buschange_ib://换乘 切换到公交导航
                    	gotoRouteActivity();
                        break;
                    case R.id.main_map_search_ib://搜索
                    	processSearchPoi();
                        break;
                    case R.id.main_map_ceng_ib://图层切换
                    	m_mainActivity.show_message("抱歉该功能暂未开放！");
                        break;
                    case R.id.main_map_speak_ib://语音识别
                        // The recognised text comes back through recoListener, which fills the
                        // search box and searches.
                        m_mainActivity. isrDialog.show();
                        break;
                    default:
                        break;
                }
            }
        };
        // Runs the same search as the map toolbar's search button, reading the same text field.
        m_mainActivity.search_button_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processSearchPoi();
            }
        };
        // Always returns true, so the long press is consumed even when no point is being selected;
        // the work happens only while m_selectPointState is positive.
        m_mainActivity.m_mapViewLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (m_mainActivity.m_selectPointState > 0) {
                    TrafficMapView mapview = (TrafficMapView) v;
                    Projection cur_projection = mapview.getProjection();
                    // Uses the map view's last recorded touch position, since a long-click
                    // callback carries no coordinates.
                    int x = mapview.mLastMotionX;
                    int y = mapview.mLastMotionY;
                    GeoPoint cur_point = cur_projection.fromPixels(x, y);
                    if (m_mainActivity.m_selectPoint == null) {
                    	m_mainActivity.m_selectPoint = new PhoneLatLonBean();
                    }
                    // E6 values are integers in millionths of a degree. Example: 116397000 divided
                    // by 1000000.0 gives 116.397.
                    m_mainActivity.m_selectPoint.lon = cur_point.getLongitudeE6() / 1000000.0;
                    m_mainActivity.m_selectPoint.lat = cur_point.getLatitudeE6() / 1000000.0;
                    m_mainActivity.ot_long_cur.onDraw_Point(cur_point, 0);
                    // Sets the zoom to the map's current level, so the zoom level itself stays the
                    // same.
                    m_mainActivity.m_mapController.setZoom(m_mainActivity.main_map_mapview.getZoomLevel());
                }
                return true;
            }
        };
        // Every zoom change calls mapViewZoomChange with false; the 10005 branch calls it with
        // true after loading points.
        m_mainActivity.main_map_zoomChangeListener = new OnZoomChangeListener() {
            public void onZoomChanged(int zoomLevel) {
            	m_mainActivity.mapViewZoomChange(false);
            }
        };
        // 初始化识别对话框;
        m_mainActivity.recoListener = new RecognizerDialogListener() {
            // Keeps the most recent recognised text between callbacks; onEnd reads whatever was
            // stored last.
            String text = "";

            @Override
            public void onResults(ArrayList<RecognizerResult> results,
                                  boolean isLast) {

                // Each batch keeps only its first result and replaces any earlier text, so the
                // final batch decides what is searched.
                text = results.get(0).text;

                Log.e("语音听写 监听--->", "onResults");
            }

            @Override
            public void onEnd(SpeechError error) {
                Log.e("语音听写 监听--->", "onEnd");
                // Runs whether or not error is null, copying the stored text into the search box
                // before searching.
                m_mainActivity.main_map_search_et.setText(text);
                processSearchPoi();
            }
        };
        m_mainActivity.videoClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.video_citychange_rl: {
                        // 点击选择城市控件；
                        if (m_mainActivity.popCities.isShowing()) {
                        	m_mainActivity.popCities.dismiss();
                        } else {
                            // The offset is 1.5 times the view height plus the title bar height.
                            // Example: a 40 px view with a 50 px title gives 40 + 20 + 50 = 110.
                            int hight = view.getHeight();
                            hight = (hight + (hight >> 1));
                            hight = hight + m_mainActivity.main_title_include.getHeight();
                            System.out.println("hight=" + hight);
                            System.out.println(view.getHeight());
                            m_mainActivity.popCities.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, hight);
                        }
                         break;
                    }
                }


            }
        };
        // Three cases. Position 0 while recommendations show does nothing beyond closing the
        // popup. Any other position leaves recommend mode and may switch the city. Position 0
        // otherwise shows the recommended list.
        m_mainActivity.videoCitiesClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                if (m_mainActivity.popCities.isShowing()) {
                	m_mainActivity.popCities.dismiss();
                }
                if (0 == position && m_mainActivity.video_isShowRecommend) {
                }else if (0 != position || m_mainActivity.video_isShowRecommend) {
                	m_mainActivity.video_isShowRecommend = false;
                	// Shows the saved city name; if a different city was picked, the 80007 branch
                	// overwrites it with the new name.
                	m_mainActivity.main_title_name_tv.setText(m_mainActivity.m_systemInfo.cityName);
                    if (m_mainActivity.video_expand_lv.getVisibility() == View.GONE) {
                    	m_mainActivity.video_expand_lv.setVisibility(View.VISIBLE);
                    }
                    if (m_mainActivity.video_recommend_lv.getVisibility() == View.VISIBLE) {
                    	m_mainActivity.video_recommend_lv.setVisibility(View.GONE);
                    }
                    // Re-picking the current position sends nothing, so no reload happens.
                    if (m_mainActivity.m_cityPos != position) {
                        m_mainActivity.m_cityPos = position;
                        m_mainActivity.MAIN_HANDLER.sendEmptyMessage(80007);
                    }
                } else if (0 == position && !m_mainActivity.video_isShowRecommend) {
                    if (m_mainActivity.video_recommend_lv.getVisibility() == View.GONE) {
                    	m_mainActivity.video_recommend_lv.setVisibility(View.VISIBLE);
                    }
                    if (m_mainActivity.video_expand_lv.getVisibility() == View.VISIBLE) {
                    	m_mainActivity.video_expand_lv.setVisibility(View.GONE);
                    }
                    m_mainActivity.main_title_name_tv.setText(R.string.title_recommend);
                    m_mainActivity.video_isShowRecommend = true;
                }
            }
        };
        m_mainActivity.videoRecommendClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // The index is stored before the message because the 80017 branch reads it when
                // handled.
                m_mainActivity.video_recommend_index = position;
            	m_mainActivity.MAIN_HANDLER.sendEmptyMessage(80017);

            }
        };
        // Menu rows by position. Rows 0 and 2 require a registered user, and positions above 5 do
        // nothing.
        m_mainActivity.moreListtemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                switch (position) {
                    case 0:
                    {
                        //选择回应方式；
                        if (!m_mainActivity.checkRegisterUser()) {
                            m_mainActivity.goRegisterActivity();
                        } else {
                        	m_mainActivity.showDialog(m_mainActivity.RESPONSE_DIALOG);
                        }
                    }
                    break;
                    case 1://意见反馈
                    {

                        // The version check picks its dialog from the login status. It needs
                        // m_loginResult to be set.
                        if (m_mainActivity.m_loginResult.loginstatue == 1) {
                        	m_mainActivity.showDialog(m_mainActivity.NEED_UPDATE_DIALOG);
                        } else {
                        	m_mainActivity.showDialog(m_mainActivity.NEWEST_VERSION_DIALOG);
                        }

                    }
                    break;
                    case 2: {
                        if (!m_mainActivity.checkRegisterUser()) {
                            m_mainActivity.goRegisterActivity();
                        } else {
                            // Opens the friend-recommendation screen without extras; registration
                            // is checked first.
                            Intent recommendIntent = new Intent(
                            		m_mainActivity, TrafficRecommendFriends.class);
                            m_mainActivity.startActivity(recommendIntent);
                        }
                    }
                    break;
                    case 3: {

                        // 清空缓存
                    	m_mainActivity.showDialog(m_mainActivity.CLEAR_CACHE_DIALOG);
                    }
                    break;
                    case 4: {
                    	m_mainActivity.showDialog(m_mainActivity.DISCLAIMER_DIALOG);
                    }
                    break;
                    case 5://关于
                    {
                        m_mainActivity.showDialog(m_mainActivity.ABOUT_DIALOG);
                    }
                    break;
                }
            }
        };
        // Keeps the spinner position in response_type_index. onNothingSelected leaves the previous
        // value as it was.
        m_mainActivity.response_type_listener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
            	m_mainActivity.response_type_index = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

    }



//播放
    public void isPlayMonPoint(MonitoryPointBean point) {
        // Playback needs a non-null point with isonline equal to 1, a network and a non-empty rtsp
        // string. A null or offline point, or an empty stream address, shows the maintenance
        // message; with no network this method shows nothing.
        if (point != null && point.isonline == 1) {
            boolean isConned = m_mainActivity.CheckNetwork();
            if (isConned) {
                if (point.rtsp != null && point.rtsp.length() > 0) {
                    play_monpoint(point);
                } else {
                	m_mainActivity.show_message("摄像头正在维护中,请稍候...");
                }
            }
        } else {
        	m_mainActivity.show_message("摄像头正在维护中,请稍候...");
        }
    }

    //播放
    public void play_monpoint(MonitoryPointBean point) {
        // Opens the local database only for this one lookup by point id and closes it before the
        // point is changed.
        CollectMonitoryPointDB db_query = new CollectMonitoryPointDB(this.m_mainActivity);
        db_query.open();
        MonitoryPointBean point_temp = db_query.getMonitoryPointBeanById(point.id);
        db_query.close();
        //如果本地记录了视频信息则优先用
        if (point_temp != null) {
            // A local record supplies its collect id and image path; -1 marks a point with no
            // local record.
            point.collectmonitorypointId = point_temp.collectmonitorypointId;
            point.imagepath = point_temp.imagepath;
        } else {
            point.collectmonitorypointId = -1;
        }

        // Reports the click with the user id, 0, the point id as a string and the phone number,
        // then asks the activity to send 10012.
        m_mainActivity.m_traffic_http_util.set_onGetActionSendBeanGZIP(m_mainActivity.m_systemInfo.userId, 0, point.id + "", m_mainActivity.m_application.m_systemSettingInfo.phoneNumber);
        m_mainActivity.sendMsg(10012);
        // 发送点击视频动作到后台；

        m_mainActivity.m_application.m_curMonPoint = point;
        Intent intent = new Intent();
        intent.setClass(m_mainActivity, TrafficPlayer.class);
        // The result for PLAYER_REQUEST comes back to MainActivity.
        m_mainActivity.startActivityForResult(intent, m_mainActivity.PLAYER_REQUEST);

    }

    /**
     * Titles follow the order of search_point_list. An empty list shows a not-found message
     * quoting the query instead of a dialog.
     */
    private void alert_search(final String search_str) {
        int size = m_mainActivity.search_point_list.size();
        if (size > 0) {
            String[] search_title = new String[size];
            for (int i = 0; i < size; i++) {
                MonitoryPointBean point = m_mainActivity.search_point_list.get(i);
                search_title[i] = point.name;
            }
            // The first item is preselected, also after a dialog was cancelled with another one chosen.
            m_mainActivity.search_result_index = 0;

            // Choosing an item only updates search_result_index; confirm reads that index, resets
            // it to 0 and opens the point.
            new AlertDialog.Builder(m_mainActivity).setCancelable(true)
                    .setTitle("搜索结果")
                    .setSingleChoiceItems(search_title, 0, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int item) {
                        	m_mainActivity.search_result_index = item;
                        }
                    }).setPositiveButton("确 认", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialoginterface, int i) {

                	m_mainActivity.m_curMonPoint = m_mainActivity.search_point_list
                            .get(m_mainActivity.search_result_index);
                	m_mainActivity.search_result_index = 0;
                    // 80005 moves the map to the chosen point before SEARCH_POINT_DIALOG opens.
                    m_mainActivity.MAIN_HANDLER.sendEmptyMessage(80005);
                    m_mainActivity.showDialog(m_mainActivity.SEARCH_POINT_DIALOG);

                }
            }).setNegativeButton("取 消", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialoginterface, int i) {
                    // Negative button cancels and then dismisses, ending the dialog without
                    // changing the current point.
                    dialoginterface.cancel();
                    dialoginterface.dismiss();
                }
            }).show();
        } else {
            m_mainActivity.show_message("温馨提示:根据'" + search_str + "'未搜索到监控点!");
        }
    }
//搜索点操作。
    public void processSearchPoi() {
        // Empty or whitespace-only input shows a hint. Otherwise the trimmed text is searched, and
        // only when points are loaded; with no points nothing is shown at all.
        String search_str = m_mainActivity.main_map_search_et.getText().toString();
        if (search_str == null || search_str.trim().length() <= 0) {
            m_mainActivity.show_message("温馨提示:请输入关键字进行搜索!");
        } else {
            // 可以进行搜索;
            search_str = search_str.trim();
            if (m_mainActivity.mon_point_list != null && m_mainActivity.mon_point_list.size() > 0) {
                // Reuses one list instance, clearing earlier results so each search starts empty.
                if (m_mainActivity.search_point_list == null) {
                    m_mainActivity.search_point_list = new LinkedList<MonitoryPointBean>();
                } else {
                    m_mainActivity.search_point_list.clear();
                }
                int length = m_mainActivity.mon_point_list.size();
                for (int i = 0; i < length; i++) {
                    MonitoryPointBean point = m_mainActivity.mon_point_list.get(i);
                    // Substring match, case-sensitive, and only for points whose latitude and
                    // longitude are both positive. Example: "Road" matches "North Road 3" but not
                    // "north road".
                    if (point.name.indexOf(search_str) >= 0
                            && point.lat > 0 && point.lon > 0) {
                        m_mainActivity.search_point_list.add(point);
                    }
                }
                alert_search(search_str);
            }
        }
    }

    public void gotoRouteActivity() {
        // Map size is stored in the application before RouteActivity starts, so it can be read
        // there. The result comes back under ROUTE_REQUEST.
        m_mainActivity.m_application.setMapWidth(m_mainActivity.m_mapWidth);
        m_mainActivity.m_application.setMapHeight(m_mainActivity.m_mapHeight);
        Intent intentToNavi = new Intent(m_mainActivity, RouteActivity.class);
        m_mainActivity.startActivityForResult(intentToNavi, m_mainActivity.ROUTE_REQUEST);
    }

    /**
     * Matches digits, at most one dot, then digits, so "12.5", "12.", ".5" and "." all match. Null
     * or empty input returns false without compiling the pattern.
     */
    private boolean isDecimal(String str) {
        boolean matched = false;
        if (str != null && !"".equals(str)) {
            Pattern p = Pattern.compile("[0-9]*(\\.?)[0-9]*");
            Matcher m = p.matcher(str);
            matched = m.matches();

        }
        return matched;
    }

}
