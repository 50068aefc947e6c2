/*
 * Collects POI records from item elements into the public mPoiInfoList. An item start creates a
 * GetPoiNameBean and turns text reading on. characters stores the text of pid, name, address,
 * poitype, strlatlon and isstation on that bean. The item end appends the bean and turns reading
 * off, so tags outside any item are ignored.
 */
package com.welsatro.yixing.xml;

import com.welsatro.yixing.bean.GetPoiNameBean;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetPoiInfoHandle extends DefaultHandler {
	private String[] returns = { "pid", "name", "address", "poitype",
			"strlatlon", "isstation" };
	private String infos = "item";
	private String nodeName = null;
	private GetPoiNameBean mPoiInfo = null;
	public LinkedList<GetPoiNameBean> mPoiInfoList = null;
	private boolean isReadBlogInfo = false;
	StringBuffer readData = new StringBuffer();

	@Override
	public void startDocument() throws SAXException {
		// Resetting the flag here lets the same handler parse another document, starting with a
		// new list.
		mPoiInfoList = new LinkedList<GetPoiNameBean>();
		isReadBlogInfo = false;
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (infos.equals(localName)) {
			mPoiInfo = new GetPoiNameBean();
			isReadBlogInfo = true;
		}
		readData.delete(0, readData.length());
		nodeName = localName;

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (nodeName == null || !isReadBlogInfo) {
			return;
		}
		readData.append(new String(ch, start, length));
		if (nodeName.equals(returns[0])) { // pid
			mPoiInfo.mPid = readData.toString();
		} else if (nodeName.equals(returns[1])) { // name
			mPoiInfo.mName = readData.toString();
		} else if (nodeName.equals(returns[2])) { // address
			mPoiInfo.mAddress = readData.toString();
		} else if (nodeName.equals(returns[3])) { // poitype
			mPoiInfo.mPoiType = readData.toString();
		} else if (nodeName.equals(returns[4])) { // strlatlon
			mPoiInfo.mStrlatlon = readData.toString();
		} else if (nodeName.equals(returns[5])) { // isstation
			// Only the exact lowercase text "true" sets the flag; "True" or "1" set it to false.
			if (readData.toString().equals("true")) {
				mPoiInfo.mIsstation = true;
			} else {
				mPoiInfo.mIsstation = false;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (infos.equals(localName)) {
			if (mPoiInfo != null) {
				mPoiInfoList.add(mPoiInfo);
				mPoiInfo = null;
				isReadBlogInfo = false;
			}
		}
		readData.delete(0, readData.length());
		// Nulling the node name keeps whitespace between tags from being stored on the bean as the
		// last field's text.
		nodeName = null;
	}
}
