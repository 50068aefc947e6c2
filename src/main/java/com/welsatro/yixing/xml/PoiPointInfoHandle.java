/*
 * Parses a POI list XML into PoiPointInfoBean objects via SAX. Each item start tag creates a bean,
 * characters fills its fields from the current element's text, and each item end tag appends it to
 * poipoint_list; a poiCount element sets the expected total, which endDocument checks and only
 * logs on mismatch. The list is created with the instance, not in startDocument, so a second parse
 * with the same handler appends to the earlier results.
 */
package com.welsatro.yixing.xml;

import com.welsatro.yixing.bean.PoiPointInfoBean;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ***************************************************************************
 * 
 * 获取POI点信息xml解析
 * 
 * ****************************************************************************
 */
public class PoiPointInfoHandle extends DefaultHandler {

	/**
	 * Indices 1 to 10 fill bean fields only while a bean exists inside an item; index 0, poiCount,
	 * is read wherever it appears.
	 */
	private String PoiPointInfoDetail[] = { "poiCount", "poiId", "poiName",
			"poiLon", "poiLat", "videoAdd", "videoInCityid", "detail",
			"poiInCountyId", "poiInRoadId","poiUseable" };

	private String nodeName = null;

	private final String node_tag = "item";

	private PoiPointInfoBean poipoint = null;

	public LinkedList<PoiPointInfoBean> poipoint_list = new LinkedList<PoiPointInfoBean>();

	private StringBuffer readData = new StringBuffer();

	/**
	 * Stays -1 until poiCount is read; with no poiCount, a list size of 0 or more never equals it,
	 * so endDocument logs.
	 */
	private int poipoint_count = -1;

	private boolean isReadBlogInfo = false;

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals(node_tag)) {
			poipoint = new PoiPointInfoBean();
		}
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
			if (nodeName.equals(PoiPointInfoDetail[1]) && poipoint != null) {
				poipoint.id = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(PoiPointInfoDetail[2]) && poipoint != null) {
				poipoint.name = readData.toString();
			} else if (nodeName.equals(PoiPointInfoDetail[3]) && poipoint != null) {
				poipoint.lon = Double.valueOf(readData.toString());
			} else if (nodeName.equals(PoiPointInfoDetail[4]) && poipoint != null) {
				poipoint.lat = Double.valueOf(readData.toString());
			} else if (nodeName.equals(PoiPointInfoDetail[5]) && poipoint != null) {
				poipoint.add = readData.toString();
			} else if (nodeName.equals(PoiPointInfoDetail[6]) && poipoint != null) {
				poipoint.incityid = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(PoiPointInfoDetail[7]) && poipoint != null) {
				poipoint.detail = readData.toString();
			} else if (nodeName.equals(PoiPointInfoDetail[8]) && poipoint != null) {
				poipoint.countyid = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(PoiPointInfoDetail[9]) && poipoint != null) {
				poipoint.roadid = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(PoiPointInfoDetail[10]) && poipoint != null){
				poipoint.useable = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(PoiPointInfoDetail[0])) {
				poipoint_count = Integer.valueOf(readData.toString());
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals(node_tag)) {
			// Adds the current bean, then clears it so fields outside the next item fail the null
			// checks and are ignored.
			poipoint_list.add(poipoint);
			poipoint = null;
		}
		isReadBlogInfo = false;
		// 清楚缓存，必须的
		readData.delete(0, readData.length());

		nodeName = localName;
	}

	@Override
	public void endDocument() throws SAXException {
		if (poipoint_list.size() != poipoint_count) {
			System.err
					.println("PoiPointInfoHandle :  返回的count与解析出来的集合长度不等.");
		}
		super.endDocument();
	}

}
