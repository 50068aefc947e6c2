/*
 * A base result with a numeric code and a message, extended by RecommendVideoBean.
 */
package com.welsatro.yixing.bean;

public class XmlReturnBean {
	
	public int code;
	public String msg;
}
