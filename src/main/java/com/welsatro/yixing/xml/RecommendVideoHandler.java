/*
 * Parses a recommended-video XML into a RecommendVideoBean whose videoList holds MonitoryPointBean
 * entries. A RecommendVideo start tag creates the list, each Item start tag creates a point,
 * characters fills its name, resolution, address and link, and each Item end tag assigns an id and
 * fixed flags before appending it. endDocument releases the handler's own fields but keeps result.
 */
package com.welsatro.yixing.xml;

import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.bean.RecommendVideoBean;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ***************************************************************************
 * 
 * 机顶盒平台的  推荐视频列表 解析 
 * 
 * ****************************************************************************
 */
public class RecommendVideoHandler extends DefaultHandler {
	String TAG = "RecommendVideoHandler";

	public RecommendVideoBean result ;
	
	private String tagArr[] = { "RecommendVideo", "Item",
			"VideoName", "VideoResolution", "VideoAddress", "VideoLink"};

	private String nodeName = null;

	private MonitoryPointBean monpoint = null;

	StringBuffer readData = new StringBuffer();
	/**
	 * Counts appended items; ids are 20000 plus this count, so the first item gets 20000 and the
	 * third 20002.
	 */
	int count =0;
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		result = new RecommendVideoBean();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// After this the tag array and buffer are null, so each instance parses a single document.
		TAG = null;
		tagArr = null;
		nodeName = null;
		monpoint = null;
		if (readData != null) {
			readData.delete(0, readData.length());
			readData = null;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals(tagArr[0])) {
			result.videoList = new LinkedList<MonitoryPointBean>();
		} else if (localName.equals(tagArr[1])) {
			monpoint = new MonitoryPointBean();;
		}
		
		readData.delete(0, readData.length());
		nodeName = localName;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equals(tagArr[1])) {
			// Every item is marked online with category 0, because none of the matched tags supply
			// these values.
			monpoint.id = (count++) + 20000;
			monpoint.isonline = 1;
			monpoint.getcategory = 0;
			result.videoList.add(monpoint);
		}
		readData.delete(0, readData.length());
		nodeName = null;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// 元素结束后的空白文本不属于任何节点
		if (nodeName == null) {
			return;
		}
		readData.append(new String(ch, start, length));
		if (nodeName.equals(tagArr[2])) {
			monpoint.name = readData.toString();
		} else if (nodeName.equals(tagArr[3])) {
			monpoint.resolution = readData.toString();
		} else if (nodeName.equals(tagArr[4])) {
			monpoint.add = readData.toString();
		} else if (nodeName.equals(tagArr[5])) {
			// VideoLink text becomes rtsp with each # replaced by & and whitespace trimmed, while
			// VideoAddress goes to add unchanged.
			monpoint.rtsp = readData.toString().replace("#", "&").trim();
		}
	}
}
