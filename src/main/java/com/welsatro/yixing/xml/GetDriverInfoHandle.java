/*
 * Parses a driving route response into one DriveLineInfo, returned by getLineInfo. startDocument
 * creates the info with its route list, point list and map info. Each item element then builds a
 * DriverLineRoute holding a guide text and a turn point, which is added when the item ends. Totals
 * and the map center and scale go straight onto the info. routelatlon text is split into points
 * only in endElement, once its text is complete. endDocument drops the buffer, so an instance
 * parses a single document.
 */
package com.welsatro.yixing.xml;

import android.util.Log;

import com.welsatro.yixing.bean.DriveLineInfo;
import com.welsatro.yixing.bean.DriveLineMapInfo;
import com.welsatro.yixing.bean.DriverLineRoute;
import com.welsatro.yixing.bean.LatLon;

import java.util.LinkedList;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetDriverInfoHandle extends DefaultHandler {
	private String TAG = "GetDriverInfoHandle";
	private DriveLineInfo lineInfo;
	private String[] nodeTag = { "distance",//总行程数
			"count", //总数(条)
			"routelatlon",//行车路线	经度和纬度(经度,纬度;...) 
			"item",	//	行车路线集合
			"strguide",//行车指示(文字描述串)
			"turnlatlon",//转弯点-地理坐标(经度,纬度)
			"mapinfo",//地图信息
			"center",//地图数据中心	坐标(经度,纬度) 
			"scale"//地图缩放比例
	};
	private String nodeName = null;
	/**
	 * Emptied at each start and end tag, so it holds only the text of the element currently open.
	 */
	StringBuilder readData = new StringBuilder();
	DriverLineRoute tmpRoute;
	LatLon tmpLatLon;

	@Override
	public void startDocument() throws SAXException {
		lineInfo = new DriveLineInfo();
		lineInfo.routeList = new LinkedList<DriverLineRoute>();
		lineInfo.routeLatLonList = new LinkedList<LatLon>();
		lineInfo.mapInfo = new DriveLineMapInfo();
		Log.e(TAG, "*******GetDriverInfoHandle 解析开始******");
	}

	@Override
	public void endDocument() throws SAXException {
		Log.e(TAG, "*******GetDriverInfoHandle 解析结束******");
		nodeName = null;
		tmpRoute = null;
		readData.delete(0, readData.length());
		readData = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		nodeName = localName;
		readData.delete(0, readData.length());
		
		if(nodeName.equals(nodeTag[3])){
			tmpRoute = new DriverLineRoute();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (length > 0 && nodeName != null) {
			readData.append(new String(ch, start, length));

			if (nodeName.equals(nodeTag[0])) {
				if(isDecimal(readData.toString()))
					lineInfo.distance = Double.parseDouble(readData.toString());
			} else if (nodeName.equals(nodeTag[1])) {
				lineInfo.count = Integer.parseInt(readData.toString());
			} else if (nodeName.equals(nodeTag[2])) {
				// 路线坐标在 endElement 中解析
			} else if (nodeName.equals(nodeTag[4])) {
				// strguide and turnlatlon are expected inside an item, where tmpRoute exists.
				tmpRoute.strguide = readData.toString();			
			} else if (nodeName.equals(nodeTag[5])) {
				// A value such as "120.1,31.2" sets lon 120.1 and lat 31.2. Anything other than
				// two plain decimals leaves the turn point unset.
				String lonLat[] = readData.toString().split(",");
				if(lonLat.length == 2 && isDecimal(lonLat[0]) && isDecimal(lonLat[1])){
					tmpRoute.lon = Double.parseDouble(lonLat[0]);
					tmpRoute.lat = Double.parseDouble(lonLat[1]);
				}
			} else if (nodeName.equals(nodeTag[7])) {
				String center[] = readData.toString().split(",");
				if(center.length == 2 && isDecimal(center[0]) && isDecimal(center[1])){
					lineInfo.mapInfo.centerLon = Double.parseDouble(center[0]);
					lineInfo.mapInfo.centerLat = Double.parseDouble(center[1]);
				}
			} else if (nodeName.equals(nodeTag[8])) {
				lineInfo.mapInfo.scale = Integer.parseInt(readData.toString());
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals(nodeTag[3])) {
			lineInfo.routeList.add(tmpRoute);// 转弯路线添加
			tmpRoute = null;
		}else if (localName.equals(nodeTag[2])) {	
			// For example, "120.1,31.2;120.3,31.4" adds two LatLon and appends
			// "120.1,31.2;120.3,31.4;" to strBuidlerLatLon. A malformed piece still adds an empty
			// LatLon but adds no text, so the list and the string can hold different numbers of
			// points.
			String points[] = readData.toString().split(";");
			int size = points.length; 
			for(int i = 0; i < size; i++){
				tmpLatLon = new LatLon();
				String lonLat[] = points[i].split(",");
				if(lonLat.length == 2 && isDecimal(lonLat[0])&& isDecimal(lonLat[1])){
						tmpLatLon.lon = Double.parseDouble(lonLat[0]);
						tmpLatLon.lat = Double.parseDouble(lonLat[1]);
						lineInfo.strBuidlerLatLon.append(tmpLatLon.lon).append(",").append(tmpLatLon.lat).append(";");
				}		
				lineInfo.routeLatLonList.add(tmpLatLon);
				tmpLatLon = null;				
			}
		}
		// Clearing the node name makes characters ignore text between a closing tag and the next
		// opening tag.
		nodeName = null;
		readData.delete(0, readData.length());
	}
	
	public DriveLineInfo getLineInfo(){
		return lineInfo;
	}
	/**
	 * 小数正则表达式
	 */
	private boolean isDecimal(String str){
		if(str==null || "".equals(str)){
			return false;
		}
		Pattern pattern = Pattern.compile("[0-9]*(\\.?)[0-9]*");
		return pattern.matcher(str).matches();
	}
	
}
