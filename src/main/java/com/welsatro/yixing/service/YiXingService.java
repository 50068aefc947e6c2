/*
 * Runs a started Android service whose background thread performs one network request at a time,
 * chosen by a numeric code, and reports back by broadcast. The service starts TrafficHttpThread in
 * onCreate, and the thread polls its volatile GET_State field. When GET_State holds a known code,
 * the thread calls the matching TrafficHttpUrlUtil method and stores the result on the shared
 * YiXingApplication object. Then, if action is not null, sendMsg broadcasts an intent to that
 * action with the same code under the extra "what". Code 4444 reports user actions and then calls
 * des_other, which stops the service and kills the process.
 */
package com.welsatro.yixing.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.welsatro.yixing.bean.AdidentifyBean;
import com.welsatro.yixing.bean.AdidentifyInfoBean;
import com.welsatro.yixing.bean.AdidentifyPictureBean;
import com.welsatro.yixing.bean.DriveLineInfo;
import com.welsatro.yixing.bean.GeQuXianBean;
import com.welsatro.yixing.bean.GetPoiNameBean;
import com.welsatro.yixing.bean.LatLon;
import com.welsatro.yixing.bean.LoginResultBean;
import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.bean.PoiPointInfoBean;
import com.welsatro.yixing.bean.RoadInCountyBean;
import com.welsatro.yixing.bean.RouteBusBean;
import com.welsatro.yixing.bean.SystemSettingInfo;
import com.welsatro.yixing.bean.WeatherInfoBean;
import com.welsatro.yixing.ui.YiXingApplication;
import com.welsatro.yixing.util.SortList;
import com.welsatro.yixing.util.SystemInfoUtil;
import com.welsatro.yixing.util.SystemSettingUtil;

import java.io.File;
import java.util.LinkedList;

public class YiXingService extends Service {
	
	/**
	 * Tag for the Log call in des_other.
	 */
	private final String TAG = "ITSService";
	private YiXingApplication m_application;
	/**
	 * Public so that code outside the service can set GET_State and action on the running thread.
	 */
	public TrafficHttpThread m_traffic_http_thread;
	private TrafficHttpUrlUtil m_traffic_http_util;
	private YiXingReceiver m_receiver;
	private IntentFilter m_filter;
	/**
	 * Used only by the 10002 branch, so it is only touched on the worker thread.
	 */
	private TrafficDownLoadImage download_image = new TrafficDownLoadImage();

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it is driven by start commands and
		// broadcasts.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The application object is the shared store: the worker thread writes results into it,
		// and receivers of the broadcasts read them from there.
		m_application = (YiXingApplication) getApplication();
		m_traffic_http_util = m_application.getM_traffic_http_util();
		// The worker thread lives as long as the service. It stops through des_other or onDestroy.
		m_traffic_http_thread = new TrafficHttpThread();
		// The flag is set before start() so the loop condition is already true on its first check.
		m_traffic_http_thread.setIsRunning(true);
		m_traffic_http_thread.start();
		
