/*
 * Describes one ad entry: its number, its text, a time split into year, month, day and hour
 * strings, a link string, and its pictures.
 */
package com.welsatro.yixing.bean;

import java.util.ArrayList;
import java.util.List;

public class AdidentifyBean {
	public int AdNo = 0;
	public String Adword = "";
	public String AdPuTimeYear = "";
	public String AdPuTimeMonth = "";
	public String AdPuTimeDay = "";
	public String AdPuTimeHour = "";
	public String Adshowhttp = "";
	/**
	 * Starts as an empty list, not null, so callers can add pictures at once.
	 */
	public List<AdidentifyPictureBean> picadlist = new ArrayList<AdidentifyPictureBean>();
}
