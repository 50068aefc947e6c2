/*
 * Keeps the user's saved points of interest in the collectsearchpoi table of the private database
 * yixing.db and exposes that table as a content provider. insertCollectSearchPoiToDB adds a point
 * unless a row with the same pid already exists. readCollectSearchPoiFromDB turns rows back into
 * GetPoiNameBean objects marked as collected, and deleteCollectSearchPoiToDB removes one by the
 * row id that the read filled in; all three helpers go through the ContentResolver. insert, update
 * and delete each notify the called URI when rows change, so cursors that query registered on that
 * URI can requery.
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

import com.welsatro.yixing.bean.GetPoiNameBean;

import java.util.LinkedList;

public class CollectSearchPoiProvider extends ContentProvider {
	
	/**
	 * Column names shared by the create statement, the selections and the ContentValues keys
	 * below.
	 */
	public static final String name_key = "name";
	public static final String add_key = "address";
	public static final String type_key = "type";
	public static final String isstation_key = "isstation";
	public static final String cityId_key = "cityId";
	/**
	 * The integer primary key; readCollectSearchPoiFromDB copies it to sqlId for later deletes.
	 */
	public static final String id_key = "id";
	public static final String pid_key = "pid";
	public static final String lat_lon_key = "lat_lon";
	

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.welsatro.provider.yixingcollectsearchpoiprovider/collectsearchpois");

	private static final int COLLECTSEARCHPOIS = 1;
	private static final int COLLECTSEARCHPOI_ID = 2;

	private static UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.welsatro.provider.yixingcollectsearchpoiprovider",
				"collectsearchpois", COLLECTSEARCHPOIS);
		// Only a numeric segment after collectsearchpois matches the row pattern, and its value
		// becomes the id in query, update and delete.
		uriMatcher.addURI("com.welsatro.provider.yixingcollectsearchpoiprovider",
				"collectsearchpois/#", COLLECTSEARCHPOI_ID);
	}

	private SQLiteDatabase database;
	private SQLiteQueryBuilder sqdb;
	
	@Override
	public boolean onCreate() {
		// Uses the same file as the route provider's database, in a separate table; if not exists
		// keeps saved points across restarts.
		database = getContext().openOrCreateDatabase("yixing.db",
				Activity.MODE_PRIVATE, null);
		// 收藏的搜索点表
		StringBuffer searchpoi_create_buf = new StringBuffer();
		searchpoi_create_buf.append("create table if not exists ");
		searchpoi_create_buf.append("collectsearchpoi" + "(");
		searchpoi_create_buf.append("id INTEGER PRIMARY KEY ,");
		searchpoi_create_buf.append(name_key + " char(50), ");
		searchpoi_create_buf.append(lat_lon_key + " char(40), ");
		searchpoi_create_buf.append(add_key + " char(80),   ");
		searchpoi_create_buf.append(type_key + " char (40), ");
		searchpoi_create_buf.append(pid_key + " char (40),");
		searchpoi_create_buf.append(isstation_key + " char(10) , ");
		searchpoi_create_buf.append(cityId_key + " int ");
		searchpoi_create_buf.append(")");
		database.execSQL(searchpoi_create_buf.toString());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sqdb = new SQLiteQueryBuilder();
		sqdb.setTables("collectsearchpoi");

		switch (uriMatcher.match(uri)) {
		// 查询指定行
		case COLLECTSEARCHPOI_ID:
			// For .../collectsearchpois/6 the segments are [collectsearchpois, 6], so id=6 is
			// ANDed with the caller's selection.
			sqdb.appendWhere("id=" + uri.getPathSegments().get(1));
			break;
		default:
			break;
		}

		Cursor cursor = sqdb.query(database, projection, selection,
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// URIs that match neither pattern get null.
		String ret = null;
		switch (uriMatcher.match(uri)) {
		case COLLECTSEARCHPOIS:
			ret = "vnd.welsatro.cursor.dir/collectlocations";
			break;
		case COLLECTSEARCHPOI_ID:
			ret = "vnd.welsatro.cursor.item/collectlocations";
			break;
		}
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Returns the new row URI, for example id 8 gives .../collectsearchpois/8, or null after
		// logging when insert returns -1.
		long ret = database.insert("collectsearchpoi", null, values);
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
		// A row URI adds its id to the selection; on the table URI a null selection deletes every
		// saved point.
		if (uriMatcher.match(uri) == COLLECTSEARCHPOI_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, "id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		// Observers are notified only when at least one row was deleted, so deleting an unknown id
		// leaves cursors untouched.
		int ret = database.delete("collectsearchpoi", selection, selectionArgs);
		if (ret > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (uriMatcher.match(uri) == COLLECTSEARCHPOI_ID) {
			// For example, selection name=? with [X] on .../collectsearchpois/6 becomes (name=?)
			// AND (id=?) with args [X, 6].
			selection = DatabaseUtils.concatenateWhere(selection, "id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		int ret = database.update("collectsearchpoi", values, selection,
				selectionArgs);
		if (ret > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return ret;
	}
	
	/**
	 * Adds collect as a saved point under cityId; the read filters on this argument, not on a
	 * field of the bean. A point whose pid is already in the table is not added again, so repeated
	 * saves of one point keep a single row.
	 */
	public static void insertCollectSearchPoiToDB(GetPoiNameBean collect,
			Context context, int cityId) {
		// 获得ContentResolver
		ContentResolver resolver = context.getContentResolver();
		ContentValues value = new ContentValues();
		Uri uri = CollectSearchPoiProvider.CONTENT_URI;
		// A point without a pid has nothing to match on, so it skips the duplicate check and is
		// always written.
		Cursor c = collect.mPid == null ? null : resolver.query(uri, null, CollectSearchPoiProvider.pid_key
				+ "=?", new String[] { collect.mPid }, null);
		if (c == null || c.getCount() <= 0) { // 没有
			value.put(CollectSearchPoiProvider.name_key, collect.mName);
			value.put(CollectSearchPoiProvider.lat_lon_key, collect.mStrlatlon);
			value.put(CollectSearchPoiProvider.pid_key, collect.mPid);
			value.put(CollectSearchPoiProvider.add_key, collect.mAddress);
			value.put(CollectSearchPoiProvider.type_key, collect.mPoiType);
			value.put(CollectSearchPoiProvider.isstation_key,
					collect.mIsstation + "");
			value.put(CollectSearchPoiProvider.cityId_key, cityId);

			resolver.insert(uri, value);
		}
		// c is null when the pid was null, so the close is guarded; otherwise the duplicate-check
		// cursor is closed whether or not a row was inserted.
		if (c != null) {
			c.close();
		}
	}
	
	/**
	 * Deletes the row whose id equals sqlId through the table URI. delete then uses the selection
	 * unchanged, so an id with no row removes nothing and sends no notification.
	 */
	public static void deleteCollectSearchPoiToDB(GetPoiNameBean collect,
			Context context) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = CollectSearchPoiProvider.CONTENT_URI;
		resolver.delete(uri, CollectSearchPoiProvider.id_key + "=?",
				new String[] { collect.sqlId + "" });
	}
	
	/**
	 * Appends one bean per saved point without clearing list first. A cityId of zero or less reads
	 * all points; otherwise only points saved under that city are read. Each bean is flagged as
	 * collected, and its cityId field is not filled from the row.
	 */
	public static void readCollectSearchPoiFromDB(
			LinkedList<GetPoiNameBean> list, Context context, int cityId) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = CollectSearchPoiProvider.CONTENT_URI;
		Cursor c = null;

		if (cityId <= 0) { // 读取所有
			c = resolver.query(uri, null, null, null, null);
		} else {
			c = resolver.query(uri, null, CollectSearchPoiProvider.cityId_key
					+ "=?", new String[] { cityId + "" }, null);
		}
		// 判断有没有查到
		if (c.getCount() > 0) {
			c.moveToFirst();
			do {
				GetPoiNameBean tmp = new GetPoiNameBean();
				tmp.sqlId = c.getInt(c
						.getColumnIndex(CollectSearchPoiProvider.id_key));
				tmp.mName = c.getString(c
						.getColumnIndex(CollectSearchPoiProvider.name_key));
				tmp.mPid = c.getString(c
						.getColumnIndex(CollectSearchPoiProvider.pid_key));
				tmp.mAddress = c.getString(c
						.getColumnIndex(CollectSearchPoiProvider.add_key));
				tmp.mPoiType = c.getString(c
						.getColumnIndex(CollectSearchPoiProvider.type_key));
				tmp.mStrlatlon = c
						.getString(c
								.getColumnIndex(CollectSearchPoiProvider.lat_lon_key));
				String strIsstation = c
						.getString(c
								.getColumnIndex(CollectSearchPoiProvider.isstation_key));
				// The match on the stored text is case-sensitive: true gives true, while false,
				// any other text or null all give false.
				if (strIsstation != null && strIsstation.equals("true")) {
					tmp.mIsstation = true;
				} else {
					tmp.mIsstation = false;
				}
				// 收藏
				tmp.isCollected = true;
				list.add(tmp);
			} while (c.moveToNext());
		}
		// The cursor is closed after the loop whether or not any rows were found.
		c.close();
		c.deactivate();
	}
}
