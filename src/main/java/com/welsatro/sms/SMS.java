package com.welsatro.sms;

import android.net.Uri;

/**
 * 系统短信内容提供者
 */
public class SMS {
	/**
	 * The platform's SMS provider, all boxes; SMSObserver picks sent messages by type.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://sms");
}
