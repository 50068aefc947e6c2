/*
 * Parses a monitoring-point list XML into a LinkedList of MonitoryPointBean via SAX. startDocument
 * creates the list, each item start tag creates a new bean, characters stores the current
 * element's accumulated text into the bean field matching the element name, and each item end tag
 * appends the bean to the list. A videoCount element is kept apart from the beans, and endDocument
 * only logs when it differs from the list size. Callers read monitorypoint_list after parsing.
 */
package com.welsatro.yixing.xml;

import com.welsatro.yixing.bean.MonitoryPointBean;

import java.util.LinkedList;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ***************************************************************************
 * 
 * 获取监控点列表xml解析
 * 
 * ****************************************************************************
 */
public class MonitoryPointHandle extends DefaultHandler {

	/**
	 * Index 0, videoCount, is checked last in characters and fills monpoint_count rather than a
	 * bean; indices 1 to 18 each fill one bean field.
	 */
	private String MonitoryPointDetail[] = { "videoCount", "videoId",
			"videoName", "videoLon", "videoLat", "videoDirection",
			"videoAdd", "videoInCityid", "videoInCountyId", "videoInRoadId",
			"videoHttpAdd", "videoRtspAdd", "puid_ChinaelNo",
			"videoOnlineFlg", "videoDtail", "audioHttp", "Icon", "DB",
			"videoType"};
	// "videoType" 对应到视频列表部分 是 “getcategory”字段

	private String nodeName = null;

	private final String node_tag ="item";

	private MonitoryPointBean monpoint = null;

	StringBuffer readData = new StringBuffer();

	/**
	 * Stays -1 when no videoCount element is read; since a list size is never negative,
	 * endDocument then always logs the mismatch.
	 */
	private int monpoint_count = -1;

	private boolean isReadBlogInfo = false;

	public LinkedList<MonitoryPointBean> monitorypoint_list = null;

	@Override
	public void startDocument() throws SAXException {
		monitorypoint_list = new LinkedList<MonitoryPointBean>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals(node_tag)) {
			monpoint = new MonitoryPointBean();
		}
		// The flag stays true only until the next end tag, and the buffer is cleared at each start,
		// so whitespace between elements never reaches a field.
		isReadBlogInfo = true;
		readData.delete(0, readData.length());
		nodeName = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if ((nodeName != null) && (isReadBlogInfo)) {
			// 获取文档内容
			readData.append(new String(ch, start, length));
			if (nodeName.equals(MonitoryPointDetail[1])) {
				monpoint.id = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(MonitoryPointDetail[2])) {
				monpoint.name = readData.toString();
			} else if (nodeName.equals(MonitoryPointDetail[3])) {
				String lon = readData.toString();
				if (lon != null) {
					// Spaces are removed before the check, so " 120.3 " becomes "120.3" and is
					// stored; values isDecimal rejects, such as negative ones, leave lon
					// unchanged.
					lon = lon.replace(" ", "");
					if (isDecimal(lon)) {
						monpoint.lon = Double.valueOf(lon);
					}
				}
			} else if (nodeName.equals(MonitoryPointDetail[4])) {
				String lat = readData.toString();
				if (lat != null) {
					lat = lat.replace(" ", "");
					if (isDecimal(lat)) {
						monpoint.lat = Double.valueOf(lat);
					}
				}
			} else if (nodeName.equals(MonitoryPointDetail[5])) {
				monpoint.direction = readData.toString();
			} else if (nodeName.equals(MonitoryPointDetail[6])) {
				monpoint.add = readData.toString();
			} else if (nodeName.equals(MonitoryPointDetail[7])) {
				monpoint.cityid = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(MonitoryPointDetail[8])) {
				monpoint.countyid = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(MonitoryPointDetail[9])) {
				monpoint.roadid = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(MonitoryPointDetail[10])) {
				// Each # in the address is turned into &, so "a?x=1#y=2" becomes "a?x=1&y=2", and
				// surrounding whitespace is then trimmed.
				monpoint.http = readData.toString().replace("#", "&").trim();
			} else if (nodeName.equals(MonitoryPointDetail[11])) {
				monpoint.rtsp = readData.toString().replace("#", "&").trim();
			} else if (nodeName.equals(MonitoryPointDetail[12])) {
				monpoint.puid_chinaelno = readData.toString();
			} else if (nodeName.equals(MonitoryPointDetail[13])) {
				monpoint.isonline = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(MonitoryPointDetail[14])) {
				monpoint.detail = readData.toString();
			} else if (nodeName.equals(MonitoryPointDetail[15])) {
				monpoint.audiohttp = readData.toString();
			} else if (nodeName.equals(MonitoryPointDetail[16])) {
				monpoint.icon = readData.toString();
			} else if (nodeName.equals(MonitoryPointDetail[17])) {
				monpoint.hotCount = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(MonitoryPointDetail[18])) {
				monpoint.getcategory = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(MonitoryPointDetail[0])) {
				monpoint_count = Integer.valueOf(readData.toString());
			}
		}
	}

	/**
	 * 判断是否为数字
	 * 
	 * @param str
	 * @return true为数字
	 */
	private boolean isDecimal(String str) {
		if (str == null || "".equals(str))
			return false;
		// Matches optional digits, an optional dot and optional digits; a sign or exponent fails.
		// Null and empty strings return false.
		Pattern pattern = Pattern.compile("[0-9]*(\\.?)[0-9]*");
		return pattern.matcher(str).matches();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals(node_tag)) {
			// The bean is appended even if no field was filled, and the reference is cleared so
			// the next item starts with a fresh bean.
			monitorypoint_list.add(monpoint);
			monpoint = null;
		}
		isReadBlogInfo = false;
		// 清楚缓存，必须的
		readData.delete(0, readData.length());

		nodeName = localName;
	}

	@Override
	public void endDocument() throws SAXException {
		if (monitorypoint_list != null) {
			if (monitorypoint_list.size() != monpoint_count) {
				System.err
						.println("MonitoryPointHandle :  返回的count与解析出来的集合长度不等.");
			}
		}
		super.endDocument();
	}
}
