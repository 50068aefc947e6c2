package com.welsatro.service.lbs;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.welsatro.yixing.bean.LatLon;
import com.welsatro.yixing.service.TrafficHttpUrlUtil;
import com.welsatro.yixing.ui.YiXingApplication;
import com.peptalk.client.lbs.android.LbsStatusListener;
import com.peptalk.client.lbs.android.LocationManagerProxy;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

/**
 * Background service that subscribes to location updates from the LBS proxy, stores each accepted
 * fix on the application object and announces it by broadcast.
 */
public class LocationServiceBeiDuo extends Service implements LocationListener, LbsStatusListener{

	// 您申请的LBS 应用必须绑定服务，因此传入正确的 LBS KEY
	String demoLbsKey = "YOUR_LBS_KEY";
	/**
	 * 位置更新间隔时间，单位是毫秒
	 */
	private int LOCATION_TIME = 5000;
	public LocationManagerProxy locationManager;
	private TrafficHttpUrlUtil m_traffic_http_util;
	private YiXingApplication m_application = null;
	/***************** gps转换 *******************/
	private String gps_transformation_before_str = new String();
	private String gps_transformation_later_str = new String();
	private SoftReference<String> gps_transformation_before = new SoftReference<String>(gps_transformation_before_str);
	private SoftReference<String> gps_transformation_later = new SoftReference<String>(gps_transformation_later_str);
	private LinkedList<LatLon> trnaslist;
	public String status;
	private boolean is_first_loc = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 定位SDK 状态变化回调函数
	@Override
	public void onLbsStatusCodeChanged(int statusCode) {
		// Maps the SDK status code to a text label; -1 and any code not listed both become
		// "UNKNOWN".
		switch (statusCode) {
		case -3:
			// 网络不可达异常 。可以检查客户端网络是否通畅。
			status = "CLIENT_NETWORK_UNREACHABLE";
			break;
		case -2:
			// 返回值解析错误异常。产生此异常可能是由于客户端网络错误导致。
			status = "CLIENT_LOCATION_RESULT_PARSE_EXCEPTION";
			break;
		case -11:
			// 服务器通讯数据解析异常，通常由于服务器返回数据异常导致。
			status = "SERVER_ERROR_1";
			break;
		case -12:
			// 服务器网络数据解析异常。
			status = "SERVER_ERROR_2";
			break;
		case -13:
			// 服务器系统错误。
			status = "SERVER_ERROR_3";
			break;
		case -14:
			// 当前位置定位失败。
			status = "SERVER_ERROR_4";
			break;
		case 0:
			status = "SUCCESS";
			break;
		case -1:
		default:
			status = "UNKNOWN";
			break;

		}
	}
    // 回调函数，当位置变化时，该函数被调用,在requestLocationUpdates中的Listener参数被回调
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			if (location.getTime() > 0) {
				double lat = location.getLatitude();
				double lng = location.getLongitude();
                // Only fixes with both coordinates strictly positive are kept, so a fix at exactly
                // zero or in the western or southern hemisphere is dropped here.
                if (lat >0 && lng > 0) {
					LatLon mLatLon = new LatLon();
					mLatLon.lat=lat;
					mLatLon.lon=lng;
					// Stored before the broadcast so that receivers reading
					// cur_gps_translater_LatLon see this fix.
					m_application.cur_gps_translater_LatLon = mLatLon;
                    // 发送更新消息
                    sendMsg(10011);
					// Longitude comes first, e.g. lat 30.5 and lng 114.3 give "114.3,30.5".
					gps_transformation_before_str = lng + "," + lat;
					Log.e("-----GPS-原始经纬度信息-----",
							gps_transformation_before_str);
				} else {
					Log.v("-----调用gps监听------", "location==null");
				}
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The proxy is created with demoLbsKey, so that field must hold a real key before the
		// service starts.
		locationManager = LocationManagerProxy.getInstance(
				getApplicationContext(), demoLbsKey);
		locationManager.setLbsStatusListener(this);
		// 使用LBS 定位，每隔 LOCATION_TIME 毫秒更新一次
		locationManager.requestLocationUpdates("lbs",
				LOCATION_TIME, 0.0F, this);
		// Set after requestLocationUpdates, so onLocationChanged relies on no fix arriving before
		// onCreate returns.
		m_application = ((YiXingApplication) getApplication());
		m_traffic_http_util = new TrafficHttpUrlUtil();
		m_traffic_http_util.onSetIntType(m_application.netType);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Updates are removed before destroy so that no callback reaches a destroyed SDK.
		locationManager.removeUpdates(this);
		// 记得销毁sdk
		locationManager.destroy();
		if (gps_transformation_before.get() != null) {
			gps_transformation_before.clear();
		}
		if (gps_transformation_later.get() != null) {
			gps_transformation_later.clear();
		}
		if (trnaslist != null) {
			trnaslist.clear();
			trnaslist = null;
		}
	}

	/**
	 *   发送更新定位消息
	 */
	private void sendMsg(int what) {
		// Receivers must register for this exact action string; "what" carries the message code,
		// 10011 for a new position.
		Intent intent = new Intent("com.welsatro.service.localtion");
		intent.putExtra("what", what);
		sendBroadcast(intent);
	}

}
