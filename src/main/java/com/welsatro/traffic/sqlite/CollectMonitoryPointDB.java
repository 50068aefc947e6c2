package com.welsatro.traffic.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welsatro.yixing.bean.MonitoryPointBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Wrapper around the collectmonitorypoint table; open() must be called before any query, insert,
 * update or delete.
 */
public class CollectMonitoryPointDB {
	private SQLiteDatabase db;
	private Context context;
	private DatabaseRegionHelper DBHelper;

	/**
	 * Local autoincrement key, distinct from "id", which holds the monitoring point's own id and
	 * may repeat.
	 */
	private final String KEY_COLLECTMONITORYPOINT_ID = "collectmonitorypointId";

	private final String KEY_MONITORYPOINT_ID = "id";
	private final String KEY_MONITORYPOINT_CITYID = "cityid";
	private final String KEY_MONITORYPOINT_COUNTYID = "countyid";
	private final String KEY_MONITORYPOINT_ROADID = "roadid";
	private final String KEY_MONITORYPOINT_NAME = "name";
	private final String KEY_MONITORYPOINT_PIID_CHINAELNO = "puid_chinaelno";
	private final String KEY_MONITORYPOINT_RTSP = "rtsp";
	private final String KEY_MONITORYPOINT_HTTP = "http";
	private final String KEY_MONITORYPOINT_LON = "lon";
	private final String KEY_MONITORYPOINT_LAT = "lat";
	private final String KEY_MONITORYPOINT_IMAGEPATH = "imagepath";
	private final String KEY_MONITORYPOINT_ADD = "address";
	private final String KEY_MONITORYPOINT_ISONLINE = "isonline";
	private final String KEY_MONITORYPOINT_DIRECTION = "direction";
	private final String KEY_MONITORYPOINT_GETCATEGORY = "getcategory";
	private final String KEY_MONITORYPOINT_DETAIL = "videodetail";

	private final String DATABASE_TABLE = "collectmonitorypoint";

	public CollectMonitoryPointDB(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseRegionHelper(context);
	}

	/**
	 * Throws SQLException if the database cannot be opened for writing.
	 */
	public CollectMonitoryPointDB open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * The context is cleared, so a closed instance cannot be opened again.
	 */
	public void close() {
		DBHelper.close();
		context = null;
	}

