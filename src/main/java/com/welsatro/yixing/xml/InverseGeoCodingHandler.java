/*
 * Reads a reverse geocoding reply into an InverseGeoCodingInfoBean, returned by getInfo. The town
 * and village elements supply their center and scale attributes at their start tags and their
 * names through text. startDocument creates the bean, so getInfo returns null before any parse.
 * endDocument drops the tag names, so an instance parses one document.
 */
package com.welsatro.yixing.xml;

import android.util.Log;

import com.welsatro.yixing.bean.InverseGeoCodingInfoBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用户地理逆编码
 */
public class InverseGeoCodingHandler extends DefaultHandler {
	InverseGeoCodingInfoBean info;
	//返回结果列表
	private String tagArray[]={"town","village"};
	private String tagName=null;
	
	@Override
	public void startDocument () throws SAXException {
		super.startDocument();
		Log.e("用户地理逆编码", "-------解析开始-------");
		info=new InverseGeoCodingInfoBean();
	}
	/**
	 * 获取info对象
	 */
	public InverseGeoCodingInfoBean getInfo(){
		return info;
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Log.e("用户地理逆编码", "-------解析结束-------");
		tagArray=null;
	}
	
	@Override
	public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException {   
		super.startElement(uri, localName, qName, attributes);
		tagName=localName;
		if(tagName.equals(tagArray[0])){
			info.townLonLat=attributes.getValue("center");
			// The scale attribute must be present and must be an integer; otherwise parseInt
			// throws and parsing stops.
			info.townScale=Integer.parseInt(attributes.getValue("scale"));
		}
		else if(tagName.equals(tagArray[1])){
			info.villageLonLat=attributes.getValue("center");
			info.villageScale=Integer.parseInt(attributes.getValue("scale"));
		}
	}
	
	@Override
	public void endElement (String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// Cleared so that text after a closing tag is not added to the town or village name.
		tagName=null;
	}
	
	@Override
	public void characters (char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if(length>0 && tagName!=null){
			if(tagName.equals(tagArray[0])){
				// Text may arrive in several chunks, so each chunk is appended to the name so far.
				info.townName=(info.townName==null ? "" : info.townName)+new String(ch, start, length);
			}
			else if(tagName.equals(tagArray[1])){
				info.villageName=(info.villageName==null ? "" : info.villageName)+new String(ch, start, length);
			}	
		}
	}
	
}
