package com.welsatro.yixing;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.welsatro.sms.MessageItem;
import com.welsatro.sms.SMS;
import com.welsatro.sms.SMSObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The SMS watcher collects each new sent message of the last 30 s once. */
@RunWith(RobolectricTestRunner.class)
public class SMSObserverTest {
	/** The device's SMS store: one table answering the selection the watcher sends, telling observers of each new message. */
	public static class SmsStore extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table sms (_id integer primary key, type int, address text, body text, date long,"
					+ " thread_id int, read int, protocol int)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			Uri row = ContentUris.withAppendedId(uri, db.insert("sms", null, values));
			getContext().getContentResolver().notifyChange(row, null);
			return row;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	private static void message(ContentResolver resolver, int id, int type, String body, long ageMillis, int protocol) {
		ContentValues v = new ContentValues();
		v.put("_id", id);
		v.put("type", type);
		v.put("address", "1380000" + id);
		v.put("body", body);
		v.put("date", System.currentTimeMillis() - ageMillis);
		v.put("thread_id", 1);
		v.put("read", 1);
		v.put("protocol", protocol);
		resolver.insert(SMS.CONTENT_URI, v);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void collectsNewSentMessagesOnce() {
		Robolectric.buildContentProvider(SmsStore.class).create(SMS.CONTENT_URI.getAuthority());
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		SMSObserver observer = new SMSObserver(resolver, new Handler(Looper.getMainLooper()));
		resolver.registerContentObserver(SMS.CONTENT_URI, true, observer);

		message(resolver, 1, 2, "推荐你用这个软件", 0, 0);
		assertEquals(1, observer.msgList.size());
		MessageItem sent = observer.msgList.get(0);
		assertEquals(1, sent.getId());
		assertEquals(2, sent.getType());
		assertEquals("13800001", sent.getPhone());
		assertEquals("推荐你用这个软件", sent.getBody());

		// not collected: a received message, one older than 30 s, one of another protocol, one without text
		message(resolver, 2, 1, "收到的", 0, 0);
		message(resolver, 3, 2, "旧的", 60 * 1000L, 0);
		message(resolver, 4, 2, "彩信", 0, 1);
		message(resolver, 5, 2, null, 0, 0);
		assertEquals(1, observer.msgList.size());

		message(resolver, 6, 2, "第二条", 0, 0);
		assertEquals(2, observer.msgList.size());
		assertEquals("第二条", observer.msgList.get(1).getBody());
		// a change without new messages collects nothing again
		observer.onChange(false);
		assertEquals(2, observer.msgList.size());
	}
}
