/*
 * Runs as a started, unbound service that gets location fixes through its LocationObservable
 * callback, registered in onCreate and unregistered in onDestroy. A fix with a bearing sets a
 * four-way direction flag on the application object. A fix with positive coordinates is sent to
 * TrafficHttpUrlUtil for conversion. The first converted point is stored on the application and
 * announced by broadcast. On the first successful conversion, device settings and that point are
 * also posted.
 */
package com.welsatro.yixing.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import com.welsatro.yixing.bean.LatLon;
import com.welsatro.yixing.bean.SystemSettingInfo;
import com.welsatro.yixing.ui.YiXingApplication;
import com.welsatro.yixing.util.LocationObservable;
import com.welsatro.yixing.util.LocationUtil;
import com.welsatro.yixing.util.SystemSettingUtil;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

/**
 *  定位服务
 */
public class LocationService extends Service implements LocationObservable{
	
	//定义日志标示
	private final String TAG = getClass().getName();		

	/**
	 * Created lazily by init_bestlocation; non-null means a listener was registered.
	 */
	private LocationUtil location_util = null;
	

	private final boolean is_Debug= true;
	private YiXingApplication m_application =null;
	private TrafficHttpUrlUtil m_traffic_http_util;
	private String gps_transformation_before_str = new String();
	private String gps_transformation_later_str = new String();
	private SoftReference<String> gps_transformation_before =new SoftReference<String>(gps_transformation_before_str);
	private SoftReference<String> gps_transformation_later = new SoftReference<String>(gps_transformation_later_str);
	
	/**
	 * Holds the latest conversion result; replaced on every fix and released in onDestroy.
	 */
	private LinkedList<LatLon> trnaslist;
	
	/**
	 * Cleared after the first location post, so each service instance posts at most once.
	 */
	private boolean is_first_loc = true;
	
	 /**
	    * 注册定位监听
	    */
	private void init_bestlocation()
	{
      //定位
      if(location_util == null)
      {
   	     if (is_Debug)
			Log.v(TAG, "注册 定位监听---init_bestlocation");
   	  
   	    // Passes this service as the LocationObservable whose updateLocation receives fixes.
   	    location_util = new LocationUtil(this);
   	    location_util.registerLocationListener();
   	    
      }
	}
	/**
	 * Leaves location_util non-null after unregistering, so a later init_bestlocation call would
	 * not register again.
	 */
	private void des_bestlocation()
	{
	      //定位
	      if(location_util != null)
	      {
	   	     if (is_Debug)
				Log.v("LocationService", "注销 gps定位监听---des_bestlocation");
	   	 
	   	    location_util.unregisterLocationListener();
	   	    
	      }
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		
		 // Returning null means clients cannot bind; the service is only started.
		 return null;
	}

	public void onCreate() {

	   super.onCreate();
	   init_bestlocation();
	   // updateLocation reads m_application and m_traffic_http_util, both set here.
	   m_application=(YiXingApplication)this.getApplication(); 
	   
	   m_traffic_http_util = new TrafficHttpUrlUtil();
	   m_traffic_http_util.onSetIntType(m_application.netType);
		
	}

	public void onDestroy() {

		
		
		super.onDestroy();
		des_bestlocation();
		
		// Clears the soft references and drops the last converted list when the service stops.
		if(gps_transformation_before.get()!=null)
		gps_transformation_before.clear();
		if(gps_transformation_later.get()!=null)
		gps_transformation_later.clear();
		
		
		if(trnaslist!=null)
		{
			 trnaslist.clear();
			 trnaslist=null;
		}

	}

	public void onRebind(Intent intent) {

		super.onRebind(intent);
		
	}

	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
		
	}

	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}

	 /**
	  * Broadcasts the code under action "com.welsatro.service.localtion";
	  * LocationBroadcastReceiver ignores codes that are not positive.
	  */
	 private void sendMsg(int what)
	  {
	     Intent intent = new Intent("com.welsatro.service.localtion");
	     intent.putExtra("what", what);
	     sendBroadcast(intent);
	  }
	  
   //GPS
   /**定位更新回调*/
	@Override
	 public void updateLocation(Location location)
	 {
	    if(location!=null)
	    {
	   	 double lat = location.getLatitude();//纬度
		 double lon = location.getLongitude();//经度
		 float bear = location.getBearing();
		
		 // A bearing of exactly 0 counts as absent, so the flag keeps its previous value.
		 if(bear>0) //只有当返回值>0时，才表示有附加信息bear包含了gps方位信息
		 {
		     // Buckets are 90 degrees centred on compass points: 350 gives 1 (north), 100 gives 2
		     // (east), 180 gives 3 (south), 270 gives 4 (west).
		     if(bear >=315 || bear <45)
			 {
		          if (is_Debug)
				 Log.v("-----方向", "北");
			     m_application.m_bear_flag=1;
			 }
		    else if(bear>=45 && bear<135) 
		    {
		    	  if (is_Debug)
				  Log.v("-----方向", "东");
				  m_application.m_bear_flag=2;
		    }
		    else if(bear>=135 && bear<225) 
			{
		    	  if (is_Debug)
				   Log.v("-----方向", "南");
				   m_application.m_bear_flag=3;
			}
		    else if(bear>=225 && bear<315) 
			{
		    	  if (is_Debug)
				  Log.v("-----方向", "西");
				  m_application.m_bear_flag=4;
			}
		}
		 
		
		// Only fixes with both coordinates positive are converted; others only update the bearing
		// flag.
		if(lat>0 && lon >0)
		{
            // Longitude comes first: lon 120.15 and lat 30.28 become "120.15,30.28".
            gps_transformation_before_str = new StringBuilder(String.valueOf(lon)).append(",").append(String.valueOf(lat)).toString();
            if (is_Debug)
			 Log.v("-----GPS-原始经纬度信息-----", gps_transformation_before_str);
            
            
            //---GPS转换
           m_traffic_http_util.setGetTransLatLon(gps_transformation_before_str);
           
           // Drops the previous result before fetching the new converted list; only its first
           // entry is used.
           if(trnaslist!=null){trnaslist.clear();trnaslist=null;}
            trnaslist = m_traffic_http_util.getGpsTransLatLon();
            if(trnaslist!=null && trnaslist.size()>0 )
            {
            	///----GPS转换成功
            	 m_application.cur_gps_translater_LatLon = trnaslist.get(0);
            	 // Code 10011 tells MainActivity that cur_gps_translater_LatLon has been updated.
            	 sendMsg(10011);
            	//-------首次定位时上报位置信息
            	if(is_first_loc)
            	{
            		SystemSettingInfo m_systemInfo = new SystemSettingUtil().getProperties(this);
            		
            		
            		    m_traffic_http_util.set_onPostLocation(m_systemInfo.userId, m_systemInfo.phoneNumber, 
            		    		                               m_systemInfo.imsi, m_systemInfo.imei, null, 
            		    		                               null,  null,  0, 
            		    		                               m_application.cur_gps_translater_LatLon.lon, //lon
            		    		                               m_application.cur_gps_translater_LatLon.lat, //lat
            		    		                               m_systemInfo.operationSystemVersion, 
            		    		                               m_systemInfo.phoneBrand, m_systemInfo.phoneModel, 
            		    		                               m_systemInfo.displayWidth, m_systemInfo.displayHeight);
            		 
            		    // is_first_loc is cleared only after this report call returns.
            		    m_traffic_http_util.onPostLocation();
            		    
                        is_first_loc = false;
            	}
              
            }
		}
	  }
	  else
	  {
		  if (is_Debug)
   	       Log.v("-----调用gps监听------", "location==null");
	  }
   }


}
