/*
 * Reads a small SAX response into one ActionSendBean, exposed through the public actionsend field.
 * startDocument creates the bean. startElement records the current tag and empties the text
 * buffer. characters copies the text of statue, as an integer, and of content into the bean.
 * endElement turns text collection off until the next tag opens.
 */
package com.welsatro.yixing.xml;

import com.welsatro.yixing.bean.ActionSendBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ActionSendHandle extends DefaultHandler {
	private String ActionSendDetail[] = { "statue", "content" };
	private String nodeName = null;
	public ActionSendBean actionsend = null;
	StringBuffer readData = new StringBuffer();
	private boolean isReadBlogInfo = false;

	@Override
	public void startDocument() throws SAXException {
		actionsend = new ActionSendBean();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The buffer is emptied here and in endElement, so text from an earlier element, or
		// whitespace between tags, never joins this element's text.
		isReadBlogInfo = true;
		readData.delete(0, readData.length());
		nodeName = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (nodeName != null && isReadBlogInfo) {
			readData.append(new String(ch, start, length));
			if (nodeName.equals(ActionSendDetail[0])) {
				if (actionsend != null) {
					actionsend.statue = Integer.valueOf(readData.toString());
				}
			} else if (nodeName.equals(ActionSendDetail[1])) {
				if (actionsend != null)
					actionsend.content = readData.toString();
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		isReadBlogInfo = false;
		readData.delete(0, readData.length());
		nodeName = localName;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();

	}
}
