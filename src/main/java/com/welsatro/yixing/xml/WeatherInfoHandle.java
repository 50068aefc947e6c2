package com.welsatro.yixing.xml;

import com.welsatro.yixing.bean.WeatherInfoBean;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ***************************************************************************
 * 
 * 天气预报信息xml解析: 每个 "item" 为一天, 子元素与 WeatherInfoBean 字段同名
 * 
 * ****************************************************************************
 */
public class WeatherInfoHandle extends DefaultHandler {

	private String WeatherInfoDetail[] = { "count", "get_time", "date",
			"details", "exponent", "temperature", "wind", "weatherP1",
			"weatherP2" };

	private String nodeName = null;

	private final String node_tag = "item";

	private WeatherInfoBean weatherinfo = null;

	StringBuffer readData = new StringBuffer();

	private int weatherinfo_count = -1;

	private boolean isReadBlogInfo = false;

	public LinkedList<WeatherInfoBean> beans = null;

	@Override
	public void startDocument() throws SAXException {
		// Each document starts a new list. weatherinfo_count is not reset, and stays -1 if no
		// count arrives.
		beans = new LinkedList<WeatherInfoBean>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals(node_tag)) {
			// A new bean per day. Field elements outside an item have no bean and are skipped.
			weatherinfo = new WeatherInfoBean();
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
			if (nodeName.equals(WeatherInfoDetail[0])) {
				// count is read wherever it appears, inside an item or outside one.
				weatherinfo_count = Integer.valueOf(readData.toString());
			} else if (weatherinfo == null) {
				return;
			} else if (nodeName.equals(WeatherInfoDetail[1])) {
				weatherinfo.get_time = readData.toString();
			} else if (nodeName.equals(WeatherInfoDetail[2])) {
				weatherinfo.date = readData.toString();
			} else if (nodeName.equals(WeatherInfoDetail[3])) {
				weatherinfo.details = readData.toString();
			} else if (nodeName.equals(WeatherInfoDetail[4])) {
				weatherinfo.exponent = readData.toString();
			} else if (nodeName.equals(WeatherInfoDetail[5])) {
				weatherinfo.temperature = readData.toString();
			} else if (nodeName.equals(WeatherInfoDetail[6])) {
				weatherinfo.wind = readData.toString();
			} else if (nodeName.equals(WeatherInfoDetail[7])) {
				weatherinfo.weatherP1 = readData.toString();
			} else if (nodeName.equals(WeatherInfoDetail[8])) {
				weatherinfo.weatherP2 = readData.toString();
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals(node_tag)) {
			// The day is added only when its item closes. Clearing the bean makes fields after it
			// count as outside an item.
			beans.add(weatherinfo);
			weatherinfo = null;
		}
		isReadBlogInfo = false;
		// 清楚缓存，必须的
		readData.delete(0, readData.length());
		nodeName = localName;
	}

	@Override
	public void endDocument() throws SAXException {
		// A mismatch is only logged; the parsed list is kept as it is.
		if ((beans != null) && (beans.size() != weatherinfo_count)) {
			System.err.println("WeatherInfoHandle :  返回的count与解析出来的集合长度不等.");
		}
		super.endDocument();
	}
}
