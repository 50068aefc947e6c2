package com.welsatro.yixing.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用户注册结果xml解析: "statue" 为1时 "userId" 为服务器分配的用户id
 */
public class UserRegisterHandler extends DefaultHandler {
	private String UserRegisterDetail[] = { "statue", "userId" };
	private String nodeName = null;
	private int statue = 0;
	private String userId = null;
	StringBuffer readData = new StringBuffer();
	private boolean isReadBlogInfo = false;

	@Override
	public void startDocument() throws SAXException {
		// Results are reset for each document, so a reused handler keeps nothing from the last
		// parse.
		statue = 0;
		userId = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		isReadBlogInfo = true;
		readData.delete(0, readData.length());
		// localName is filled in only by a namespace-aware parser; otherwise no name matches.
		nodeName = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (nodeName != null && isReadBlogInfo) {
			readData.append(new String(ch, start, length));
			if (nodeName.equals(UserRegisterDetail[0])) {
				// Text can arrive in several chunks. The value is re-read from the whole buffer
				// each time, so the last chunk leaves the full value. statue's text must be an
				// integer.
				statue = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(UserRegisterDetail[1])) {
				userId = readData.toString();
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The flag keeps whitespace between elements out of the last element's value.
		isReadBlogInfo = false;
		readData.delete(0, readData.length());
		nodeName = localName;
	}

	/**
	 * 注册成功返回用户id, 否则返回null
	 */
	public String getUserId() {
		// Only a statue of exactly 1 counts as success.
		if (statue != 1) {
			return null;
		}
		return userId;
	}
}
