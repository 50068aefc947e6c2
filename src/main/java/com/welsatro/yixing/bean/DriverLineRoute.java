/*
 * One guide step of a drive route: its id, its position and its guide text.
 */
package com.welsatro.yixing.bean;

public class DriverLineRoute {
	public int id;
	//路线位置点经纬度
	public double lat;
	public double lon;
	//行驶引导
	public String strguide = "";
}
