/*
 * Builds an AdidentifyInfoBean from an advertisement list response. Each item element opens a new
 * AdidentifyBean, and each nested pictureItem opens a new AdidentifyPictureBean. characters sends
 * the text of known tags to the list-level bean (adCount, return), to the current item or to the
 * current picture. endElement attaches a finished picture to its item and a finished item to
 * adinfo.adlist, so startDocument must run first to create that list. The result is read from the
 * public adinfo field after parsing.
 */
package com.welsatro.yixing.xml;

import com.welsatro.yixing.bean.AdidentifyBean;
import com.welsatro.yixing.bean.AdidentifyInfoBean;
import com.welsatro.yixing.bean.AdidentifyPictureBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdidentifyHandle extends DefaultHandler {
	/**
	 * characters looks these tag names up by position: indexes 0 and 9 fill adinfo, 6 and 10 fill
	 * the picture bean, and all the others fill the item bean.
	 */
	private String AdvertisementListDetail[] = { "adCount", "adNo",
			"adPuTimeDay", "adPuTimeHour", "adPuTimeMonth", "adPuTimeYear",
			"adpicturedownadd", "adshowhttp", "adword", "return","pictureType" };

	private String nodeName = null;
	private final String node_tag = "item";
	private final String pic_node_tag = "pictureItem";
	private AdidentifyBean adbean = null;
	private AdidentifyPictureBean adpicbean = null;
	StringBuffer readData = new StringBuffer();

	private boolean isReadBlogInfo = false;
	public AdidentifyInfoBean adinfo = null;

	@Override
	public void startDocument() throws SAXException {
		adinfo = new AdidentifyInfoBean();
		adinfo.adlist = new ArrayList<AdidentifyBean>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals(node_tag)) {
			adbean = new AdidentifyBean();

		}else if(localName.equals(pic_node_tag)){
			adpicbean = new AdidentifyPictureBean();
		}
		isReadBlogInfo = true;
		readData.delete(0, readData.length());
		nodeName = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (nodeName != null && isReadBlogInfo) {
			// The parser may deliver an element's text in several calls. The buffer holds all text
			// so far and each branch reassigns its field from it, so the last call leaves the
			// complete value; for example, "12" split into "1" and then "2" sets AdNo to 1 and
			// then to 12.
			readData.append(new String(ch, start, length));
			if (nodeName.equals(AdvertisementListDetail[0])) {
				if (adinfo != null) {
					adinfo.AdCount = Integer.valueOf(readData.toString());
				}
			} else if (nodeName.equals(AdvertisementListDetail[1])) {
				if (adbean != null) {
					adbean.AdNo = Integer.valueOf(readData.toString());
				}
			} else if (nodeName.equals(AdvertisementListDetail[2])) {
				if (adbean != null) {
					adbean.AdPuTimeDay = readData.toString();
				}
			} else if (nodeName.equals(AdvertisementListDetail[3])) {
				if (adbean != null) {
					adbean.AdPuTimeHour = readData.toString();
				}
			} else if (nodeName.equals(AdvertisementListDetail[4])) {
				if (adbean != null) {
					adbean.AdPuTimeMonth = readData.toString();
				}
			} else if (nodeName.equals(AdvertisementListDetail[5])) {
				if (adbean != null) {
					adbean.AdPuTimeYear = readData.toString();
				}
			} else if (nodeName.equals(AdvertisementListDetail[6])) {
				if (adpicbean != null) {
					adpicbean.Adpicturedownadd = readData.toString();
				}
			} else if (nodeName.equals(AdvertisementListDetail[7])) {
				if (adbean != null) {
					adbean.Adshowhttp = readData.toString();
				}
			} else if (nodeName.equals(AdvertisementListDetail[8])) {
				if (adbean != null) {
					adbean.Adword = readData.toString();
				}
			} else if (nodeName.equals(AdvertisementListDetail[9])) {
				if (adinfo != null) {
					adinfo.Return = Integer.valueOf(readData.toString());
				}
			} else if (nodeName.equals(AdvertisementListDetail[10])) {
				if (adpicbean != null) {
					adpicbean.Addtype = Integer.valueOf(readData.toString());
				}
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName != null && localName.equals(node_tag)) {
			adinfo.adlist.add(adbean);
			adbean = null;
		}else if(adbean != null && localName != null && localName.equals(pic_node_tag)){
			adbean.picadlist.add(adpicbean);
			adpicbean = null;
		}
		isReadBlogInfo = false;
		readData.delete(0, readData.length());
		nodeName = localName;
	}
	
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

}
