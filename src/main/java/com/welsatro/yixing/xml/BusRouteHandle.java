/*
 * Parses a bus transfer result into one RouteBusBean, returned by getmBusBigCity. Only the first
 * item element is read: its start creates the bean and its lists, and its end clears isRead, so
 * every later element is skipped. Inside that item, the first routes element becomes a walking
 * route whose points are parsed as text arrives. Each routelatlon after it is parsed in endElement
 * into a ride route and is also appended as "lon,lat;" text to strBuilderLatLon. endDocument
 * tidies that text and nulls the working fields, so an instance handles one document only.
 */
package com.welsatro.yixing.xml;

import android.util.Log;

import com.welsatro.yixing.bean.DriveLineMapInfo;
import com.welsatro.yixing.bean.LatLon;
import com.welsatro.yixing.bean.RouteBusBean;

import java.util.LinkedList;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BusRouteHandle extends DefaultHandler {
	private String TAG = "BusRouteHandle";
	private String[] returns = { "busrate", // 每公里乘车费
			"distance",//总距离
			"detail",//步行描述
			"walkroutes", "routes",
			"routelatlons", "routelatlon",
			"line",
			"station" ,
			"point",
			"routecenter",
			"routezoom"
			};
	private String infos = "item";
	private String nodeName = null;
	private RouteBusBean routeBus = null;
	private LinkedList<LatLon> routeLatLonList;
	private LatLon tmpLatLon;
	/**
	 * Starts true, so only the closing of the first routes element is stored as a walking route.
	 * Once it is cleared, routelatlon elements are accepted.
	 */
	private boolean isInWalk = true;
	/**
	 * Public, and cleared at the end of the first item. Nothing sets it back to true, so later
	 * items are ignored.
	 */
	public boolean isRead = true; 

	StringBuffer readData = new StringBuffer();

	@Override
	public void startDocument() throws SAXException {
		Log.e("公交换乘搜索", "-------解析开始-------");
	}

	@Override
	public void endDocument() throws SAXException {
		Log.e("公交换乘搜索", "-------解析结束-------");
		// Removes only the first literal "%s" in the collected coordinate text; skipped if no
		// "item" was read, and the result stays null.
		if (routeBus != null) {
			String tmp = routeBus.strBuilderLatLon.toString().replaceFirst("%s", "");
			routeBus.strBuilderLatLon.delete(0, routeBus.strBuilderLatLon.length());
			routeBus.strBuilderLatLon.append(tmp);
		}
		
		returns = null;
		infos = null;
		nodeName = null;
		readData = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (isRead) {
			if (infos.equals(localName)) {
				routeBus = new RouteBusBean();
				routeBus.walkroutes = new LinkedList<LinkedList<LatLon>>();
				routeBus.routelatlons = new LinkedList<LinkedList<LatLon>>();
				routeBus.mapinfo = new DriveLineMapInfo();
			}
			if (localName.equals(returns[4])) {
				routeLatLonList = new LinkedList<LatLon>();
			}
			// Both routes and routelatlon open a fresh list. The routelatlon list is filled and
			// handed to routelatlons in endElement.
			if (localName.equals(returns[6])) {
				routeLatLonList = new LinkedList<LatLon>();
			}
		}

		readData.delete(0, readData.length());
		this.nodeName = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (length > 0) {
			if (isRead) {
				if (nodeName == null) {
					return;
				}
				this.readData.append(new String(ch, start, length));
				if (nodeName.equals(returns[0])) {			
					// A value that fails isDecimal, such as "-1.5" or "3e2", leaves busrate and
					// distance unchanged.
					if (isDecimal(readData.toString())) {
						routeBus.busrate = Double.valueOf(readData.toString());
					}
				} else if (nodeName.equals(returns[1])) {
					if (isDecimal(readData.toString())) {
						routeBus.distance = Double.valueOf(readData.toString());
					}
				}else if (nodeName.equals(returns[2])) {
					routeBus.detail = readData.toString();
				} else if (nodeName.equals(returns[4])) {
					// Runs on every text chunk, so the list is refilled from the whole text so far
					// and ends with each point once; points that fail parsing are still added as
					// empty LatLon.
					routeLatLonList.clear();
					// For example, "120.1,31.2;120.3,31.4" gives two points: lon 120.1 with lat
					// 31.2, and lon 120.3 with lat 31.4.
					String[] points = readData.toString().split(";");
					int size = points.length;
					for (int i = 0; i < size; i++) {
						tmpLatLon = new LatLon();
						String lonLat[] = points[i].split(",");
						if (lonLat.length == 2 && isDecimal(lonLat[0]) && isDecimal(lonLat[1])) {
							tmpLatLon.lon = Double.parseDouble(lonLat[0]);
							tmpLatLon.lat = Double.parseDouble(lonLat[1]);
						}
						routeLatLonList.add(tmpLatLon);// 行车路线添加
						tmpLatLon = null;
					}
				} else if (nodeName.equals(returns[6])) {
					// 路线坐标在 endElement 中解析
				}else if (nodeName.equals(returns[7])) {
					routeBus.line = readData.toString();
				}else if (nodeName.equals(returns[8])) {
					routeBus.station = readData.toString();
				} else if (nodeName.equals(returns[10])) {
					String[] center = readData.toString().split(",");
					if (center.length == 2 && isDecimal(center[0]) && isDecimal(center[1])) {
						routeBus.mapinfo.centerLon = Double.valueOf(center[0]);
						routeBus.mapinfo.centerLat = Double.valueOf(center[1]);
					}
				} else if (nodeName.equals(returns[11])) {
					routeBus.mapinfo.scale = Integer.parseInt(readData.toString());
				} 
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (isRead) {
			if (localName.equals(returns[4]) && isInWalk) { // 步行线路添加
				routeBus.walkroutes.add(routeLatLonList);
				isInWalk = false; // 步行线路添加 isInWalk 设置为 false
			}
			// Coordinates are parsed only here, from the full text, because this list is built
			// once per routelatlon rather than refilled on each text chunk. Only valid pairs go
			// into strBuilderLatLon, so that text can hold fewer points than the list.
			if ( localName.equals(returns[6]) && !isInWalk) {
				String[] points = readData.toString().split(";");
				int size = points.length;
				for (int i = 0; i < size; i++) {
					tmpLatLon = new LatLon();
					String lonLat[] = points[i].split(",");
					if (lonLat.length == 2 && isDecimal(lonLat[0]) && isDecimal(lonLat[1])) {
						tmpLatLon.lon = Double.parseDouble(lonLat[0]);
						tmpLatLon.lat = Double.parseDouble(lonLat[1]);					
						routeBus.strBuilderLatLon.append(tmpLatLon.lon).append(",").append(tmpLatLon.lat).append(";");
					}
					routeLatLonList.add(tmpLatLon);// 行车路线添加
					tmpLatLon = null;
				}
				routeBus.routelatlons.add(routeLatLonList);
				// Set to null so the next routelatlon must open a new list before points are added
				// to it.
				routeLatLonList = null;
			}
		}
		readData.delete(0, readData.length());
		nodeName = null;
		// This check comes after the isRead block, so the closing item itself is still processed
		// before further reading stops.
		if (infos.equals(localName)) {
			isRead = false;
		}
	}
	
	public RouteBusBean getmBusBigCity() {
		return routeBus;
	}
	/**
	 * 小数正则表达式
	 */
	private boolean isDecimal(String str) {
		if (str == null || "".equals(str))
			return false;
		// Accepts digits with at most one dot, such as "31", "31.2" or ".5". Signs and exponents
		// do not match.
		Pattern pattern = Pattern.compile("[0-9]*(\\.?)[0-9]*");
		return pattern.matcher(str).matches();
	}
}
