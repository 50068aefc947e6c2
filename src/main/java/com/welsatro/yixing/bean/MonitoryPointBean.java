/*
 * A monitoring point: ids for city, county and road, its name, stream addresses, coordinates,
 * online flag and display data, including an image kept in memory.
 */
package com.welsatro.yixing.bean;

import android.graphics.Bitmap;

public class MonitoryPointBean {
	
	/***
	 * 收藏点表Id
	 */
	public int  collectmonitorypointId = -1;
	public int id = 0;
	public int cityid = 0;
	public int countyid = 0;
	public int roadid = 0;
	public String name = "";
	public String name_pingyin;
	public String puid_chinaelno = "";
	public String rtsp = "";
	public String http = "";
	public double lon = 0;
	public double lat = 0;
	public int isonline = 0;
	public String direction = "";
	public String add = "";
	public String icon;
	public String resolution;
	public int hotCount;
	public String detail;
	public int getcategory;
	public String audiohttp;
	
    /**
     * An Android Bitmap held in memory, null until an image is assigned, next to the separate
     * imagepath string.
     */
    public Bitmap bitmap = null;
	public String imagepath = null;
	
	
}
