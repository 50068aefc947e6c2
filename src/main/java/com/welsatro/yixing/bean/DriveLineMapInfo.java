/*
 * Map view for a route: the zoom scale and the center longitude and latitude.
 */
package com.welsatro.yixing.bean;

public class DriveLineMapInfo {
	
	public int scale;
	public double centerLon;
	public double centerLat;
	
}
