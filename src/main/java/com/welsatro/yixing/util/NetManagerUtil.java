/*
 * Reports the device's current connection as a short label by reading ConnectivityManager's active
 * network. For mobile data, getApnType also reads the user field of the preferred APN row from the
 * telephony carriers provider. getIntentType gives a coarser label without touching the provider,
 * and getAPNList dumps every carrier row to standard output. The methods share only the two
 * content URIs and need no call order; each opens and closes its own cursor.
 */
package com.welsatro.yixing.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

public class NetManagerUtil {
	/**
	 * Single-row preferred-APN table; getApnType reads its user column only when the active
	 * network is mobile.
	 */
	private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	
	/**
	 * Whole carriers table, walked row by row by getAPNList.
	 */
	private static Uri PREFERRED_APN_ALL_URI = Uri.parse("content://telephony/carriers");
	
	/**
	 * Returns "WIFI" for Wi-Fi, the preferred APN's user (or the fixed fallback) for mobile, and
	 * "nomatch" when there is no active network or it is another type.
	 */
	public static String getApnType(Context context) {
		String apntype = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			apntype = "WIFI";
			Log.e("当前网络类型", "WIFI");
		} else if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			String[] projection = new String[] {
					"_id,user"};
			Cursor cr = context.getContentResolver().query(PREFERRED_APN_URI,
					projection, null, null, null);
			// If there is no cursor or the preferred-APN table has no row, the fixed account string
			// below is returned in place of the missing user.
			if (cr != null && cr.moveToFirst()) {
				apntype = cr.getString(cr.getColumnIndex("user"));	
			}else {
				apntype = "ctnet@mycdma.cn";
			}
			// Closed after either branch, but only when the query returned a cursor, so a null
			// cursor from the resolver is tolerated.
			if (cr != null) {
				cr.close();
			}
			Log.e("当前网络类型", "3G网络");
		}else {
			apntype = "nomatch";
		}
		return apntype;
	}
	
	/**
	 * With no active network, or one that is neither Wi-Fi nor mobile, the result is "WIFI", the
	 * same label a real Wi-Fi link gives, so callers cannot tell the two apart.
	 */
	public static String getIntentType(Context context) {
		String intenttype = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			intenttype = "WIFI";
			Log.e("当前网络类型", "WIFI");
		} else if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			intenttype = "3G";
			Log.e("当前网络类型", "3G网络");
		}else {
			intenttype = "WIFI";
			Log.e("当前网络类型", "默认WIFI");
		}
		return intenttype;
	}
	
	/**
	 * Returns nothing; each row becomes one multi-line "key:value" block on System.out, and a null
	 * or empty cursor prints nothing.
	 */
	public static void getAPNList(Context context) {
		String[] projection = new String[] {
				"_id,name,numeric,mcc,mnc,apn,user,server,password,proxy,port,mmsproxy,mmsport,mmsc,authtype,type,current"};
		Cursor cr = context.getContentResolver().query(PREFERRED_APN_ALL_URI, projection, null, null,
				null);
		while (cr!=null && cr.moveToNext()) {
			String curinfo = "ID:" + cr.getString(cr.getColumnIndex("_id")) + "\n"
					+ "name:" + cr.getString(cr.getColumnIndex("name")) + "\n"
					+ "numeric:" + cr.getString(cr.getColumnIndex("numeric")) + "\n"
					+ "mcc:" + cr.getString(cr.getColumnIndex("mcc")) + "\n"
					+ "mnc:" + cr.getString(cr.getColumnIndex("mnc")) + "\n"
					+ "apn:" + cr.getString(cr.getColumnIndex("apn")) + "\n"
					+ "user:" + cr.getString(cr.getColumnIndex("user")) + "\n"
					+ "server:" + cr.getString(cr.getColumnIndex("server")) + "\n"
					+ "password:" + cr.getString(cr.getColumnIndex("password")) + "\n"
					+ "proxy:" + cr.getString(cr.getColumnIndex("proxy")) + "\n"
					+ "port:" + cr.getString(cr.getColumnIndex("port")) + "\n"
					+ "mmsproxy:" + cr.getString(cr.getColumnIndex("mmsproxy")) + "\n"
					+ "mmsport:" + cr.getString(cr.getColumnIndex("mmsport")) + "\n"
					+ "mmsc:" + cr.getString(cr.getColumnIndex("mmsc")) + "\n"
					+ "authtype:" + cr.getString(cr.getColumnIndex("authtype")) + "\n"
					+ "type:" + cr.getString(cr.getColumnIndex("type")) + "\n"
					+ "current:" + cr.getString(cr.getColumnIndex("current"));
			System.out.println(curinfo);
		}
		if (cr != null) {
			cr.close();
		}
	}
}
