/*
 * A district record with point counts per category and update flags per category.
 */
package com.welsatro.yixing.bean;

import java.util.LinkedList;

/**
 * 行政区
 */
public class GeQuXianBean{
	
	public int id = 0;
	public String name = "";
	public int videocount = 0;
	public int jiayoucount = 0;
	public int stopcarcount = 0;
	public int isupdate = 0;
	public int isupdate_jiayou = 0;
	public int isupdate_stopcar = 0;
	/**
	 * Starts null, unlike the counts and flags, which start at zero.
	 */
	public LinkedList<MonitoryPointBean> videos;
	
}
