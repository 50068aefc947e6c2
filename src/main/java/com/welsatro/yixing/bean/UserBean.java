/*
 * A user's id with the device identifiers and phone number.
 */
package com.welsatro.yixing.bean;

public class UserBean {
	
	public String id;
	public String imei;
	public String imsi;
	public String phoneNumber;
}
