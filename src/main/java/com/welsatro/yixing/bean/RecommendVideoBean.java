/*
 * Adds a list of monitoring points to the code and message it inherits.
 */
package com.welsatro.yixing.bean;

import java.util.LinkedList;

public class RecommendVideoBean extends XmlReturnBean {

	/**
	 * Null until assigned.
	 */
	public LinkedList<MonitoryPointBean> videoList;
}
