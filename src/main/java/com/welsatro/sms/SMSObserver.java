package com.welsatro.sms;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import java.util.LinkedList;

/**
 * Watches the SMS provider and collects newly found type-2 messages with protocol 0 into msgList.
 */
public class SMSObserver extends ContentObserver {
	public final static String TAG = "SMSObserver";

	private static final String[] PROJECTION = new String[] { "_id",
			"type", "address", "body", "date", "thread_id",
			"read", "protocol" };

	/**
	 * 内容提供者
	 */
	private ContentResolver mResolver;
	/**
	 * Handler
	 */
	private Handler mHandler;
	/**
	 * 查询
	 */
	private static String SELECTION = "date > %s and _id > %s and type = 2";
	private static final int MAX_NUMS = 10;
	private static final int COLUMN_INDEX_ID = 0;
	private static final int COLUMN_INDEX_TYPE = 1;
	private static final int COLUMN_INDEX_PHONE = 2;
	private static final int COLUMN_INDEX_BODY = 3;
	private static final int COLUMN_INDEX_DATE = 4;
	/**
	 * Index 7 matches "protocol" in PROJECTION; these indices must change together with that
	 * array.
	 */
	private static final int COLUMN_INDEX_PROTOCOL = 7;
	public LinkedList<MessageItem> msgList = new  LinkedList<MessageItem>(); 
	
	/**
	 * Static, so the highest id seen is shared by all instances and persists for the life of the
	 * process.
	 */
	private static int MAX_ID = 0;

	public SMSObserver(ContentResolver r, Handler h) {
		super(h);
		mResolver = r;
		mHandler = h;
	}

	@Override
	public void onChange(boolean selfChange) {

		Log.i(TAG, "onChange : " + selfChange + "; " + MAX_ID + "; "
				+ SELECTION);

		super.onChange(selfChange);

		// Only rows dated within the last 30 seconds and with an id above MAX_ID are read, so a
		// message is not collected twice by later onChange calls.
		Cursor c = mResolver.query(SMS.CONTENT_URI, PROJECTION, String.format(
				SELECTION, System.currentTimeMillis() - 30 * 1000L, MAX_ID),
				null, null);
	
		while (c.moveToNext()) {

			/** 获取详细信息 **/
			int id = c.getInt(COLUMN_INDEX_ID);
			int type = c.getInt(COLUMN_INDEX_TYPE);
			String phone = c.getString(COLUMN_INDEX_PHONE);
			String body = c.getString(COLUMN_INDEX_BODY);
			String date = c.getString(COLUMN_INDEX_DATE);
			int protocol = c.getInt(COLUMN_INDEX_PROTOCOL);

			Log.e(TAG, "MessageItem  id=" + id+"type="+type+"   phone="+phone+"  body="+body+"  date="+date+"  protocol="+protocol);
			/** 只保留有内容且协议为 0 的短信 **/
			if (protocol == 0 && body != null) {
				MessageItem item = new MessageItem();
				item.setId(id);
				if (id > MAX_ID)
					MAX_ID = id;
				item.setType(type);
				item.setPhone(phone);
				item.setBody(body);
				item.setProtocol(protocol);
				msgList.add(item);
			}

		}
		c.close();

	}

}