		m_receiver = new YiXingReceiver();
		m_filter = new IntentFilter();
		m_filter.addAction("com.welsatro.yixing.service");
	}
	
	@Override
	public void onDestroy() {
		// Only clears the loop flag and does not interrupt the thread, so a request in progress
		// runs to the end before the loop exits.
		m_traffic_http_thread.setIsRunning(false);
		unregisterReceiver(m_receiver);
		m_application = null;
		m_receiver = null;
		m_filter = null;
	    m_traffic_http_util = null;
	    m_traffic_http_thread = null;
		
		super.onDestroy();
		System.gc();
    	System.runFinalization();
	}

	@Override
	public void onStart(Intent intent,int startId) {
		super.onStart(intent,startId);
		// Only senders holding this permission can deliver broadcasts to m_receiver.
		registerReceiver(m_receiver, m_filter, "com.welsatro.yixing.permission.REQUEST", null);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		registerReceiver(m_receiver, m_filter, "com.welsatro.yixing.permission.REQUEST", null);
		// 查看用户是否同意过免责声明和流量提示
		SystemSettingUtil m_systemSetting = new SystemSettingUtil();
		SystemSettingInfo m_systemInfo = m_systemSetting.getProperties(this);
		
		// The checks run in order: for example, a user who agreed to the disclaimer but has not
		// dismissed the data hint gets 10020, and only a user who has done both gets 10000.
		if (!m_systemInfo.isAgreeDisclaimer) {
			sendMsg(10019, "com.welsatro.yixing.login");
		} else if (!m_systemInfo.isNoShowNetStreamHint) {
			sendMsg(10020, "com.welsatro.yixing.login");
		} else {
			sendMsg(10000, "com.welsatro.yixing.login");
		}
		// START_STICKY asks the system to recreate the service if its process is killed while it
		// is started.
		return START_STICKY;
	}
	
	/**
	 * GET_State acts as a one-slot mailbox. If two codes are set before the loop reads it, only
	 * the last one runs. Each branch resets the slot before doing its work, so a code set while a
	 * request is running is kept and handled on the next pass.
	 */
	class TrafficHttpThread extends Thread {
		private volatile boolean isRunning = false;
		/**
		 * volatile so that values written by other threads are seen by the polling loop without
		 * locking; 0 means idle.
		 */
		private volatile int GET_State = 0;
		/**
		 * Read only after the request finishes, so the reply goes to whichever action is current
		 * at that moment.
		 */
		private volatile String action = "";

		public TrafficHttpThread() {

		}
		public void setIsRunning(boolean isRunning) {
			this.isRunning = isRunning;
		}
		public void setAction(String action) {
			this.action = action;
		}
		public void setGET_State(int GET_State) {
			this.GET_State = GET_State;
		}
		public void run() {
			while (isRunning) {
				if (10001 == GET_State) {
					GET_State = 0;
					LoginResultBean loginresult = m_traffic_http_util.onGetLoginResult();
					
					if (null!=loginresult && null!=loginresult.cityinfos)
					{
						// The list is sorted before it is stored, so readers never see the
						// unsorted order.
						SortList.sortCitiesList(loginresult.cityinfos);
					}
					
					m_application.setM_loginResult(loginresult);
					if (action != null) {
						sendMsg(10001, action);
					}
				} else if (10015 == GET_State) {
					GET_State = 0;
					m_application.recommendVideo = m_traffic_http_util.onGetRecommendMonitoryPointListGZIP();
					if (action != null) {
						sendMsg(10015, action);
					}
				} else if (10005 == GET_State) {
					GET_State = 0;
					LinkedList<MonitoryPointBean> mon_point_list = m_application.getM_mon_pointlist();
					if (mon_point_list != null)
					{
						// The old list is emptied in place and then replaced, so any code still
						// holding the old reference sees an empty list.
						mon_point_list.clear();
					}
					
					mon_point_list = m_traffic_http_util.onGetMonitoryPointListGZIP();
					m_application.setM_mon_pointlist(mon_point_list);
					if (action != null) {
						sendMsg(10005, action);
					}
				} else if (10010 == GET_State) {
					GET_State = 0;
					m_application.m_systemSettingInfo.userId = m_traffic_http_util.onRegistUserGZIP();
					if (action != null)
					{
						sendMsg(10010, action);
					}
				} else if (10006 == GET_State) {
					
					GET_State = 0;
					LinkedList<GeQuXianBean> quxian_list = m_application.getM_gequxian_list();
					if (quxian_list != null)
					{
						quxian_list.clear();
					}
					
					quxian_list = m_traffic_http_util.onGetGeQuXianListGZIP();
					// Grouping uses the monitor list already stored by an earlier 10005 request.
					// If that list is null, no county gets any videos. For example, a county with
					// id 3 collects every point whose countyid is 3. The nested loops cost
					// counties times points comparisons.
					LinkedList<MonitoryPointBean> mon_point_list = m_application.getM_mon_pointlist();
					if (quxian_list != null && mon_point_list != null)
					{
						// 按区县id把监控点归入对应区县
						for (GeQuXianBean county : quxian_list)
						{
							for(MonitoryPointBean point : mon_point_list)
							{
								if(county.id == point.countyid) 
								{
									if (null == county.videos)
									{
										county.videos = new LinkedList<MonitoryPointBean>();
									}

									county.videos.add(point);
								}
							}
						}
					}
					m_application.setM_gequxian_list(quxian_list);
					if (action != null) {
						sendMsg(10006, action);
					}
				} else if (10007 == GET_State) {
					GET_State = 0;
					LinkedList<RoadInCountyBean> road_list = m_application.getM_roadincount_list();
					if (road_list != null)
					{
						road_list.clear();
					}
					
					road_list = m_traffic_http_util.onGetRoadInCountyListGZIP();
					m_application.setM_roadincount_list(road_list);
					if (action != null) {
						sendMsg(10007, action);
					}
				} else if (10008 == GET_State) {
					GET_State = 0;
					LinkedList<WeatherInfoBean> weather_list = m_application.getM_weatherlist();
					if (weather_list != null)
					{
						weather_list.clear();
					}
					
					weather_list = m_traffic_http_util.onGetWeatherInfoListGZIP();
					m_application.setM_weatherlist(weather_list);
					if (action != null) {
						sendMsg(10008, action);
					}
				} else if (10009 == GET_State) {
					GET_State = 0;
					LinkedList<PoiPointInfoBean> park_list = m_application.getM_park_list();
					if (park_list != null)
					{
						park_list.clear();
					}
					
					park_list = m_traffic_http_util.onGetPoiPointListGZIP();
					m_application.setM_park_list(park_list);
					if (action != null) {
						sendMsg(10009, action);
					}
				} else if (10012 == GET_State) {
					GET_State = 0;
					// Code 10012 sends no broadcast.
					m_traffic_http_util.onGetActionSendBeanGZIP();
				} else if (10013 == GET_State) {
					GET_State = 0;
					LinkedList<GetPoiNameBean> mPoiList;
					// 只请求还没有结果的起点/终点
					if (!m_application.isRouteOrgHavingResult)
					{
						mPoiList = m_application.getM_startLocationList();
						if (mPoiList != null)
						{
							mPoiList.clear();
						}
						// Argument 0 asks for the start point and 1 for the destination, matching
						// the list each result is stored in.
						mPoiList = m_traffic_http_util.onGetPoiNameByKeywordList(0);
						m_application.setM_startLocationList(mPoiList);
					}
					
					if (!m_application.isRouteDesHavingResult)
					{
						mPoiList = m_application.getM_destLocationList();
						if (mPoiList != null)
						{
							mPoiList.clear();
						}
						mPoiList = m_traffic_http_util.onGetPoiNameByKeywordList(1);
						m_application.setM_destLocationList(mPoiList);
					}
					if (action != null) {
						sendMsg(10013, action);
					}
				} else if (10014 == GET_State) {
					GET_State = 0;
					DriveLineInfo lineInfo = m_application.getM_driveLineInfo();
					if (lineInfo != null)
					{
						if(lineInfo.routeList!=null)
						{
							// The old route data is cleared in place before the new DriveLineInfo
							// replaces it, so holders of the old object see no route.
							lineInfo.routeList.clear();
							lineInfo.routeList = null;
						}
						if (lineInfo.routeLatLonList!=null)
						{
							lineInfo.routeLatLonList.clear();
							lineInfo.routeLatLonList = null;
						}
						lineInfo.mapInfo = null;
					}
					
					lineInfo = m_traffic_http_util.onGetDriverLineInfo();
					m_application.setM_driveLineInfo(lineInfo);
					if (action != null) {
						sendMsg(10014, action);
					}
				} else if (10016 == GET_State) {
					GET_State = 0;
					RouteBusBean m_busRouteBean = m_application.getM_busRouteCityInfo();
					if (m_busRouteBean!= null)
					{
						// Every field of the old bus result is released before the fresh result
						// replaces it in the application.
						m_busRouteBean.detail  = null;
						m_busRouteBean.line    = null;
						m_busRouteBean.station = null;
						m_busRouteBean.point   = null;
						m_busRouteBean.mapinfo = null;
						if (m_busRouteBean.walkroutes!=null)
						{
							m_busRouteBean.walkroutes.clear();
							m_busRouteBean.walkroutes = null;
						}
						if (m_busRouteBean.routelatlons!=null)
						{
							m_busRouteBean.routelatlons.clear();
							m_busRouteBean.routelatlons = null;
						}
					}
					m_busRouteBean = m_traffic_http_util.onGetBusChangeInfo();
					m_application.setM_busRouteCityInfo(m_busRouteBean);
					
					if (action != null) {
						sendMsg(10016, action);
					}
				} else if (10017 == GET_State) {
					GET_State = 0;
					LinkedList<LatLon> list = m_application.getRouteLatLonList();
					if (list!=null)
					{
						list.clear();
					}
					list = m_traffic_http_util.onGetTransLatLon();
					m_application.setRouteLatLonList(list);
					if (action != null) {
						sendMsg(10017, action);
					}
				} else if (4444 == GET_State) {
					// 退出：上报用户行为后停止服务
					GET_State = 0;
					// The broadcast is sent before des_other, because des_other kills the process
					// and nothing after it runs.
					m_traffic_http_util.onGetActionSendBeanGZIP();
					if (action != null) {
						sendMsg(4444, action);
					}
					des_other();
				}else if(10018 == GET_State)
				{
					GET_State = 0;
					m_application.inverseGeoCoding = m_traffic_http_util.onGetInverseGeocoding();
					if (action != null) {
						sendMsg(10018, action);
					}
				}else if(10021 == GET_State)
				{
					// Makes no network call and only echoes the code back to the current action.
					GET_State = 0;
					if (action != null) {
						sendMsg(10021, action);
					}
				}else if(10003 == GET_State) {
					// 取到广告信息后接着下载广告图片
					GET_State = 10002;
					// GET_State is set to 10002 before the fetch, so the next pass downloads the
					// images without a new request, unless other code overwrites the slot first.
					m_application.setM_adidentifyinfo(m_traffic_http_util.onGetAdidentifyInfo());
					if (action != null) 
					{
						sendMsg(10003, action);
					}
				}else if(10002 == GET_State) {
					GET_State = 0;
					String filePath = SystemSettingUtil.AD_FILEPATH;
					boolean isSDExist = SystemInfoUtil.isSDExist();
					// Images are downloaded only when external storage is present and the ad
					// directory exists or can be created; otherwise the step does nothing and
					// sends no broadcast.
					if (isSDExist)
					{
						File adDir = new File(filePath);
						boolean isDir = adDir.isDirectory();
						if(!isDir)
						{
							isDir = SystemInfoUtil.mkTreeDir(filePath);
						}
						if (isDir)
						{
							//广告图片的下载。
							AdidentifyInfoBean cur_adidentifyinfo = m_application.getM_adidentifyinfo();
							if (cur_adidentifyinfo!=null && cur_adidentifyinfo.adlist!=null &&cur_adidentifyinfo.adlist.size()>0) 
							{
								for (AdidentifyBean adv : cur_adidentifyinfo.adlist) 
								{
									for (AdidentifyPictureBean picadv : adv.picadlist) 
									{
										String imageurl = picadv.Adpicturedownadd;//提供图片url
										if (imageurl!=null)
										{
											System.out.println(adv.AdNo+"广告下载链接:"+imageurl);//打印
											String filename = download_image.onGetFileNameByUrl(imageurl);//得到图片名称
											// URLs whose file name cannot be derived are skipped.
											if (filename!=null)
											{
												System.out.println(adv.AdNo+"广告保存路径:"+filePath+filename);//打印
												download_image.downLoadBimtap(imageurl, filename,filePath);//下载并保存bitmap
											}
										}
									}
								}
							}	
							
						}
					}
				}else {// 间隔默认100毫秒
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// An interrupt is only printed; the loop keeps going until isRunning is
						// false.
						e.printStackTrace();
					}
				}
			}
			// The thread was built without a Runnable, so this call returns without doing
			// anything.
			super.run();
		}
	}
	
	/**
	 * Called from the worker thread for code 4444. It stops the loop, unregisters the receiver,
	 * asks the service to stop, and ends the whole process.
	 */
	public void des_other()
	{
		if(m_traffic_http_thread != null)
		{
			m_traffic_http_thread.setIsRunning(false);
		}
	    unregisterReceiver(m_receiver);
	    stopSelf();
	    
	    Log.e(TAG, "service停止");
	    
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Receivers tell replies apart by the "what" extra. It equals the request code for thread
	 * replies and is 10000, 10019 or 10020 for the startup status.
	 */
	private void sendMsg(int what, String action) {
		Intent intent = new Intent(action);
		Bundle bundle = new Bundle();
		bundle.putInt("what", what);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}
}
