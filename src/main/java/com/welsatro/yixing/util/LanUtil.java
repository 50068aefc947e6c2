package com.welsatro.yixing.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 中文关键字转码，用于拼接请求地址
 */
public class LanUtil {

	/**
	 * Encodes the text as UTF-8 for a URL query, e.g. "南京" becomes "%E5%8D%97%E4%BA%AC". A null
	 * text stays null.
	 */
	public static String KeyNameToUTF(String keyName) {
		if (keyName == null) {
			return null;
		}
		try {
			// This is form encoding, so a space becomes "+" rather than "%20".
			return URLEncoder.encode(keyName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// UTF-8 is always supported, so in practice the text is never returned raw.
			return keyName;
		}
	}
}
