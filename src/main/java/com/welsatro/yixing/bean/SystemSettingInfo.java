/*
 * Holds app settings and device facts: shortcut, disclaimer and hint flags, version and phone
 * details, user and current city, device ids and screen size.
 */
package com.welsatro.yixing.bean;

public class SystemSettingInfo {
	//系统设置相关的变量
	//设备是否创建桌面快捷
	public boolean isCreateShortCut;
	public boolean isAgreeDisclaimer;
	public boolean isNoShowNetStreamHint;
	public String operationSystemVersion;
	public String version = "";
	public String phoneBrand;
	public String phoneModel;
	public String phoneNumber;
	public String userId = "";
	//当前城市的id
	public int cityId = 0;
	public String cityName;
	/**
	 * City coordinates are kept as strings here, while CityInfoBean keeps them as Double values.
	 */
	public String strCityLon;
	public String strCityLat;
	//设备标识
	public String imei;
	public String imsi;
	/**
	 * Zero until set.
	 */
	public int displayWidth;
	public int displayHeight;
	
}
