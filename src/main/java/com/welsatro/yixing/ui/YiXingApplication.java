package com.welsatro.yixing.ui;

import android.app.Application;

import com.welsatro.yixing.bean.AdidentifyInfoBean;
import com.welsatro.yixing.bean.DriveLineInfo;
import com.welsatro.yixing.bean.GeQuXianBean;
import com.welsatro.yixing.bean.GetPoiNameBean;
import com.welsatro.yixing.bean.InverseGeoCodingInfoBean;
import com.welsatro.yixing.bean.LatLon;
import com.welsatro.yixing.bean.LoginResultBean;
import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.bean.PoiPointInfoBean;
import com.welsatro.yixing.bean.RecommendVideoBean;
import com.welsatro.yixing.bean.RoadInCountyBean;
import com.welsatro.yixing.bean.RouteBusBean;
import com.welsatro.yixing.bean.SystemSettingInfo;
import com.welsatro.yixing.bean.WeatherInfoBean;
import com.welsatro.yixing.service.TrafficHttpUrlUtil;
import com.welsatro.yixing.util.SystemSettingUtil;

import java.util.LinkedList;

/**
 * 全局数据：共用的网络请求类、系统设置，后台服务取回的结果（各界面从这里读取）以及路线查询界面的状态
 */
public class YiXingApplication extends Application {
	
	/** 程序使用的网络流量(字节)，每次请求和下载都累加到这里 */
	public static long netByte = 0;
	/** 网络类型：0 WIFI或CTNET，1 CTWAP，由登陆界面根据当前网络设置 */
	public int netType = 0;
	
	/**
	 * Created once in onCreate and shared by all screens through getM_traffic_http_util.
	 */
	private TrafficHttpUrlUtil m_traffic_http_util;
	/** 系统设置，启动时从本地读取，各界面共用同一个对象 */
	public SystemSettingInfo m_systemSettingInfo;
	
	/* 后台服务取回的结果 */
	public LoginResultBean m_loginResult;
	public RecommendVideoBean recommendVideo;
	private AdidentifyInfoBean m_adidentifyinfo;
	/**
	 * These results and the map size stay null or 0 until their setters are called.
	 */
	private LinkedList<MonitoryPointBean> m_mon_pointlist;
	private LinkedList<GeQuXianBean> m_gequxian_list;
	private LinkedList<RoadInCountyBean> m_roadincount_list;
	private LinkedList<WeatherInfoBean> m_weatherlist;
	private LinkedList<PoiPointInfoBean> m_park_list;
	private LinkedList<GetPoiNameBean> m_startLocationList;
	private LinkedList<GetPoiNameBean> m_destLocationList;
	private DriveLineInfo m_driveLineInfo;
	private RouteBusBean m_busRouteCityInfo;
	private LinkedList<LatLon> routeLatLonList;
	public InverseGeoCodingInfoBean inverseGeoCoding;
	
	/* 定位 */
	/** 转换后的当前位置 */
	public LatLon cur_gps_translater_LatLon;
	/** GPS方向：1北，2东，3南，4西，0未知 */
	public int m_bear_flag = 0;
	
	/** 当前播放的监控点 */
	public MonitoryPointBean m_curMonPoint;
	/** 地图大小，路线查询时发给服务器 */
	private int mapWidth;
	private int mapHeight;
	
	/* 路线查询界面的状态，离开界面后保留 */
	public GetPoiNameBean orgPoi;
	public GetPoiNameBean desPoi;
	public boolean isRouteOrgHavingResult = false;
	public boolean isRouteDesHavingResult = false;
	/** 0 没有结果，1 公交路线，2 自驾路线 */
	public int havingRouteResult = 0;
	/** 交通方式下拉框的位置：0 公交换乘，1 驾车 */
	public int searchTrafficTypeIndex = 0;
	/**
	 * This index is used with searchBusSortContent, so it has to stay within 0..2.
	 * searchTrafficTypeIndex likewise has to stay within 0..1 for searchTrafficTypeContent.
	 */
	public int searchBusSortIndex = 0;
	public int searchDriveRouteStyle = 0;
	/** 交通方式每个位置发给服务器的查询类型 */
	public String[] searchTrafficTypeContent = { "0", "1" };
	/** 公交排序方式每个位置发给服务器的排序代码 */
	public String[] searchBusSortContent = { "0", "1", "2" };
	
