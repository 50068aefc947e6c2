/*
 * Builds request URLs for the app's HTTP/XML backend from values held in fields, then hands each
 * URL to a SAXService that fetches and parses the reply into a bean or list. Callers first choose
 * the server with onSetIntType, then call the matching set_... or set... method to load fields,
 * then the on... method that reads them. A request run before its setter sends whatever those
 * fields last held, and an unset string is sent as the literal text "null". Many fields are shared
 * across requests, so one setter can change what another request sends. onGetRtspAdd instead
 * fetches a page itself with Apache HttpClient and pulls an RTSP link out of its text.
 */
package com.welsatro.yixing.service;

import android.util.Log;

import com.welsatro.yixing.bean.ActionSendBean;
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
import com.welsatro.yixing.bean.WeatherInfoBean;
import com.welsatro.yixing.util.LanUtil;
import com.welsatro.yixing.xml.SAXService;

import java.util.HashMap;
import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class TrafficHttpUrlUtil {
	private String url;
	private SAXService sax_service = new SAXService();
	private final boolean IS_DEBUG = false;
	/**
	 * User id shared by most requests; several setters overwrite it, so the last setter called
	 * decides which id is sent.
	 */
	private String m_userId;
	/**
	 * Phone number read only by the login URL. Registration, location and action-send read the
	 * separate phoneNumber field instead.
	 */
	private String m_phoneNumber;
	private String m_imsi;
	private String m_imei;
	private String m_userName;
	private String m_userWeiBo;
	/**
	 * setPoiNameByKeyword and setGetBusChangeInfo store the city after LanUtil.KeyNameToUTF, while
	 * the registration and location setters store it as given. Keyword and bus searches therefore
	 * send whichever form was stored last.
	 */
	private String m_cityName;
	private double m_userLat;
	private double m_userLon;
	/**
	 * Coordinate text shared by onGetTransLatLon, which sends it as the weblonlat parameter, and
	 * getGpsTransLatLon, which appends it to the query with a trailing ";".
	 */
	private String m_strTransLatLon;
	private String currentVersion = null;
	private int getType = 0;
	private String queryContent = null;
	private String m_orgKeyWord;
	private String m_searchType;
	private int m_customer;
	/**
	 * Origin coordinates shared by the driving route, bus route and reverse geocoding requests.
	 * setGetInverseGeocoding therefore also replaces the origin that the next route request sends.
	 */
	private String m_origLonLat;
	private String m_destLonLat;
	private int m_lineStyle;
	private int m_searchMapWidth;
	private int m_searchMapHeight;
	private int m_all;
	private String m_sort;
	private String phoneNumber = null;
	private int m_getcategory;
	private int m_apn_type;
	private int m_phoneSystem = 0;
	private String m_phoneBrand;
	private String m_phoneModel;
	private int m_displayWidth;
	private int m_displayHeight;
	private String m_smsAuthCode;
	private String m_systemVersion;
	private int m_actionId;
	private String m_userDataContent;
	private int m_queryType;
	private String m_queryContent;
	private int cityId;
	private int countyId;
	private int m_poiType;
	private String m_keyWord;
	private String m_destKeyWord;

	private int parkId;
	private String sense;

	public TrafficHttpUrlUtil() {
		sax_service = new SAXService();
	}

	/**
	 * Both known types give the same default address; any other type keeps the previous url, which
	 * must already be set for the replace step that follows. The yixing.server system property
	 * then swaps in another host:port, e.g. "myhost:8080" makes url "myhost:8080/IGO/".
	 */
	public void onSetIntType(int type) {
		m_apn_type = type;
		Log.e("onSetIntType apn_type", m_apn_type + "");
		if (type == 0) {
			url = "203.0.113.17:10022/IGO/";
		} else if (type == 1) {
			url = "203.0.113.17:10022/IGO/";
		}
		// 服务器地址设置: 系统属性 yixing.server ("host:port") 设置时替换上面的地址
		url = url.replace("203.0.113.17:10022", System.getProperty("yixing.server", "203.0.113.17:10022"));
	}

	public int onGetIntType() {
		return m_apn_type;
	}
	
	public LoginResultBean onGetLoginResult() {
		// phoneSystem is sent as the fixed value 0, not m_phoneSystem.
		String urlString = "http://" + url + "services/AccountWebService/getlogin?" + "Userid=" + m_userId + "&Userphone=" + m_phoneNumber + "&Userimsi=" + m_imsi + "&Userimei=" + m_imei + "&CurrentVerson=" + currentVersion + "&phoneSystem=0";
		if (IS_DEBUG) {
			Log.e("翼行 登陆 验证函数链接-------->", urlString);
		}
		return sax_service.onGetLoginResultBean(urlString);
	}

	public LinkedList<MonitoryPointBean> onGetMonitoryPointListGZIP() {
		// GetType, QueryContent and Getcategory come from set_GetMonitoryPointList_Params.
		// set_GetHotMonitoryPointListGZIP changes only the category, so the other values stay from
		// the last full setter call.
		String urlString = "http://" + url + "services/PUWebService/getvideoidentify?" + "Userid=" + m_userId + "&GetType=" + getType + "&QueryContent=" + queryContent + "&Getcategory=" + m_getcategory + "&intType=0";
		if (IS_DEBUG) {
			Log.e("翼行 视频监控点列表获取链接-------->", urlString);
		}
		return sax_service.onGetMonitoryPointBean(urlString);
	}

	

	public RecommendVideoBean onGetRecommendMonitoryPointListGZIP() {
		// A fixed XML file under the server prefix; no fields are read.
		String urlString = "http://" + url + "RecommendVideo.xml";
		if (IS_DEBUG) {
			Log.e("翼行推荐 视频监控点列表获取链接-------->", urlString);
		}
		return sax_service.onGetRecommendPoint(urlString);
	}

	public String onRegistUserGZIP() {
		// Display size is sent as width*height, e.g. 480*800.
		String urlString = "http://" + url + "services/AccountWebService/postregistion?" + "Userphone=" + phoneNumber + "&Userimsi=" + m_imsi + "&Userdeviceno=" + m_imei + "&Usercity=" + m_cityName + "&Userlon=" + m_userLon + "&Userlat=" + m_userLat + "&Username=" + m_userName + "&Userweibo=" + m_userWeiBo + "&Usersystem=" + m_phoneSystem + "&UsersystemSmallV=" + m_systemVersion + "&Userphoneband=" + m_phoneBrand + "&Userphonetype=" + m_phoneModel + "&Userphonedisplay=" + m_displayWidth + "*" + m_displayHeight + "&UmessageCode=" + m_smsAuthCode;
		// Removes every space and every occurrence of "null". An unset field such as a null user
		// name is then sent empty ("Username=&..."), but the text "null" inside a real value is
		// removed as well.
		urlString = urlString.replaceAll(" ", "").replaceAll("null", "");

		if (IS_DEBUG) {
			Log.e("翼行用户注册-------->", urlString);
		}
		return sax_service.onGetRegisterUser(urlString);
	}

	public LinkedList<GeQuXianBean> onGetGeQuXianListGZIP() {
		String urlString = "http://" + url + "services/CityWebService/getcountyidentify?" + "CityId=" + cityId + "&Userid=" + m_userId;
		if (IS_DEBUG) {
			Log.e("翼行 城市下区县信息 集合信息获取------->", urlString);
		}
		return sax_service.onGetGeQuXianList(urlString);
	}

	public LinkedList<RoadInCountyBean> onGetRoadInCountyListGZIP() {
		String urlString = "http://" + url + "services/RoadWebService/getroadidentify?" + "CityId=" + cityId + "&CountyId=" + countyId + "&Userid=" + m_userId;
		if (IS_DEBUG) {
			Log.e("翼行 区县下道路信息 集合信息获取------->", urlString);
		}
		return sax_service.onGetRoadInCountList(urlString);
	}

	public LinkedList<WeatherInfoBean> onGetWeatherInfoListGZIP() {
		String urlString = "http://" + url + "services/WeatherWebService/getweatherNewsidentify?" + "CityId=" + cityId + "&Userid=" + m_userId;
		if (IS_DEBUG) {
			Log.e("翼行 天气预报信息 请求以及解析------->", urlString);
		}
		return sax_service.onGetWeatherInfoList(urlString);
	}

	public AdidentifyInfoBean onGetAdidentifyInfo() {
		String urlString = "http://" + url + "services/AdPublishWebService/getadidentify?" + "Userid=" + m_userId + "&PhoneSystem=" + m_phoneSystem + "&Sense=" + sense;
		if (IS_DEBUG) {
			Log.e("翼行 获取 广告图片 以及其他相关信息-------->", urlString);
		}
		return sax_service.onGetAdidentifyInfoBean(urlString);
	}

	public LinkedList<PoiPointInfoBean> onGetPoiPointListGZIP() {
		// Only the POI type, query type and query content go into this URL; the user id stored by
		// set_GetPoiPointListGZIP is not sent.
		String urlString = "http://" + url + "services/PUWebServiceGZIP/getpoi?" + "POIType=" + m_poiType + "&QueryType=" + m_queryType + "&QueryContent=" + m_queryContent;
		LinkedList<PoiPointInfoBean> poipoint_list = sax_service.onGetPoiPointInfoList(urlString);
		if (IS_DEBUG) {
			Log.e("翼行 加油站、停车位、商家信息信息集合获取链接-------->", urlString);
		}
		return poipoint_list;
	}

	public String onPostLocation() {
		// Unlike registration, this URL keeps null fields as the text "null" and writes the
		// display size as widthxheight, e.g. 480x800.
		String urlString = "http://" + url + "services/AccountWebService/postlocation?" + "Userphone=" + phoneNumber + "&Userid=" + m_userId + "&Userimsi=" + m_imsi + "&Userdeviceno=" + m_imei + "&Usercity=" + m_cityName + "&Userlon=" + m_userLon + "&Userlat=" + m_userLat + "&Username=" + m_userName + "&Userweibo=" + m_userWeiBo + "&operationsystem=" + m_phoneSystem + "&systemversion=" + m_systemVersion + "&Userphoneband=" + m_phoneBrand + "&PhoneModel=" + m_phoneModel + "&phonedisplay=" + m_displayWidth + "x" + m_displayHeight;
		
		return sax_service.PushMyLocation(urlString);
	}

	public ActionSendBean onGetActionSendBeanGZIP() {
		// m_userDataContent is sent under the UseDataCount key.
		String urlString = "http://" + url + "services/AccountWebService/actionsendidentify?" + "Userid=" + m_userId + "&ActionId=" + m_actionId + "&UseDataCount=" + m_userDataContent + "&PhoneNumber=" + phoneNumber;
		if (IS_DEBUG) {
			Log.e("翼行 手机客户端消息通知请求结果信息 请求以及解析------->", urlString);
		}
		return sax_service.onGetActionSendBean(urlString);
	}

	// 获取关键字查询的地标点服务
	public LinkedList<GetPoiNameBean> onGetPoiNameByKeywordList() {
		// Sends whatever m_keyWord holds. Only the overload below fills it, so without that call
		// the keyword is sent as "null".
		String urlString = "http://" + url + "services/TrafficPioWebService/getPoiNameByKeyword?" + "password=MSP&keyword=" + m_keyWord + "&city=" + m_cityName + "&searchType=" + m_searchType + "&customer=" + m_customer + "&encode=GBK&cn=1";
		if (IS_DEBUG) {
			Log.e("翼行 关键字查询地标点名称 请求以及解析------->", urlString);
		}
		return sax_service.onGetPoiNameByKeywordList(urlString);
	}

	// 获取关键字查询的地标点服务
	public LinkedList<GetPoiNameBean> onGetPoiNameByKeywordList(int type) {
		// Type 0 picks the origin keyword and any other value the destination. The choice stays in
		// m_keyWord for the no-argument overload.
		if (type == 0) {
			m_keyWord = m_orgKeyWord;
		} else {
			m_keyWord = m_destKeyWord;
		}
		String urlString = "http://" + url + "services/TrafficPioWebService/getPoiNameByKeyword?" + "password=MSP&keyword=" + m_keyWord + "&city=" + m_cityName + "&searchType=" + m_searchType + "&customer=" + m_customer + "&encode=GBK&cn=1";
		if (IS_DEBUG) {
			Log.e("翼行 关键字查询地标点名称 请求以及解析------->", urlString);
		}
		return sax_service.onGetPoiNameByKeywordList(urlString);
	}

	// 设置获取关键字查询的地标点服务的信息
	public void setPoiNameByKeyword(String orgKeyWord, String destKeyWord, String mCity, String mSearchType, int mCustomer) {
		// Both keywords and the city pass through LanUtil.KeyNameToUTF before being stored; the
		// search type and customer are kept as given.
		m_orgKeyWord = LanUtil.KeyNameToUTF(orgKeyWord);
		m_destKeyWord = LanUtil.KeyNameToUTF(destKeyWord);
		m_cityName = LanUtil.KeyNameToUTF(mCity);
		m_searchType = mSearchType;
		m_customer = mCustomer;
	}

	// 设置获取驾车路线规划
	public void setDriverLineByLatLon(String origLonLat, String destLonLat, int searchMapWidth, int searchMapHeight, int lineStyle) {
		// Fills the same origin, destination and map-size fields that the bus request reads, so
		// the two route requests share them.
		m_origLonLat = origLonLat;
		m_destLonLat = destLonLat;
		m_searchMapWidth = searchMapWidth;
		m_searchMapHeight = searchMapHeight;
		m_lineStyle = lineStyle;
	}

	// 获取驾车路线规划服务
	public DriveLineInfo onGetDriverLineInfo() {
		// customer is fixed at 2 here; m_customer is not used.
		String urlString = "http://" + url + "services/DriveRouteWebService/getDriveByLatLon?" + "orig=" + m_origLonLat + "&dest=" + m_destLonLat + "&width=" + m_searchMapWidth + "&height=" + m_searchMapHeight + "&style=" + m_lineStyle + "&customer=2&encode=GBK&cn=1";
		if (IS_DEBUG) {
			Log.e("请求解析 路线 规划 >>>>>>>>>>>>>>>>>>>>>>>", urlString);
		}
		return sax_service.onGetDriverLineInfo(urlString);
	}

	// 获取公交路线换乘服务
	public RouteBusBean onGetBusChangeInfo() {
		// m_all and m_sort are set only by setGetBusChangeInfo, so call it before this request.
		String urlString = "http://" + url + "services/TrafficPioWebService/getBusBigCity?" + "password=MSP&city=" + m_cityName + "&orig=" + m_origLonLat + "&dest=" + m_destLonLat + "&width=" + m_searchMapWidth + "&height=" + m_searchMapHeight + "&all=" + m_all + "&sort=" + m_sort + "&customer=2&encode=GBK&cn=1";
		if (IS_DEBUG) {
			Log.e("请求解析 公交路线 规划 >>>>>>>>>>>>>>>>>>>>>>>", urlString);
		}
		return sax_service.onGetBusChangeLineInfo(urlString);
	}

	// 设置获取公交路线换乘服务的信息
	public void setGetBusChangeInfo(String cityName, String origLonLat, String destLonLat, int searchMapWidth, int searchMapHeight, int all, String sort) {
		m_cityName = LanUtil.KeyNameToUTF(cityName);
		m_origLonLat = origLonLat;
		m_destLonLat = destLonLat;
		m_searchMapWidth = searchMapWidth;
		m_searchMapHeight = searchMapHeight;
		m_all = all;
		m_sort = sort;
	}

	public LinkedList<LatLon> onGetTransLatLon() {
		String urlString = "http://" + url + "WebToPhone.jsp";
		// Unlike getGpsTransLatLon, the coordinates are passed to SAXService in a parameter map
		// rather than in the query string.
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("weblonlat", m_strTransLatLon);
		return sax_service.onGetTransLatLon(urlString, parameters);
	}

	public void setGetTransLatLon(String strTransLatLon) {
		m_strTransLatLon = strTransLatLon;
	}

	// 获取gps转换经纬度
	public LinkedList<LatLon> getGpsTransLatLon() {
		String urlString = "http://" + url + "GpsToPhone.jsp?gpslonlat=" + m_strTransLatLon + ";";
		if (IS_DEBUG) {
			Log.e("请求解析 gps转换经纬度 >>>>>>>>>>>>>>>>>>>>>>>", urlString);
		}
		return sax_service.onGetTransLatLon(urlString);
	}

	public InverseGeoCodingInfoBean onGetInverseGeocoding() {
		// Reads m_origLonLat, which setGetInverseGeocoding or either route setter last stored.
		String urlString = "http://" + url + "CityByLonlat.jsp?" + "gpslonlat=" + m_origLonLat + ";";
		if (IS_DEBUG) {
			Log.e("请求地理逆编码 >>>>>>>>>>>>>>>>>>>>>>>", urlString);
		}
		return sax_service.onGetInverseGeocoding(urlString);
	}

	public void setGetInverseGeocoding(String lonLat) {
		m_origLonLat = lonLat;
	}

	// 获取实际播放视频rtsp链接
	public String onGetRtspAdd(String pssurl) // pssurl为视频链接地址
	{
		// An empty string is the result for any failure: a status other than 200, no RTSP link in
		// the page, or an exception.
		String result = "";
		if (IS_DEBUG) {
			Log.e("翼行 根据http链接获取rtsp链接-------->", pssurl);
		}
		// Ten-second connect and read timeouts limit how long this blocking call can hold the
		// calling thread.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpGet httpRequest = new HttpGet(pssurl);
		try {
			HttpClient httpclient = new DefaultHttpClient(httpParams);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				String rtspStr = getRtspLink(strResult);
				if (rtspStr != null) {
					result = rtspStr;
				}
			}
			// Releases the client's connections after the request finishes.
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private String getRtspLink(String pageContent) {
		String rtspStr = null;
		int num = pageContent.indexOf("url=rtsp://");
		if (num != -1) {
			int end = pageContent.indexOf("\"", num);
			rtspStr = pageContent.substring(num + 4, end);
		}
		return rtspStr;
	}

	/**
	 * The user id, imsi and imei stored here are shared with other requests.
	 */
	public void set_GetLoginResult_Params(String userId, String phoneNumber, String imsi, String imei, String currentVersion) {
		m_userId = userId;
		m_phoneNumber = phoneNumber;
		m_imsi = imsi;
		m_imei = imei;
		this.currentVersion = currentVersion;
	}

	/**
	 * Stores the number in phoneNumber, not m_phoneNumber, so the login request keeps its own
	 * number.
	 */
	public void set_onRegistUser_Params(String phoneNumber, String imsi, String imei, String cityName, double userLat, double userLon, String userName, String userWeiBo, int operationSystem, String systemVersion, String phoneBrand, String phoneModel, int displayWidth, int displayHeight, String smsAuthCode) {
		this.phoneNumber = phoneNumber;
		m_imsi = imsi;
		m_imei = imei;
		m_cityName = cityName;
		m_userLat = userLat;
		m_userLon = userLon;
		m_userName = userName;
		m_userWeiBo = userWeiBo;
		m_phoneSystem = operationSystem;
		m_systemVersion = systemVersion;
		m_phoneBrand = phoneBrand;
		m_phoneModel = phoneModel;
		m_displayWidth = displayWidth;
		m_displayHeight = displayHeight;
		m_smsAuthCode = smsAuthCode;
	}

	/**
	 * Replaces the shared user id as well as the monitor-point query fields.
	 */
	public void set_GetMonitoryPointList_Params(int getType, int getcategory, String queryContent, String userId) {
		this.getType = getType;
		this.queryContent = queryContent;
		m_userId = userId;
		m_getcategory = getcategory;
	}

	/**
	 * Sets cityId, which the county, road and weather requests also read.
	 */
	public void set_GetParkPointList_Params(int parkId, int cityId, String phoneNumber) {
		this.parkId = parkId;
		this.cityId = cityId;
		this.phoneNumber = phoneNumber;
	}

	/**
	 * The weather request has no setter of its own and reads the cityId stored here.
	 */
	public void set_GetEverCounty_Params(String userId, int cityid) {
		this.m_userId = userId;
		this.cityId = cityid;
	}

	public void set_GetRoadInCountyList_Params(String userId, int cityid, int countyid) {
		this.m_userId = userId;
		this.cityId = cityid;
		this.countyId = countyid;
	}
	
	public void set_GetAdidentifyInfo(String userId,int PhoneSystem,String Sense){
		this.m_userId = userId;
		this.m_phoneSystem = PhoneSystem;
		this.sense = Sense;
	}

	public void set_GetPoiPointListGZIP(String userId,int poiType,int queryType,String queryContent){
		this.m_userId = userId;
		this.m_poiType = poiType;
		this.m_queryType=queryType;
		this.m_queryContent=queryContent;
	}
	
	
	/**
	 * lon and lat are boxed Doubles, so a null argument throws NullPointerException on unboxing.
	 * Note that lon comes before lat.
	 */
	public void set_onPostLocation(String userId,String phoneNumber,String imsi,String imei,String cityName,String userName,String userWeiBo,int operationSystem,Double lon,Double lat,String systemVersion,String phoneBrand,String phoneModel,int displayWidth,int displayHeight){
		this.m_userId  =  userId;
		this.phoneNumber  =  phoneNumber;
		this.m_imsi  =  imsi;
		this.m_imei  =  imei;
		this.m_cityName  =  cityName;
		this.m_userLat  =  lat;
		this.m_userLon  =  lon;
		this.m_userName  =  userName;
		this.m_userWeiBo  =  userWeiBo;
		this.m_phoneSystem  =  operationSystem;
		this.m_systemVersion  =  systemVersion;
		this.m_phoneBrand  =  phoneBrand;
		this.m_phoneModel  =  phoneModel;
		this.m_displayWidth  =  displayWidth;
		this.m_displayHeight  =  displayHeight;
	}
	
	public void set_onGetActionSendBeanGZIP(String userId,int actionId,String userDataContent,String phoneNumber){
		this.m_userId  =  userId;
		this.m_actionId  =  actionId;
		this.m_userDataContent  =  userDataContent;
		this.phoneNumber  =  phoneNumber;
	}
	
	/**
	 * Changes only the category; the other monitor-point fields keep their earlier values.
	 */
	public void set_GetHotMonitoryPointListGZIP(int videoType){
		this.m_getcategory = videoType;
	}
	
	
}
