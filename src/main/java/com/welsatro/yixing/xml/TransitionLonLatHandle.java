/*
 * Builds a list of LatLon objects while a SAX parser walks an XML document. Each lonlat element
 * starts a new object, whose id comes from its id attribute. The element's text is read as
 * "lon,lat". The object is appended to list when the element closes. Text is collected in readData
 * across characters calls and cleared at every end tag, so each element's text is parsed on its
 * own.
 */
package com.welsatro.yixing.xml;

import android.util.Log;

import com.welsatro.yixing.bean.LatLon;

import java.util.LinkedList;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TransitionLonLatHandle extends DefaultHandler {
	private String TAG = "TransitionLonLatHandle";
	private final String startflag = "lonlat";
	// 标示当前是否处于lonlat元素内部
	private boolean isread = false;
	/**
	 * Results in document order. It is not cleared in startDocument, so reusing one handler for
	 * several parses keeps appending.
	 */
	public LinkedList<LatLon> list = new LinkedList<LatLon>();
	private LatLon lonlat= null;
	// 记录当前读取的节点名
	private String node = "";
	StringBuffer readData = new StringBuffer();

	public void startDocument() throws SAXException {
		this.isread = false;
		Log.e(TAG,"*******TransitionLonLatHandle 解析开始******");
	}

	/**
	 * 每当遇到一个元素的起始标签，就调用此方法
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (startflag.equals(localName)) {
			lonlat = new LatLon();
			if (attributes != null && lonlat != null) {
				// Integer.valueOf throws NumberFormatException when the id attribute is missing or
				// not an integer.
				lonlat.id = Integer.valueOf(attributes.getValue("id")); 
			}
			this.isread = true;
		}
		node = localName;
	}

	public void characters(char ch[], int start, int length)
			throws SAXException {
		// 判断是否在lonlat元素内部
		if (this.isread) {
			 // SAX may split text into several calls, so the whole buffer is parsed again each
			 // time. For "116.3," then "39.9", the first call sets only lon and the second sets
			 // both.
			 readData.append(new String(ch, start,length));
			 if (node.equals(startflag)){
				 String latlon_str = readData.toString();
				   if (latlon_str != null && latlon_str.indexOf(",") > 0){
					   String[] latlons = latlon_str.split(",");
					   // Only spaces are removed; a tab or newline makes isDecimal fail, and that
					   // coordinate is left unset.
					   String temp_str = latlons[0].replace(" ", "");
					   if (isDecimal(temp_str)){
					     lonlat.lon = Double.valueOf(temp_str); 
					   }
					   // 文本可能分多次到达，逗号后尚无内容时跳过
					   if (latlons.length > 1){
					     temp_str = latlons[1].replace(" ", "");
					     if (isDecimal(temp_str)){
					       lonlat.lat = Double.valueOf(temp_str);
					     }
					   }
				   }
			 }
		}
		 
	}
	
	private boolean isDecimal(String str) {
		if (str == null || "".equals(str)){
			return false;
		}
		// Accepts digits with at most one dot and no sign, so a negative coordinate is never
		// stored.
		Pattern pattern = Pattern.compile("[0-9]*(\\.?)[0-9]*");
		return pattern.matcher(str).matches();
	  }

	/**
	 * 每当遇到一个元素的结束标签，就调用此方法
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (startflag.equals(localName)) {
			// The object is added even if no coordinate was parsed from its text.
			this.list.add(lonlat);
			lonlat=null;
			this.isread = false;
		}
		readData.delete(0, readData.length());
		node = localName;
	}

	public void endDocument() throws SAXException {
		Log.e(TAG,"*******TransitionLonLatHandle 解析结束******");
	}
}
