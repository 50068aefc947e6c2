package com.welsatro.yixing.util;

/**
 * Base64 decoding of the text the server wraps in <ns:return>, handed on to the platform's codec.
 */
public class Base64 {

	/**
	 * Decodes with the platform's default alphabet; line breaks in the text are allowed.
	 */
	public static byte[] decode(String str) {
		// Bad input, such as wrong padding, throws IllegalArgumentException.
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
