/*
 * Holds a city's id, name and coordinates, plus counts for three kinds of points in that city.
 */
package com.welsatro.yixing.bean;

public class CityInfoBean {
	public int cityid = 0;
	public String cityname = "";
	/**
	 * These coordinates are boxed Double values, so they stay null until assigned.
	 */
	public Double citylat;
	public Double citylon;
	
	public int puCount = 0;
	public int gasStationCount = 0;
	public int parkCount = 0;
	
}
