/*
 * Holds display data for one application: an image resource or name, text fields and a download
 * address.
 */
package com.welsatro.yixing.bean;

public class ApplicationInfoBean {

	public int imgResId;
	public String imagename;
	public String name;
	public String summary;
	public String proerity;
	public String downloadadd;
}
