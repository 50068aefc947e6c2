/*
 * A saved route: a row id, the three search option indexes, the origin and destination points, and
 * a coordinate string.
 */
package com.welsatro.yixing.bean;

public class CollectRouteBean {
	public int sqlId;
	//驾车路线搜索方式
	public int searchDriveRouteStyle;
	//公交路线搜索方式
	public int searchTrafficTypeIndex;
	//公交公路推荐方式
	public int searchBusSortIndex;
	public GetPoiNameBean orgPoi;
	public GetPoiNameBean desPoi;
	public String strLatLon;
	
}
