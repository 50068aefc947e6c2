/*
 * Result of a drive route: total distance, map view, coordinate list, guide step list and a
 * builder for a coordinate string.
 */
package com.welsatro.yixing.bean;

import java.util.LinkedList;

public class DriveLineInfo {
	public StringBuilder strBuidlerLatLon = new StringBuilder();
	public DriveLineMapInfo mapInfo;
	//总里程
	public double distance;
	//路线坐标
	public LinkedList<LatLon> routeLatLonList;
	public LinkedList<DriverLineRoute> routeList;
	public int count;
}
