/*
 * A bus route result: a rate, text for points, stations, lines and detail, distance, map view and
 * coordinate segments.
 */
package com.welsatro.yixing.bean;

import java.util.LinkedList;

public class RouteBusBean {
	
	public double busrate;
	public String point;
	public String station;
	public String line;
	public String detail;
	
	public double distance;
	public DriveLineMapInfo mapinfo;
	/**
	 * Each inner list is one segment of points; both outer lists start null, while the builder
	 * below is created at once.
	 */
	public LinkedList<LinkedList<LatLon>> routelatlons;
	public LinkedList<LinkedList<LatLon>> walkroutes;
	public StringBuilder strBuilderLatLon = new StringBuilder();

}
