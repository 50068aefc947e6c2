/*
 * Holds a status code and text content, starting at zero and empty.
 */
package com.welsatro.yixing.bean;

public class ActionSendBean {
	public int statue = 0;
	public String content = "";
}
