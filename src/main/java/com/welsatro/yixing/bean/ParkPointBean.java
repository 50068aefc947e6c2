/*
 * A parking place with a string id, name, position, counts, price, address, phone number and
 * available count.
 */
package com.welsatro.yixing.bean;

public class ParkPointBean {

	//地点编号
	public String id;
	//地点名称
	public String name;
	//地点位置
	public double lon;
	public double lat;
	public int count;
	public int price;
	public String add;
	public String tel;
	public int avalidcount;
}
