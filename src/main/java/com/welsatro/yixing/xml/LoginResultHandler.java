/*
 * Turns a login-response XML document into a LoginResultBean through SAX callbacks. startDocument
 * creates the bean, startElement opens a new CityInfoBean at each item tag and resets the text
 * buffer, characters copies the buffered text into the bean or the current city according to the
 * current element name, and endElement files the finished city into the bean's city list and map.
 * endDocument compares the number of parsed cities with the cityCount value and only logs a
 * mismatch. Callers read the result from login_result after parsing ends.
 */
package com.welsatro.yixing.xml;

import com.welsatro.yixing.bean.CityInfoBean;
import com.welsatro.yixing.bean.LoginResultBean;

import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ***************************************************************************
 * 
 * 用户登录结果xml解析
 * 
 * ****************************************************************************
 */
public class LoginResultHandler extends DefaultHandler {

	/**
	 * Element names checked by index in characters; each index is tied to one bean field there, so
	 * reordering this array changes which field a name fills.
	 */
	private String LoginResltDetail[] = { "loginStatue", "loginContent",
			"recommandContent", "versonStatue", "downloadAdd", "cityCount",
			"cityId", "cityName", "cityLon", "cityLat", "phoneNumber",
			"dialFlg", "netVauAdd", "WapVauAdd", "puCount", "gasCount",
			"parkCount", "newVersionMessage" };

	private String nodeName = null;

	private final String node_tag = "item";

	/**
	 * City being built between an item start tag and its end tag; it is null outside an item,
	 * which makes the city-only branches for id, name and coordinates skip text found elsewhere.
	 */
	private CityInfoBean cityinfo = null;

	public LoginResultBean login_result = null;

	/**
	 * Collects text for the current element; SAX may split one element's text over several
	 * characters calls, so each call appends and then reassigns the whole text read so far.
	 */
	StringBuffer readData = new StringBuffer();

	private boolean isReadBlogInfo = false;

	@Override
	public void startDocument() throws SAXException {
		login_result = new LoginResultBean();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals(node_tag)) {
			cityinfo = new CityInfoBean();
		}
		// Text is read only between a start tag and the next end tag. This skips whitespace
		// between elements, because endElement clears the flag and each start the buffer.
		isReadBlogInfo = true;
		readData.delete(0, readData.length());
		nodeName = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if ((nodeName != null) && (login_result != null) && (isReadBlogInfo)) {
			// 获取文档内容
			readData.append(new String(ch, start, length));
			if (nodeName.equals(LoginResltDetail[0])) {
				login_result.loginstatue = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(LoginResltDetail[1])) {
				login_result.logincontent = readData.toString();
			} else if (nodeName.equals(LoginResltDetail[2])) {
				login_result.recommandcontent = readData.toString();
			} else if (nodeName.equals(LoginResltDetail[3])) {
				login_result.versonstatue = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(LoginResltDetail[4])) {
				login_result.downloadadd = readData.toString();
			} else if (nodeName.equals(LoginResltDetail[5])) {
				login_result.citycount = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(LoginResltDetail[6]) && (cityinfo != null)) {
				cityinfo.cityid = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(LoginResltDetail[7]) && (cityinfo != null)) {
				cityinfo.cityname = readData.toString();
			} else if (nodeName.equals(LoginResltDetail[8]) && (cityinfo != null)) {
				// Coordinates pass through isDecimal first, so text like "-120.5" or "abc" leaves
				// citylon unchanged instead of reaching Double.valueOf.
				if (isDecimal(readData.toString())) {
					cityinfo.citylon = Double.valueOf(readData.toString());
				}
			} else if (nodeName.equals(LoginResltDetail[9]) && (cityinfo != null)) {
				if (isDecimal(readData.toString())) {
					cityinfo.citylat = Double.valueOf(readData.toString());
				}
			} else if (nodeName.equals(LoginResltDetail[10])) {
				login_result.phonenumber = readData.toString();
			} else if (nodeName.equals(LoginResltDetail[11])) {
				login_result.dialflg = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(LoginResltDetail[12])) {
				login_result.netVauAdd = readData.toString();
			} else if (nodeName.equals(LoginResltDetail[13])) {
				login_result.wapVauAdd = readData.toString();
			} else if (nodeName.equals(LoginResltDetail[14])) {
				cityinfo.puCount = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(LoginResltDetail[15])) {
				cityinfo.gasStationCount = Integer.valueOf(readData
						.toString());
			} else if (nodeName.equals(LoginResltDetail[16])) {
				cityinfo.parkCount = Integer.valueOf(readData.toString());
			} else if (nodeName.equals(LoginResltDetail[17])){
				login_result.newVersionMessage=readData.toString();
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals(node_tag)) {
			// A city is filed only when the bean's cityinfos list exists; its id and name are also
			// put into cityMap, keyed by the id.
			if (login_result.cityinfos != null) {
				login_result.cityinfos.add(cityinfo);
				login_result.cityMap.put(cityinfo.cityid, cityinfo.cityname);
			}
			cityinfo = null;
		}
		isReadBlogInfo = false;
		// 清楚缓存，必须的
		readData.delete(0, readData.length());
		nodeName = localName;
	}

	@Override
	public void endDocument() throws SAXException {
		// Example: cityCount 3 with two item elements parsed gives 2 against 3, so a message is
		// printed; parsing still completes normally.
		if (login_result.cityinfos.size() != login_result.citycount) {
			System.err
					.println("LoginResltHandle :  返回的count与解析出来的集合长度不等.");
		}
		super.endDocument();
	}

	private boolean isDecimal(String str) {
		if (str == null || "".equals(str))
			return false;
		// Accepts optional digits, an optional single dot, then optional digits: "120.5" and "120"
		// match, while a sign, exponent or comma does not; null and empty input return false
		// before the pattern is compiled.
		Pattern pattern = Pattern.compile("[0-9]*(\\.?)[0-9]*");
		return pattern.matcher(str).matches();
	}

}
