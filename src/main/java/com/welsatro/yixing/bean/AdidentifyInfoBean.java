/*
 * Wraps a return code, an ad count and the list of ad entries.
 */
package com.welsatro.yixing.bean;

import java.util.ArrayList;
import java.util.List;

public class AdidentifyInfoBean {
	public int Return = 0;
	/**
	 * Kept apart from adlist, so nothing keeps it equal to adlist's size.
	 */
	public int AdCount = 0;
	public List<AdidentifyBean> adlist = new ArrayList<AdidentifyBean>();
}