	@Override
	public void onCreate() {
		super.onCreate();
		m_traffic_http_util = new TrafficHttpUrlUtil();
		// netType is still 0 at this point. Setting netType later does not reach the util by
		// itself; onSetIntType has to be called again.
		m_traffic_http_util.onSetIntType(netType);
		// Read once at start; screens that change settings change this shared object.
		m_systemSettingInfo = new SystemSettingUtil().getProperties(this);
	}
	
	public TrafficHttpUrlUtil getM_traffic_http_util() {
		return m_traffic_http_util;
	}
	
	public LoginResultBean getM_loginResult() {
		return m_loginResult;
	}
	
	/**
	 * The recommend screen reads recommandcontent from this when it opens, so set it before that
	 * screen starts.
	 */
	public void setM_loginResult(LoginResultBean m_loginResult) {
		this.m_loginResult = m_loginResult;
	}
	
	public AdidentifyInfoBean getM_adidentifyinfo() {
		return m_adidentifyinfo;
	}
	
	public void setM_adidentifyinfo(AdidentifyInfoBean m_adidentifyinfo) {
		this.m_adidentifyinfo = m_adidentifyinfo;
	}
	
	public LinkedList<MonitoryPointBean> getM_mon_pointlist() {
		return m_mon_pointlist;
	}
	
	public void setM_mon_pointlist(LinkedList<MonitoryPointBean> m_mon_pointlist) {
		this.m_mon_pointlist = m_mon_pointlist;
	}
	
	public LinkedList<GeQuXianBean> getM_gequxian_list() {
		return m_gequxian_list;
	}
	
	public void setM_gequxian_list(LinkedList<GeQuXianBean> m_gequxian_list) {
		this.m_gequxian_list = m_gequxian_list;
	}
	
	public LinkedList<RoadInCountyBean> getM_roadincount_list() {
		return m_roadincount_list;
	}
	
	public void setM_roadincount_list(LinkedList<RoadInCountyBean> m_roadincount_list) {
		this.m_roadincount_list = m_roadincount_list;
	}
	
	public LinkedList<WeatherInfoBean> getM_weatherlist() {
		return m_weatherlist;
	}
	
	public void setM_weatherlist(LinkedList<WeatherInfoBean> m_weatherlist) {
		this.m_weatherlist = m_weatherlist;
	}
	
	public LinkedList<PoiPointInfoBean> getM_park_list() {
		return m_park_list;
	}
	
	public void setM_park_list(LinkedList<PoiPointInfoBean> m_park_list) {
		this.m_park_list = m_park_list;
	}
	
	public LinkedList<GetPoiNameBean> getM_startLocationList() {
		return m_startLocationList;
	}
	
	public void setM_startLocationList(LinkedList<GetPoiNameBean> m_startLocationList) {
		this.m_startLocationList = m_startLocationList;
	}
	
	public LinkedList<GetPoiNameBean> getM_destLocationList() {
		return m_destLocationList;
	}
	
	public void setM_destLocationList(LinkedList<GetPoiNameBean> m_destLocationList) {
		this.m_destLocationList = m_destLocationList;
	}
	
	public DriveLineInfo getM_driveLineInfo() {
		return m_driveLineInfo;
	}
	
	public void setM_driveLineInfo(DriveLineInfo m_driveLineInfo) {
		this.m_driveLineInfo = m_driveLineInfo;
	}
	
	public RouteBusBean getM_busRouteCityInfo() {
		return m_busRouteCityInfo;
	}
	
	public void setM_busRouteCityInfo(RouteBusBean m_busRouteCityInfo) {
		this.m_busRouteCityInfo = m_busRouteCityInfo;
	}
	
	public LinkedList<LatLon> getRouteLatLonList() {
		return routeLatLonList;
	}
	
	public void setRouteLatLonList(LinkedList<LatLon> routeLatLonList) {
		this.routeLatLonList = routeLatLonList;
	}
	
	/**
	 * 0 until setMapWidth is called; the same holds for the height.
	 */
	public int getMapWidth() {
		return mapWidth;
	}
	
	public void setMapWidth(int mapWidth) {
		this.mapWidth = mapWidth;
	}
	
	public int getMapHeight() {
		return mapHeight;
	}
	
	public void setMapHeight(int mapHeight) {
		this.mapHeight = mapHeight;
	}
}
