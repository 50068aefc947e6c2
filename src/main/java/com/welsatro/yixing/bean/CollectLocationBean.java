/*
 * A saved location record holding its name, longitude and latitude, address, city id and free-text
 * fields.
 */
package com.welsatro.yixing.bean;

public class CollectLocationBean {

	public String name;
	public double lon;
	public double lat;
	public String add;
	public int cityId;
	public String detail;
	public String temp;
	public String remark;
}