	/**
	 * Returns the new row id, or -1 as SQLiteDatabase.insert reports on failure. Each call adds a
	 * new row even if the same point id is already stored.
	 */
	public long insertMonitoryPointBean(MonitoryPointBean monitorypoint) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MONITORYPOINT_ID, monitorypoint.id);
		initialValues.put(KEY_MONITORYPOINT_CITYID, monitorypoint.cityid);
		initialValues.put(KEY_MONITORYPOINT_COUNTYID, monitorypoint.countyid);
		initialValues.put(KEY_MONITORYPOINT_ROADID, monitorypoint.roadid);
		initialValues.put(KEY_MONITORYPOINT_NAME, monitorypoint.name);
		initialValues.put(KEY_MONITORYPOINT_PIID_CHINAELNO,
				monitorypoint.puid_chinaelno);
		initialValues.put(KEY_MONITORYPOINT_RTSP, monitorypoint.rtsp);
		initialValues.put(KEY_MONITORYPOINT_HTTP, monitorypoint.http);
		initialValues.put(KEY_MONITORYPOINT_LAT, monitorypoint.lat);
		initialValues.put(KEY_MONITORYPOINT_LON, monitorypoint.lon);
		initialValues.put(KEY_MONITORYPOINT_IMAGEPATH,
				monitorypoint.imagepath);
		initialValues.put(KEY_MONITORYPOINT_ADD, monitorypoint.add);
		initialValues
				.put(KEY_MONITORYPOINT_ISONLINE, monitorypoint.isonline);
		initialValues.put(KEY_MONITORYPOINT_DIRECTION,
				monitorypoint.direction);
		initialValues.put(KEY_MONITORYPOINT_GETCATEGORY,
				monitorypoint.getcategory);
		initialValues.put(KEY_MONITORYPOINT_DETAIL, monitorypoint.detail);
		// Null values in the not-null text columns make the insert fail and return -1; imagepath
		// and videodetail may be null.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Deletes by the local collectmonitorypointId, not by the point id. Any exception is swallowed
	 * and reported as false.
	 */
	public boolean deleteMonitoryPointBean(int id) {
		boolean isDel = false;
		try {
			int i = db.delete(DATABASE_TABLE,
					KEY_COLLECTMONITORYPOINT_ID + "='" + id + "'", null);
			if (i > 0) {
				isDel = true;
			}
		} catch(Exception e) {
		}
		return isDel;
	}
	
	/**
	 * Deletes every row carrying this point id, so duplicates are removed together; returns false
	 * if none matched or an error occurred.
	 */
	public boolean deleteMonitoryPointBeanById(String id) {
		boolean isDel = false;
		try {
			int i = db.delete(DATABASE_TABLE,
					KEY_MONITORYPOINT_ID + "=?", new String[] { id });
			if (i > 0) {
				isDel = true;
			}
		} catch(Exception e) {
		}
		return isDel;
	}

	
	/**
	 * Returns every stored row in query order; the list is empty, never null, when the table has
	 * no rows.
	 */
	public LinkedList<MonitoryPointBean> getAllMonitoryPointBean() {
		LinkedList<MonitoryPointBean> monitoryPointBeans = new  LinkedList<MonitoryPointBean>();
		Cursor c = db.query(DATABASE_TABLE, new String[] {
				KEY_COLLECTMONITORYPOINT_ID, KEY_MONITORYPOINT_ID,
				KEY_MONITORYPOINT_CITYID, KEY_MONITORYPOINT_COUNTYID,
				KEY_MONITORYPOINT_ROADID, KEY_MONITORYPOINT_NAME,
				KEY_MONITORYPOINT_PIID_CHINAELNO, KEY_MONITORYPOINT_RTSP,
				KEY_MONITORYPOINT_HTTP, KEY_MONITORYPOINT_LON,
				KEY_MONITORYPOINT_LAT, KEY_MONITORYPOINT_IMAGEPATH,
				KEY_MONITORYPOINT_ADD, KEY_MONITORYPOINT_ISONLINE,
				KEY_MONITORYPOINT_DIRECTION, KEY_MONITORYPOINT_GETCATEGORY,
				KEY_MONITORYPOINT_DETAIL }, null,
			    null, null, null, null);
		// getCount() > 0 guards the do/while, which would otherwise read a row from an empty
		// cursor.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				MonitoryPointBean monitoryPointBean = new MonitoryPointBean();
				monitoryPointBean.collectmonitorypointId = c.getInt(c
						.getColumnIndex(KEY_COLLECTMONITORYPOINT_ID));
				monitoryPointBean.id = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_ID));
				monitoryPointBean.cityid = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_CITYID));
				monitoryPointBean.countyid = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_COUNTYID));
				monitoryPointBean.roadid = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_ROADID));
				monitoryPointBean.name = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_NAME));
				monitoryPointBean.puid_chinaelno = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_PIID_CHINAELNO));
				monitoryPointBean.rtsp = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_RTSP));
				monitoryPointBean.http = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_HTTP));
				monitoryPointBean.lon = c.getDouble(c
						.getColumnIndex(KEY_MONITORYPOINT_LON));
				monitoryPointBean.lat = c.getDouble(c
						.getColumnIndex(KEY_MONITORYPOINT_LAT));
				monitoryPointBean.imagepath = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_IMAGEPATH));
				monitoryPointBean.add = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_ADD));
				monitoryPointBean.isonline = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_ISONLINE));
				monitoryPointBean.direction = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_DIRECTION));
				monitoryPointBean.getcategory = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_GETCATEGORY));
				monitoryPointBean.detail = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_DETAIL));
				monitoryPointBeans.add(monitoryPointBean);
			} while (c.moveToNext());
		}
		c.close();
		return monitoryPointBeans;
	}
	
	/**
	 * Same mapping as getAllMonitoryPointBean, limited to one city id passed as a bound argument.
	 */
	public LinkedList<MonitoryPointBean> getMonitoryPointBeanByCityId(
			int cityid) {
		LinkedList<MonitoryPointBean> monitoryPointBeans = new LinkedList<MonitoryPointBean>();
		Cursor c = db.query(DATABASE_TABLE, new String[] {
				KEY_COLLECTMONITORYPOINT_ID, KEY_MONITORYPOINT_ID,
				KEY_MONITORYPOINT_CITYID, KEY_MONITORYPOINT_COUNTYID,
				KEY_MONITORYPOINT_ROADID, KEY_MONITORYPOINT_NAME,
				KEY_MONITORYPOINT_PIID_CHINAELNO, KEY_MONITORYPOINT_RTSP,
				KEY_MONITORYPOINT_HTTP, KEY_MONITORYPOINT_LON,
				KEY_MONITORYPOINT_LAT, KEY_MONITORYPOINT_IMAGEPATH,
				KEY_MONITORYPOINT_ADD, KEY_MONITORYPOINT_ISONLINE,
				KEY_MONITORYPOINT_DIRECTION, KEY_MONITORYPOINT_GETCATEGORY,
				KEY_MONITORYPOINT_DETAIL }, KEY_MONITORYPOINT_CITYID
				+ "=?", new String[] { cityid + "" }, null, null, null);
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				MonitoryPointBean monitoryPointBean = new MonitoryPointBean();
				monitoryPointBean.collectmonitorypointId = c.getInt(c
						.getColumnIndex(KEY_COLLECTMONITORYPOINT_ID));
				monitoryPointBean.id = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_ID));
				monitoryPointBean.cityid = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_CITYID));
				monitoryPointBean.countyid = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_COUNTYID));
				monitoryPointBean.roadid = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_ROADID));
				monitoryPointBean.name = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_NAME));
				monitoryPointBean.puid_chinaelno = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_PIID_CHINAELNO));
				monitoryPointBean.rtsp = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_RTSP));
				monitoryPointBean.http = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_HTTP));
				monitoryPointBean.lon = c.getDouble(c
						.getColumnIndex(KEY_MONITORYPOINT_LON));
				monitoryPointBean.lat = c.getDouble(c
						.getColumnIndex(KEY_MONITORYPOINT_LAT));
				monitoryPointBean.imagepath = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_IMAGEPATH));
				monitoryPointBean.add = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_ADD));
				monitoryPointBean.isonline = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_ISONLINE));
				monitoryPointBean.direction = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_DIRECTION));
				monitoryPointBean.getcategory = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_GETCATEGORY));
				monitoryPointBean.detail = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_DETAIL));
				monitoryPointBeans.add(monitoryPointBean);
			} while (c.moveToNext());
		}
		c.close();
		return monitoryPointBeans;
	}
	
	/**
	 * Returns null when no row has this id; if several do, only the first returned row is mapped.
	 */
	public MonitoryPointBean getMonitoryPointBeanById(int id) {
		MonitoryPointBean monitoryPointBean = null;
		Cursor c = db.query(DATABASE_TABLE, new String[] {
				KEY_COLLECTMONITORYPOINT_ID, KEY_MONITORYPOINT_ID,
				KEY_MONITORYPOINT_CITYID, KEY_MONITORYPOINT_COUNTYID,
				KEY_MONITORYPOINT_ROADID, KEY_MONITORYPOINT_NAME,
				KEY_MONITORYPOINT_PIID_CHINAELNO, KEY_MONITORYPOINT_RTSP,
				KEY_MONITORYPOINT_HTTP, KEY_MONITORYPOINT_LON,
				KEY_MONITORYPOINT_LAT, KEY_MONITORYPOINT_IMAGEPATH,
				KEY_MONITORYPOINT_ADD, KEY_MONITORYPOINT_ISONLINE,
				KEY_MONITORYPOINT_DIRECTION, KEY_MONITORYPOINT_GETCATEGORY,
				KEY_MONITORYPOINT_DETAIL }, KEY_MONITORYPOINT_ID + "='" + id + "'",
				null, null, null, null, null);
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			monitoryPointBean = new MonitoryPointBean();
			monitoryPointBean.collectmonitorypointId = c.getInt(c
					.getColumnIndex(KEY_COLLECTMONITORYPOINT_ID));
			monitoryPointBean.collectmonitorypointId = c.getInt(c
					.getColumnIndex(KEY_COLLECTMONITORYPOINT_ID));
			monitoryPointBean.id = c.getInt(c
					.getColumnIndex(KEY_MONITORYPOINT_ID));
			monitoryPointBean.cityid = c.getInt(c
					.getColumnIndex(KEY_MONITORYPOINT_CITYID));
			monitoryPointBean.countyid = c.getInt(c
					.getColumnIndex(KEY_MONITORYPOINT_COUNTYID));
			monitoryPointBean.roadid = c.getInt(c
					.getColumnIndex(KEY_MONITORYPOINT_ROADID));
			monitoryPointBean.name = c.getString(c
					.getColumnIndex(KEY_MONITORYPOINT_NAME));
			monitoryPointBean.puid_chinaelno = c.getString(c
					.getColumnIndex(KEY_MONITORYPOINT_PIID_CHINAELNO));
			monitoryPointBean.rtsp = c.getString(c
					.getColumnIndex(KEY_MONITORYPOINT_RTSP));
			monitoryPointBean.http = c.getString(c
					.getColumnIndex(KEY_MONITORYPOINT_HTTP));
			monitoryPointBean.lon = c.getDouble(c
					.getColumnIndex(KEY_MONITORYPOINT_LON));
			monitoryPointBean.lat = c.getDouble(c
					.getColumnIndex(KEY_MONITORYPOINT_LAT));
			monitoryPointBean.imagepath = c.getString(c
					.getColumnIndex(KEY_MONITORYPOINT_IMAGEPATH));
			monitoryPointBean.add = c.getString(c
					.getColumnIndex(KEY_MONITORYPOINT_ADD));
			monitoryPointBean.isonline = c.getInt(c
					.getColumnIndex(KEY_MONITORYPOINT_ISONLINE));
			monitoryPointBean.direction = c.getString(c
					.getColumnIndex(KEY_MONITORYPOINT_DIRECTION));
			monitoryPointBean.getcategory = c.getInt(c
					.getColumnIndex(KEY_MONITORYPOINT_GETCATEGORY));
			monitoryPointBean.detail = c.getString(c
					.getColumnIndex(KEY_MONITORYPOINT_DETAIL));
		}
		c.close();
		return monitoryPointBean;
	}

	/**
	 * Filters on getcategory and returns an ArrayList, empty when nothing matches.
	 */
	public List<MonitoryPointBean> getMonitoryPointBeanByGetcategory(
			int getcategory) {
		List<MonitoryPointBean> monitoryPointBeans = new ArrayList<MonitoryPointBean>();
		Cursor c = db.query(DATABASE_TABLE, new String[] {
				KEY_COLLECTMONITORYPOINT_ID, KEY_MONITORYPOINT_ID,
				KEY_MONITORYPOINT_CITYID, KEY_MONITORYPOINT_COUNTYID,
				KEY_MONITORYPOINT_ROADID, KEY_MONITORYPOINT_NAME,
				KEY_MONITORYPOINT_PIID_CHINAELNO, KEY_MONITORYPOINT_RTSP,
				KEY_MONITORYPOINT_HTTP, KEY_MONITORYPOINT_LON,
				KEY_MONITORYPOINT_LAT, KEY_MONITORYPOINT_IMAGEPATH,
				KEY_MONITORYPOINT_ADD, KEY_MONITORYPOINT_ISONLINE,
				KEY_MONITORYPOINT_DIRECTION, KEY_MONITORYPOINT_GETCATEGORY,
				KEY_MONITORYPOINT_DETAIL }, KEY_MONITORYPOINT_GETCATEGORY + "='" + getcategory + "'",
				null, null, null, null, null);
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				MonitoryPointBean monitoryPointBean = new MonitoryPointBean();
				monitoryPointBean.collectmonitorypointId = c.getInt(c
						.getColumnIndex(KEY_COLLECTMONITORYPOINT_ID));
				monitoryPointBean.collectmonitorypointId = c.getInt(c
						.getColumnIndex(KEY_COLLECTMONITORYPOINT_ID));
				monitoryPointBean.id = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_ID));
				monitoryPointBean.cityid = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_CITYID));
				monitoryPointBean.countyid = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_COUNTYID));
				monitoryPointBean.roadid = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_ROADID));
				monitoryPointBean.name = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_NAME));
				monitoryPointBean.puid_chinaelno = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_PIID_CHINAELNO));
				monitoryPointBean.rtsp = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_RTSP));
				monitoryPointBean.http = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_HTTP));
				monitoryPointBean.lon = c.getDouble(c
						.getColumnIndex(KEY_MONITORYPOINT_LON));
				monitoryPointBean.lat = c.getDouble(c
						.getColumnIndex(KEY_MONITORYPOINT_LAT));
				monitoryPointBean.imagepath = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_IMAGEPATH));
				monitoryPointBean.add = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_ADD));
				monitoryPointBean.isonline = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_ISONLINE));
				monitoryPointBean.direction = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_DIRECTION));
				monitoryPointBean.getcategory = c.getInt(c
						.getColumnIndex(KEY_MONITORYPOINT_GETCATEGORY));
				monitoryPointBean.detail = c.getString(c
						.getColumnIndex(KEY_MONITORYPOINT_DETAIL));
				monitoryPointBeans.add(monitoryPointBean);
			} while (c.moveToNext());
		}
		c.close();
		return monitoryPointBeans;
	}

	/**
	 * Matches rows by point id, so all duplicates of that id get the same values. Returns true
	 * only when at least one row changed; exceptions yield false.
	 */
	public boolean updateMonitoryPointBean(MonitoryPointBean monitoryPointBean) {
		boolean isUpdata = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put(KEY_MONITORYPOINT_ID, monitoryPointBean.id);
			cv.put(KEY_MONITORYPOINT_CITYID, monitoryPointBean.cityid);
			cv.put(KEY_MONITORYPOINT_COUNTYID, monitoryPointBean.countyid);
			cv.put(KEY_MONITORYPOINT_ROADID, monitoryPointBean.roadid);
			cv.put(KEY_MONITORYPOINT_NAME, monitoryPointBean.name);
			cv.put(KEY_MONITORYPOINT_PIID_CHINAELNO,
					monitoryPointBean.puid_chinaelno);
			cv.put(KEY_MONITORYPOINT_RTSP, monitoryPointBean.rtsp);
			cv.put(KEY_MONITORYPOINT_HTTP, monitoryPointBean.http);
			cv.put(KEY_MONITORYPOINT_LAT, monitoryPointBean.lat);
			cv.put(KEY_MONITORYPOINT_LON, monitoryPointBean.lon);
			cv.put(KEY_MONITORYPOINT_IMAGEPATH,
					monitoryPointBean.imagepath);
			cv.put(KEY_MONITORYPOINT_ADD, monitoryPointBean.add);
			cv.put(KEY_MONITORYPOINT_ISONLINE,
					monitoryPointBean.isonline);
			cv.put(KEY_MONITORYPOINT_DIRECTION,
					monitoryPointBean.direction);
			cv.put(KEY_MONITORYPOINT_GETCATEGORY,
					monitoryPointBean.getcategory);
			cv.put(KEY_MONITORYPOINT_DETAIL, monitoryPointBean.detail);
			int i = db.update(DATABASE_TABLE, cv, KEY_MONITORYPOINT_ID + "='"
					+ monitoryPointBean.id + "'", null);
			if (i > 0) {
				isUpdata = true;
			}
		} catch (Exception e) {
		}
		return isUpdata;
	}

	/**
	 * Schema holder for the local database file "collectmonitorypointdb".
	 */
	private class DatabaseRegionHelper extends SQLiteOpenHelper {
		DatabaseRegionHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		static final String DATABASE_NAME = "collectmonitorypointdb";
		/**
		 * Raising this value runs onUpgrade, which drops the table and all stored rows.
		 */
		static final int DATABASE_VERSION = 1;
		/**
		 * Column names here must match the KEY_ constants above, or the queries fail at runtime.
		 */
		final String DATABASE_CREATE = "create table collectmonitorypoint ("
				+ "collectmonitorypointId integer primary key autoincrement, "
				+ "id int not null,"
				+ "cityid int not null,"
				+ "countyid int not null,"
				+ "roadid int not null,"
				+ "name text not null,"
				+ "puid_chinaelno text not null,"
				+ "rtsp text not null,"
				+ "http text not null,"
				+ "lon double not null,"
				+ "lat double not null,"
				+ "imagepath text,"
				+ "address text not null,"
				+ "isonline integer not null,"
				+ "direction text not null,"
				+ "getcategory int not null," + "videodetail text"
				+ ");";

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading discards all collected points rather than migrating them.
			db.execSQL("DROP TABLE IF EXISTS collectmonitorypoint");
			onCreate(db);
		}
	}
}
