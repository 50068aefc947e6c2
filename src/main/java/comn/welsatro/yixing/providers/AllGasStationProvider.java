/*
 * Exposes a single gas-station table in the private database yntrafficvideo.db as a content
 * provider, for URIs that name either the whole table or one row by its numeric id. onCreate opens
 * the database and creates the table if it is absent, and query, insert, update and delete all run
 * against that one handle, which finalize closes. A row URI narrows query, update and delete to
 * the id taken from its second path segment. insert and update notify observers of the called URI
 * when rows change, and query registers its cursor on the requested URI so that those
 * notifications reach it.
 */
package comn.welsatro.yixing.providers;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class AllGasStationProvider extends ContentProvider {
	
	/**
	 * Column names of the table; the same strings are used in the create statement and by callers
	 * as ContentValues and selection keys.
	 */
	public static final String name_key = "name";
	public static final String poiid_key = "poiid";
	public static final String lon_key = "lon";
	public static final String lat_key = "lat";
	
	public static final String add_key = "address";
	public static final String cityid_key = "cityid";
	public static final String countyid_key = "countyid";
	public static final String roadid_key = "roadid";
	
	public static final String detail_key = "detail";
	public static final String useable_key = "useable";
	
	/**
	 * Table URI; appending a numeric id, as insert does, gives a row URI such as
	 * .../gasstations/5.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.welsatro.provider.yixingprovider/gasstations");

	private static final int GASSTATIONS = 1;
	private static final int GASSTATION_ID = 2;

	/**
	 * Shared by all instances and filled once by the static block; match returns NO_MATCH (-1) for
	 * any URI outside the two patterns.
	 */
	private static UriMatcher uriMatcher;

	private String tableName;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.welsatro.provider.yixingprovider", "gasstations",
				GASSTATIONS);
		// The # wildcard matches only a numeric segment, so gasstations/12 is a row URI while
		// gasstations/abc matches nothing.
		uriMatcher.addURI("com.welsatro.provider.yixingprovider", "gasstations/#",
				GASSTATION_ID);
	}

	private SQLiteDatabase database;
	private SQLiteQueryBuilder sqdb;
	
	{
		// An instance initializer runs before onCreate, so the table name is set before the create
		// statement is built.
		tableName = "gasstation";
	}

	@Override
	public boolean onCreate() {
		// Because of if not exists, the create statement can run on every start and keeps existing
		// rows; id is the integer primary key that row URIs address.
		database = getContext().openOrCreateDatabase("yntrafficvideo.db",
				Activity.MODE_PRIVATE, null);
		
		// 加油站表
		StringBuffer gasstaion_create_buf = new StringBuffer();
		gasstaion_create_buf.append("create table if not exists ");
		gasstaion_create_buf.append(tableName);
		gasstaion_create_buf.append("(");
		gasstaion_create_buf.append("id INTEGER PRIMARY KEY ,");
		gasstaion_create_buf.append(name_key + " char(50), ");
		gasstaion_create_buf.append(poiid_key + " int, ");
		gasstaion_create_buf.append(lon_key + " double, ");
		gasstaion_create_buf.append(lat_key + " double, ");
		gasstaion_create_buf.append(add_key + " char(80), ");
		gasstaion_create_buf.append(cityid_key + " int, ");
		gasstaion_create_buf.append(countyid_key + " int, ");
		gasstaion_create_buf.append(roadid_key + " int, ");
		gasstaion_create_buf.append(detail_key + " char (100), ");
		gasstaion_create_buf.append(useable_key + " int ");
		gasstaion_create_buf.append(")");
		database.execSQL(gasstaion_create_buf.toString());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		SQLiteQueryBuilder sqdb = new SQLiteQueryBuilder();
		sqdb.setTables(tableName);

		switch (uriMatcher.match(uri)) {
		// 查询指定行
		case GASSTATION_ID:
			// For .../gasstations/7 the path segments are [gasstations, 7], so this adds id=7,
			// which the builder ANDs with any caller selection.
			sqdb.appendWhere("id=" + uri.getPathSegments().get(1));
			break;
		default:
			break;
		}

		Cursor cursor = sqdb.query(database, projection, selection,
				selectionArgs, null, null, sortOrder);
		// A notifyChange on this URI, such as the one insert or update sends for the table URI,
		// tells the cursor's holder to requery.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	protected void finalize() throws Throwable {
		super.finalize();
		// Releases the handle opened in onCreate when the provider object is collected.
		database.close();
	}

	@Override
	public String getType(Uri uri) {
		String ret = null;
		// URIs that match neither pattern fall through both cases and get null.
		switch (uriMatcher.match(uri)) {
		case GASSTATIONS:
			ret = "vnd.welsatro.cursor.dir/gasstations";
			break;
		case GASSTATION_ID:
			ret = "vnd.welsatro.cursor.item/gasstations";
			break;
		}
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, which leads
		// to the log line and a null result.
		long ret = database.insert(tableName, null, values);
		if (ret > 0) {
			// The new row URI is the called URI plus the id; for example, row 5 on CONTENT_URI
			// gives .../gasstations/5. Observers are notified on the called URI, not on the new
			// one.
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
		// null selection removes all rows.
		if (uriMatcher.match(uri) == GASSTATION_ID) {
			// For example, selection name=? with args [A] on .../gasstations/7 becomes (name=?)
			// AND (id=?) with args [A, 7], so both the caller's filter and the id apply.
			selection = DatabaseUtils.concatenateWhere(selection, "id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		return database.delete(tableName, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (uriMatcher.match(uri) == GASSTATION_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, "id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		// ret is the number of changed rows, and the notification is sent only when at least one
		// row changed.
		int ret = database.update(tableName, values, selection, selectionArgs);
		if (ret > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return ret;
	}
}
