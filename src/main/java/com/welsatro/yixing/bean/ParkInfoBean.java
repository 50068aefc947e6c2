/*
 * A parking lot record: location, address, city, county and road ids, free space count with its
 * update time, total, and a usable flag.
 */
package com.welsatro.yixing.bean;

public class ParkInfoBean {
	
	public int id;
	public String name = "";
	public double lon;
	public double lat;
	public String address;
	public int cityId;
	public int countyId;
	public String detail;
	public int roadId;
	public int freeCount;
	public String freeUpdateTime;
	public int sum;
	public int useable;
	
	
}
