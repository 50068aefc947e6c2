/*
 * A named coordinate pair, starting at zero longitude and latitude with an empty name.
 */
package com.welsatro.yixing.bean;

public class PhoneLatLonBean {
	public double lon = 0;
	public double lat = 0;
	public String name = "";
}
