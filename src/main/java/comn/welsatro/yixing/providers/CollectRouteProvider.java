/*
 * Stores saved routes in the collectroute1 table of the private database yixing.db and exposes
 * that table as a content provider. Each route is an origin point and a destination point plus the
 * search settings used for them. The static helpers are the client side, and all three go through
 * the ContentResolver and CONTENT_URI rather than the database field: insertRouteToDB flattens a
 * CollectRouteBean into one row, readCollectRouteFromDB rebuilds beans from rows, and
 * deleteCollectRouteToDB removes a row by the id read earlier. Booleans are stored as the text
 * true or false and parsed back on read.
 */
package comn.welsatro.yixing.providers;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.welsatro.yixing.bean.CollectRouteBean;
import com.welsatro.yixing.bean.GetPoiNameBean;

import java.util.LinkedList;

public class CollectRouteProvider extends ContentProvider {

	// 路线表
	public static final String org_name_key = "org_name";
	/**
	 * Origin columns use the org_ prefix and destination columns use des_; each one maps to the
	 * same-named field of the orgPoi or desPoi bean in the helpers below.
	 */
	public static final String org_lat_lon_key = "org_lat_lon";
	public static final String org_pid_key = "org_pid";
	public static final String org_add_key = "org_address";
	public static final String org_type_key = "org_type";
	public static final String org_isstation_key = "org_isstation";
	public static final String org_cityId_key = "org_cityId";
	public static final String org_isCollected_key = "org_isCollected";

	public static final String des_name_key = "des_name";
	public static final String des_lat_lon_key = "des_lat_lon";
	public static final String des_pid_key = "des_pid";
	public static final String des_add_key = "des_address";
	public static final String des_type_key = "des_type";
	public static final String des_isstation_key = "des_isstation";
	public static final String des_cityId_key = "des_cityId";
	public static final String des_isCollected_key = "des_isCollected";

	/**
	 * The three search settings are int columns copied to and from the bean unchanged; strLatLon
	 * is copied as text to and from the bean field of the same name.
	 */
	public static final String searchTrafficTypeIndex_key = "searchTrafficTypeIndex";
	public static final String searchBusSortIndex_key = "searchBusSortIndex";
	public static final String searchDriveRouteStyle_key = "searchDriveRouteStyle";
	public static final String strLatLon_key = "strLatLon";

	/**
	 * The integer primary key; readCollectRouteFromDB copies it into sqlId, and
	 * deleteCollectRouteToDB matches on it.
	 */
	public static final String id_key = "id";

	public static final Uri CONTENT_URI = Uri.parse("content://com.welsatro.provider.yixingcollectrouteprovider/collectroutes");

	private static final int COLLECTROUTES = 1;
	private static final int COLLECTROUTE_ID = 2;

