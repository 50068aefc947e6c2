/*
 * A weather report held as strings: fetch time, date, details, index, temperature, wind and two
 * further weather fields, all empty by default.
 */
package com.welsatro.yixing.bean;

public class WeatherInfoBean {

	public String get_time = "";
	public String date = "";
	public String details = "";
	public String exponent = "";
	public String temperature = "";
	public String wind = "";
	public String weatherP1 = "";
	public String weatherP2 = "";
}
