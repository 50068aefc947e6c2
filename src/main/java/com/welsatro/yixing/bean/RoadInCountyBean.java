/*
 * A road section record with counts for each point category and one list of points for each
 * category.
 */
package com.welsatro.yixing.bean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 路段
 */
public class RoadInCountyBean{
	
	public int id = 0;
	public String name = "";
	public int videocount = 0;
	public int jiayoucout = 0;
	public int stopcarcout = 0;
	
	/**
	 * Counted apart from stopcarcout, and nothing here links the two.
	 */
	public int parkRealTimeCount = 0;
	
	public List<MonitoryPointBean> points = new ArrayList<MonitoryPointBean>();
	public List<PoiPointInfoBean> points_jiayou = new ArrayList<PoiPointInfoBean>();
	/**
	 * A LinkedList, while the other two are ArrayLists; all three start empty, not null.
	 */
	public List<ParkInfoBean> points_stopcar = new LinkedList<ParkInfoBean>();
	
}