	private static UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.welsatro.provider.yixingcollectrouteprovider",
				"collectroutes", COLLECTROUTES);
		// collectroutes/# matches only a numeric last segment, and query, update and delete use
		// its value as the row id.
		uriMatcher.addURI("com.welsatro.provider.yixingcollectrouteprovider",
				"collectroutes/#", COLLECTROUTE_ID);
	}

	private SQLiteDatabase database;
	private SQLiteQueryBuilder sqdb;

	@Override
	public boolean onCreate() {
		// Uses the same yixing.db file as the saved-point provider, each in its own table and
		// through its own handle.
		database = getContext().openOrCreateDatabase("yixing.db",
				Activity.MODE_PRIVATE, null);
		// 路线表
		StringBuffer collectroute_create_buf = new StringBuffer();
		collectroute_create_buf.append("create table if not exists ");
		collectroute_create_buf.append("collectroute1" + "(");
		collectroute_create_buf.append("id INTEGER PRIMARY KEY ,");
		collectroute_create_buf.append(org_name_key + " char(50), ");
		collectroute_create_buf.append(org_lat_lon_key + " char (40), ");
		collectroute_create_buf.append(org_add_key + " text,  ");
		collectroute_create_buf.append(org_type_key + " char (50),  ");
		collectroute_create_buf.append(org_isstation_key + " char(10),  ");
		collectroute_create_buf.append(org_pid_key + " char(30), ");
		// The cityId columns are declared int although insertRouteToDB puts them as strings;
		// SQLite's integer affinity stores numeric text as an integer, so the org_cityId=? filter
		// with a string argument still matches.
		collectroute_create_buf.append(org_cityId_key + " int,  ");
		collectroute_create_buf.append(org_isCollected_key + " char(10), ");
		collectroute_create_buf.append(des_name_key + " char(50), ");
		collectroute_create_buf.append(des_lat_lon_key + " char (40), ");
		collectroute_create_buf.append(des_add_key + " text,  ");
		collectroute_create_buf.append(des_type_key + " char (50),  ");
		collectroute_create_buf.append(des_isstation_key + " char(10),");
		collectroute_create_buf.append(des_pid_key + " char(30), ");
		collectroute_create_buf.append(des_cityId_key + " int,  ");
		collectroute_create_buf.append(des_isCollected_key + " char(10),");
		collectroute_create_buf.append(searchTrafficTypeIndex_key + " int,  ");
		collectroute_create_buf.append(searchBusSortIndex_key + " int, ");
		collectroute_create_buf.append(searchDriveRouteStyle_key + " int , ");
		collectroute_create_buf.append(strLatLon_key + " text");
		collectroute_create_buf.append(")");
		database.execSQL(collectroute_create_buf.toString());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sqdb = new SQLiteQueryBuilder();
		sqdb.setTables("collectroute1");

		switch (uriMatcher.match(uri)) {
		// 查询指定行
		case COLLECTROUTE_ID:
			// For .../collectroutes/4 the segments are [collectroutes, 4], so id=4 is ANDed with
			// the caller's selection.
			sqdb.appendWhere("id=" + uri.getPathSegments().get(1));
			break;
		default:
			break;
		}

		Cursor cursor = sqdb.query(database, projection, selection,
				selectionArgs, null, null, sortOrder);
		// A cursor queried on CONTENT_URI is notified by insert, which calls notifyChange on that
		// same URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String ret = null;
		switch (uriMatcher.match(uri)) {
		case COLLECTROUTES:
			ret = "vnd.welsatro.cursor.dir/collectroutes";
			break;
		case COLLECTROUTE_ID:
			ret = "vnd.welsatro.cursor.item/collectroutes";
			break;
		}
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// ret is the new row id, or -1 on failure; the returned row URI is the called URI plus
		// that id, for example .../collectroutes/12.
		long ret = database.insert("collectroute1", null, values);
		if (ret > 0) {
			Uri newUris = Uri.withAppendedPath(uri, "" + ret);
			getContext().getContentResolver().notifyChange(uri, null);
			return newUris;
		} else {
			Log.e("数据库操作", "插入失败");
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A row URI adds its id to the selection, so it deletes that row only; on the table URI a
		// null selection empties the table.
		if (uriMatcher.match(uri) == COLLECTROUTE_ID) {
			// For example, selection org_cityId=? with [5] on .../collectroutes/9 becomes
			// (org_cityId=?) AND (id=?) with args [5, 9].
			selection = DatabaseUtils.concatenateWhere(selection, "id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		return database.delete("collectroute1", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (uriMatcher.match(uri) == COLLECTROUTE_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, "id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		// Returns the number of updated rows.
		return database.update("collectroute1", values, selection,
				selectionArgs);
	}

	/**
	 * Flattens a route into one row through the resolver, so the row is written by insert above.
	 * Boolean fields become the text true or false by string concatenation, and cityId becomes its
	 * decimal text. No id is put, so SQLite assigns the primary key; the returned row URI is
	 * discarded, which leaves the bean's sqlId unchanged.
	 */
	public static void insertRouteToDB(CollectRouteBean collect, Context context) {
		// 获得ContentResolver
		ContentResolver resolver = context.getContentResolver();
		ContentValues value = new ContentValues();
		Uri uri = CONTENT_URI;
		value.put(CollectRouteProvider.org_name_key, collect.orgPoi.mName);
		value.put(CollectRouteProvider.org_lat_lon_key, collect.orgPoi.mStrlatlon);
		value.put(CollectRouteProvider.org_add_key, collect.orgPoi.mAddress);
		value.put(CollectRouteProvider.org_type_key, collect.orgPoi.mPoiType);
		value.put(CollectRouteProvider.org_isstation_key, collect.orgPoi.mIsstation+"");
		value.put(CollectRouteProvider.org_pid_key, collect.orgPoi.mPid);
		value.put(CollectRouteProvider.org_cityId_key, collect.orgPoi.cityId+"");
		value.put(CollectRouteProvider.org_isCollected_key, collect.orgPoi.isCollected+"");
		value.put(CollectRouteProvider.des_name_key, collect.desPoi.mName);
		value.put(CollectRouteProvider.des_lat_lon_key, collect.desPoi.mStrlatlon);
		value.put(CollectRouteProvider.des_add_key, collect.desPoi.mAddress);
		value.put(CollectRouteProvider.des_type_key, collect.desPoi.mPoiType);
		value.put(CollectRouteProvider.des_isstation_key, collect.desPoi.mIsstation+"");
		value.put(CollectRouteProvider.des_pid_key, collect.desPoi.mPid);
		value.put(CollectRouteProvider.des_cityId_key, collect.desPoi.cityId+"");
		value.put(CollectRouteProvider.des_isCollected_key, collect.desPoi.isCollected+"");
		value.put(CollectRouteProvider.searchTrafficTypeIndex_key, collect.searchTrafficTypeIndex);
		value.put(CollectRouteProvider.searchBusSortIndex_key, collect.searchBusSortIndex);
		value.put(CollectRouteProvider.searchDriveRouteStyle_key,	collect.searchDriveRouteStyle);
		value.put(CollectRouteProvider.strLatLon_key, collect.strLatLon);
		resolver.insert(uri, value);

	}

	/**
	 * Deletes the row whose id equals the bean's sqlId, as set by readCollectRouteFromDB. It uses
	 * the table URI, so delete passes the selection through unchanged, and an id with no matching
	 * row deletes nothing.
	 */
	public static void deleteCollectRouteToDB(CollectRouteBean collect,	Context context) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = CONTENT_URI;
		resolver.delete(uri, CollectRouteProvider.id_key + "=?",
				new String[] { collect.sqlId + "" });
	}

	/**
	 * Appends one bean per stored row to list, which is not cleared first, so reading twice into
	 * the same list duplicates entries. A cityId above zero keeps only routes whose origin city
	 * matches; zero or a negative value reads all routes. No sort order is given, so row order is
	 * left to the database.
	 */
	public static void readCollectRouteFromDB(LinkedList<CollectRouteBean> list,
			Context context, int cityId) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = CONTENT_URI;
		Cursor c = null;
			if (cityId > 0) {
				c = resolver.query(uri, null,
						CollectRouteProvider.org_cityId_key + "=?",
						new String[] { cityId + "" }, null);
			} else {
				c = resolver.query(uri, null, null, null, null);
			}
			// 判断有没有查到
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					CollectRouteBean tmp = new CollectRouteBean();
					tmp.orgPoi = new GetPoiNameBean();
					tmp.desPoi = new GetPoiNameBean();
 
					// Column indexes are looked up by name, so the column order of the null
					// projection (all columns) does not matter.
					tmp.sqlId = c.getInt(c.getColumnIndex(id_key));
					tmp.orgPoi.mName = c.getString(c.getColumnIndex(org_name_key));
					tmp.orgPoi.mStrlatlon = c.getString(c.getColumnIndex(org_lat_lon_key));
					tmp.orgPoi.mAddress = c.getString(c.getColumnIndex(org_add_key));
					tmp.orgPoi.mPoiType = c.getString(c.getColumnIndex(org_type_key));
					// Boolean.parseBoolean yields true only for the text true in any letter case,
					// so a stored false or a null value reads as false.
					tmp.orgPoi.mIsstation = Boolean.parseBoolean(c.getString(c.getColumnIndex(org_isstation_key)));
					tmp.orgPoi.mPid = c.getString(c.getColumnIndex(org_pid_key));
					// getInt returns 0 for a null city column.
					tmp.orgPoi.cityId = c.getInt(c.getColumnIndex(org_cityId_key));
					tmp.orgPoi.isCollected = Boolean.parseBoolean(c.getString(c.getColumnIndex(org_isCollected_key)));
					tmp.desPoi.mName = c.getString(c.getColumnIndex(des_name_key));
					tmp.desPoi.mStrlatlon = c.getString(c.getColumnIndex(des_lat_lon_key));
					tmp.desPoi.mAddress = c.getString(c.getColumnIndex(des_add_key));
					tmp.desPoi.mPoiType = c.getString(c.getColumnIndex(des_type_key));
					tmp.desPoi.mIsstation = Boolean.parseBoolean(c.getString(c.getColumnIndex(des_isstation_key)));
					tmp.desPoi.mPid = c.getString(c.getColumnIndex(des_pid_key));
					tmp.desPoi.cityId = c.getInt(c.getColumnIndex(des_cityId_key));
					tmp.desPoi.isCollected = Boolean.parseBoolean(c.getString(c.getColumnIndex(des_isCollected_key)));
					tmp.searchTrafficTypeIndex = c.getInt(c.getColumnIndex(searchTrafficTypeIndex_key));
					tmp.searchBusSortIndex = c.getInt(c.getColumnIndex(searchBusSortIndex_key));
					tmp.searchDriveRouteStyle = c.getInt(c.getColumnIndex(searchDriveRouteStyle_key));
					tmp.strLatLon = c.getString(c.getColumnIndex(strLatLon_key));
					list.add(tmp);
				} while (c.moveToNext());
			}
		
		// The cursor is closed after the loop whether or not any rows were read.
		c.close();
		c.deactivate();
	}

}
