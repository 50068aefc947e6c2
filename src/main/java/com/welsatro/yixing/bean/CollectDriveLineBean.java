/*
 * A saved drive line record holding its name, date, city id, detail text and source.
 */
package com.welsatro.yixing.bean;

public class CollectDriveLineBean {

	public String name;
	public String date;
	public int cityId;
	public String detail;
	public String source;
}
