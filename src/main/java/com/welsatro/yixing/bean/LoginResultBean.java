/*
 * Collects what a login reply carries: login status and text, the version check result with
 * download address and notes, phone settings, and the city list with a lookup map.
 */
package com.welsatro.yixing.bean;

import java.util.HashMap;
import java.util.LinkedList;

public class LoginResultBean {

	//登陆结果状态
	public int loginstatue = 0;
	//返回的内容
	public String logincontent = "";
	public String recommandcontent = "";
	//客户端版本检测结果
	public int versonstatue = 1;
	//下载地址
	public String downloadadd = "";
	//升级内容
	public String newVersionMessage = "";
	
	//电话号码
	public String phonenumber = "";
	public int dialflg = 0;
	//城市
	public int citycount = 0;
	//城市信息
	public LinkedList<CityInfoBean> cityinfos = new LinkedList<CityInfoBean>();
	
	/**
	 * Created empty, and filled apart from cityinfos, so the two can hold different cities.
	 */
	public HashMap<Integer, String> cityMap = new HashMap<Integer, String>();
	
	//VauAdd
	public String netVauAdd;
	public String wapVauAdd;
	
	
}
