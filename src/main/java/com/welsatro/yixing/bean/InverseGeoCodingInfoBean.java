/*
 * A reverse geocoding result giving the village and town names, their coordinate strings and their
 * scales.
 */
package com.welsatro.yixing.bean;

public class InverseGeoCodingInfoBean {

	public String villageLonLat;
	public String villageName;
	public int villageScale;
	
	public String townLonLat;
	public String townName;
	public int townScale;
}
