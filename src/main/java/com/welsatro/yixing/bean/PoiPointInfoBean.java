/*
 * A point of interest with location, address, city, county and road ids, detail text and a usable
 * flag, all with defaults.
 */
package com.welsatro.yixing.bean;

public class PoiPointInfoBean{
	public int id = 0;
	public String name = "";
	public double lon = 0;
	public double lat = 0;
	public String add = "";
	public int incityid = 0;
	public String detail = "";
	public int countyid = 0;
	public int roadid = 0;
	public int useable = 0;
}
