/*
 * Parses road summary XML into RoadInCountyBean objects via SAX. Each road start tag creates a
 * bean, characters fills id, name, video count, gas-station and parking counts from the current
 * element's text, and each road end tag appends the bean to roadincount_list, which startDocument
 * creates. A count element sets the expected total, and endDocument logs when the list size
 * differs.
 */
package com.welsatro.yixing.xml;

import com.welsatro.yixing.bean.RoadInCountyBean;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ***************************************************************************
 * 
 * 获取道路监控视频xml解析
 * 
 * ****************************************************************************
 */
public class RoadInCountHandle extends DefaultHandler {

	/**
	 * Index 3, count, fills roadinfo_count rather than a bean field; the gas-station and parking
	 * names fill jiayoucout and stopcarcout, and roadOnTimeParkingCount fills parkRealTimeCount.
	 */
	private String RoadInCountDetail[] = { "roadId", "roadName",
			"roadVideoCount", "count", "roadGasStationCount",
			"roadParkingCount" ,"roadOnTimeParkingCount" };

	private String nodeName = null;

	private final String node_tag = "road";

	private RoadInCountyBean roadincount = null;

	StringBuffer readData = new StringBuffer();

	/**
	 * Stays -1 without a count element, so endDocument then logs the mismatch whatever the list
	 * size.
	 */
	private int roadinfo_count = -1;

	private boolean isReadBlogInfo = false;

	public LinkedList<RoadInCountyBean> roadincount_list = null;

	@Override
	public void startDocument() throws SAXException {
		roadincount_list = new LinkedList<RoadInCountyBean>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals(node_tag)) {
			roadincount = new RoadInCountyBean();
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
			if (nodeName.equals(RoadInCountDetail[0])
					&& roadincount != null) {
				roadincount.id = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(RoadInCountDetail[1])
					&& roadincount != null) {
				roadincount.name = readData.toString();
			} else if (nodeName.equals(RoadInCountDetail[2])
					&& roadincount != null) {
				roadincount.videocount = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(RoadInCountDetail[4])
					&& roadincount != null) {
				roadincount.jiayoucout = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(RoadInCountDetail[5])
					&& roadincount != null) {
				roadincount.stopcarcout = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(RoadInCountDetail[3])) {
				roadinfo_count = Integer.valueOf(readData.toString());
			}else if(nodeName.equals(RoadInCountDetail[6])){
				roadincount.parkRealTimeCount = Integer.valueOf(readData.toString());
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals(node_tag)) {
			if (roadincount_list != null)
				roadincount_list.add(roadincount);
			roadincount = null;
		}
		// With the flag false, characters ignores whitespace after this end tag even though
		// nodeName still holds the closed element's name.
		isReadBlogInfo = false;
		// 清楚缓存，必须的
		readData.delete(0, readData.length());

		nodeName = localName;
	}

	@Override
	public void endDocument() throws SAXException {
		if (roadincount_list != null) {
			if (roadincount_list.size() != roadinfo_count)
				System.err
						.println("RoadInCountHandle :  返回的count与解析出来的集合长度不等.");
		}
		super.endDocument();
	}
}
