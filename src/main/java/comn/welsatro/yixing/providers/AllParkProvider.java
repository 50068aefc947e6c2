/*
 * Exposes the park table of the private database yyixing.db as a content provider, answering the
 * table URI and row URIs that end in a numeric id. onCreate opens the database and creates the
 * table if it is absent; query, insert, update and delete all use that handle and write the table
 * name as the literal park. Row URIs restrict query, update and delete to the id in their second
 * path segment. Only insert sends a change notification, to the URI it was called with, which
 * reaches cursors that query registered on that URI.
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

public class AllParkProvider extends ContentProvider {
	
	/**
	 * Column names, used both in the create statement and by callers as ContentValues and
	 * selection keys.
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
	 * Table URI; its authority has to equal the one registered in the UriMatcher below for match
	 * to succeed.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.welsatro.provider.yixingparkprovider/parks");

	private static final int PARKS = 1;
	private static final int PARK_ID = 2;

	private static UriMatcher uriMatcher;
	

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.welsatro.provider.yixingparkprovider", "parks",
				PARKS);
		// # matches only digits, so parks/3 is a row URI, and any other path under the authority
		// returns NO_MATCH.
		uriMatcher.addURI("com.welsatro.provider.yixingparkprovider", "parks/#",
				PARK_ID);
	}

	private SQLiteDatabase database;
	private SQLiteQueryBuilder sqdb;

	@Override
	public boolean onCreate() {
		// Opened once per provider instance; the if not exists clause keeps stored rows across
		// restarts.
		database = getContext().openOrCreateDatabase("yyixing.db",
				Activity.MODE_PRIVATE, null);
		
		// 停车场表
		StringBuffer park_create_buf = new StringBuffer();
		park_create_buf.append("create table if not exists ");
		park_create_buf.append("park");
		park_create_buf.append("(");
		park_create_buf.append("id INTEGER PRIMARY KEY ,");
		park_create_buf.append(name_key + " char(50), ");
		park_create_buf.append(poiid_key + " int, ");
		park_create_buf.append(lon_key + " double, ");
		park_create_buf.append(lat_key + " double, ");
		park_create_buf.append(add_key + " char(80), ");
		park_create_buf.append(cityid_key + " int, ");
		park_create_buf.append(countyid_key + " int, ");
		park_create_buf.append(roadid_key + " int, ");
		park_create_buf.append(detail_key + " char (100), ");
		park_create_buf.append(useable_key + " int ");
		park_create_buf.append(")");
		database.execSQL(park_create_buf.toString());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		SQLiteQueryBuilder sqdb = new SQLiteQueryBuilder();
		sqdb.setTables("park");

		switch (uriMatcher.match(uri)) {
		// 查询指定行
		case PARK_ID:
			// The path segments of .../parks/3 are [parks, 3], so id=3 is ANDed by the builder
			// with the caller's selection.
			sqdb.appendWhere("id=" + uri.getPathSegments().get(1));
			break;
		default:
			break;
		}

		Cursor cursor = sqdb.query(database, projection, selection,
				selectionArgs, null, null, sortOrder);
		// A notifyChange on this URI, as insert sends for the table URI, lets the cursor's holder
		// requery.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String ret = null;
		// Returns null for any URI that matches neither pattern.
		switch (uriMatcher.match(uri)) {
		case PARKS:
			ret = "vnd.welsatro.cursor.dir/parks";
			break;
		case PARK_ID:
			ret = "vnd.welsatro.cursor.item/parks";
			break;
		}
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// ret is the new row id, or -1 on failure, in which case null is returned after logging.
		long ret = database.insert("park", null, values);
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
		// null selection clears the table.
		if (uriMatcher.match(uri) == PARK_ID) {
			// Wraps both clauses in parentheses, for example (cityid=?) AND (id=?), and appends
			// the id after the caller's args so the placeholders stay in order.
			selection = DatabaseUtils.concatenateWhere(selection, "id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		return database.delete("park", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (uriMatcher.match(uri) == PARK_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, "id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		// Returns the number of updated rows.
		return database.update("park", values, selection, selectionArgs);
	}
}
