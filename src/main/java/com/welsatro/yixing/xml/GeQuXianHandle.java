/*
 * Collects county records from area elements into the public gequxian_list. startElement opens a
 * GeQuXianBean for each area, characters fills its id, name and counts from the child tags, and
 * endElement appends it to the list. A separate count tag gives the expected total. endDocument
 * compares that total with the list size and prints a warning to standard error when they differ.
 */
package com.welsatro.yixing.xml;

import com.welsatro.yixing.bean.GeQuXianBean;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GeQuXianHandle extends DefaultHandler {
	private String GeQuXianDetail[] = { "countyId", "countyName",
			"countyVideoCount", "count", "countyGasStationCount", "countyParkingCount" };
	private String nodeName = null;
	private final String node_tag = "area";
	private GeQuXianBean gequxianinfo = null;
	public LinkedList<GeQuXianBean> gequxian_list = null;
	StringBuffer readData = new StringBuffer();
	/**
	 * Starts at -1, so a document without a count tag always reports a mismatch, because a list
	 * size is never negative.
	 */
	private int gequxianinfo_count = -1;
	private boolean isReadBlogInfo = false;

	@Override
	public void startDocument() throws SAXException {
		gequxian_list = new LinkedList<GeQuXianBean>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals(node_tag)) {
			gequxianinfo = new GeQuXianBean();
		}
		isReadBlogInfo = true;
		readData.delete(0, readData.length());
		nodeName = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (nodeName != null && isReadBlogInfo) {
			// Each text chunk extends the buffer and the field is parsed again from all the text
			// so far, so the final call holds the full value.
			readData.append(new String(ch, start, length));
			if (nodeName.equals(GeQuXianDetail[0])) {
				if (gequxianinfo != null) {
					gequxianinfo.id = Integer.valueOf(readData.toString());
				}
			} else if (nodeName.equals(GeQuXianDetail[1])) {
				if (gequxianinfo != null) {
					gequxianinfo.name = readData.toString();
				}
			} else if (nodeName.equals(GeQuXianDetail[2])) {
				if (gequxianinfo != null) {
					gequxianinfo.videocount = Integer.valueOf(readData
							.toString());
				}
			} else if (nodeName.equals(GeQuXianDetail[4])) {
				if (gequxianinfo != null) {
					gequxianinfo.jiayoucount = Integer.valueOf(readData.toString());
				}
			} else if (nodeName.equals(GeQuXianDetail[5])) {
				if (gequxianinfo != null) {
					gequxianinfo.stopcarcount = Integer.valueOf(readData.toString());
				}
				
			} else if (nodeName.equals(GeQuXianDetail[3])) {
				// Stored even outside an area, because count describes the whole list.
				gequxianinfo_count = Integer.valueOf(readData.toString());
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Each area adds exactly one entry. Child text that arrives outside an area is stored on
		// no bean, because gequxianinfo is null there.
		if (localName.equals(node_tag)) {
			gequxian_list.add(gequxianinfo);
			gequxianinfo = null;
		}
		isReadBlogInfo = false;
		readData.delete(0, readData.length());
		nodeName = localName;
	}

	@Override
	public void endDocument() throws SAXException {
		if ((gequxian_list != null)
				&& (gequxian_list.size() != gequxianinfo_count)) {
			System.err.println("GeQuXianHandle :  返回的count与解析出来的集合长度不等.");
		}
		super.endDocument();

	}

}
