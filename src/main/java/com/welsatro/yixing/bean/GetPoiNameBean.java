/*
 * A named place with its name, address, coordinate string, city id, station and collected flags,
 * row id and type fields.
 */
package com.welsatro.yixing.bean;

public class GetPoiNameBean {
	public String mName;
	public String mAddress;
	public String mStrlatlon;
	public int cityId;
	public boolean mIsstation = false;
	public boolean isCollected = false;
	public int sqlId;
	public String mPid;
	public String mPoiType;
}
