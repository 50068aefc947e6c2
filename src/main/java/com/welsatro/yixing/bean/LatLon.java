/*
 * A single coordinate point with an id, used as the element of route coordinate lists.
 */
package com.welsatro.yixing.bean;

/**
 * 经纬度实体类
 * */
public class LatLon {
    
    public int id;
	public double lon;
	public double lat;
	
}
