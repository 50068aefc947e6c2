package com.welsatro.yixing;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsatro.traffic.sqlite.CollectMonitoryPointDB;
import com.welsatro.yixing.bean.CollectRouteBean;
import com.welsatro.yixing.bean.GetPoiNameBean;
import com.welsatro.yixing.bean.MonitoryPointBean;

import comn.welsatro.yixing.providers.AllGasStationProvider;
import comn.welsatro.yixing.providers.AllParkProvider;
import comn.welsatro.yixing.providers.CollectRouteProvider;
import comn.welsatro.yixing.providers.CollectSearchPoiProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved data, through the manifest's providers on the app's ContentResolver and through CollectMonitoryPointDB. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
	/**
	 * Tests expect empty tables at the start, and Robolectric gives each test a fresh application.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Every point gets the same coordinates and an address of its name plus "路", so reads can be
	 * checked against these values.
	 */
	private static GetPoiNameBean poi(String name, String pid, boolean isStation) {
		GetPoiNameBean p = new GetPoiNameBean();
		p.mName = name;
		p.mPid = pid;
		p.mStrlatlon = "102.71,25.04";
		p.mAddress = name + "路";
		p.mPoiType = "地名";
		p.mIsstation = isStation;
		return p;
	}

	@Test
	public void searchHistoryKeepsOneRowPerPidAndReadsByCity() {
		GetPoiNameBean station = poi("火车站", "P1", true);
		// The second insert has the same pid, so it must not add a second row.
		CollectSearchPoiProvider.insertCollectSearchPoiToDB(station, app, 5);
		CollectSearchPoiProvider.insertCollectSearchPoiToDB(station, app, 5);
		// This row is stored under city 7, so the read for city 5 must leave it out.
		CollectSearchPoiProvider.insertCollectSearchPoiToDB(poi("机场", "P2", false), app, 7);

		LinkedList<GetPoiNameBean> list = new LinkedList<GetPoiNameBean>();
		CollectSearchPoiProvider.readCollectSearchPoiFromDB(list, app, 5);
		assertEquals(1, list.size());
		GetPoiNameBean read = list.get(0);
		assertEquals("火车站", read.mName);
		assertEquals("P1", read.mPid);
		assertEquals("火车站路", read.mAddress);
		assertEquals("102.71,25.04", read.mStrlatlon);
		assertTrue(read.mIsstation);
		// Rows read back from search history are marked as collected even though the inserted bean
		// was not.
		assertTrue(read.isCollected);

		// 0 reads every city and appends to what the list holds
		CollectSearchPoiProvider.readCollectSearchPoiFromDB(list, app, 0);
		// 1 + 2 = 3, because the list was not cleared before the all-city read.
		assertEquals(3, list.size());
		// Index 2 is the P2 row, so the all-city read returns P1 before P2.
		assertFalse(list.get(2).mIsstation);

		// a row URI reads that row only
		Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(CollectSearchPoiProvider.CONTENT_URI, read.sqlId),
				null, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("火车站", c.getString(c.getColumnIndex(CollectSearchPoiProvider.name_key)));
		c.close();

		// Deleting the row just read must leave only the city 7 row.
		CollectSearchPoiProvider.deleteCollectSearchPoiToDB(read, app);
		list.clear();
		CollectSearchPoiProvider.readCollectSearchPoiFromDB(list, app, 0);
		assertEquals(1, list.size());
		assertEquals("机场", list.get(0).mName);
	}

	@Test
	public void savedRoutesRoundTripAndReadByOriginCity() {
		CollectRouteBean route = new CollectRouteBean();
		route.orgPoi = poi("火车站", "P1", true);
		// Saved routes are filtered by the origin's city, so `other` (origin city 7) stays out of
		// the city 5 read.
		route.orgPoi.cityId = 5;
		route.desPoi = poi("机场", "P2", false);
		route.desPoi.cityId = 5;
		route.desPoi.isCollected = true;
		route.searchTrafficTypeIndex = 1;
		route.searchBusSortIndex = 2;
		route.searchDriveRouteStyle = 3;
		route.strLatLon = "102.71,25.04;102.93,25.10";
		CollectRouteProvider.insertRouteToDB(route, app);
		CollectRouteBean other = new CollectRouteBean();
		other.orgPoi = poi("广场", "P3", false);
		other.orgPoi.cityId = 7;
		other.desPoi = poi("公园", "P4", false);
		CollectRouteProvider.insertRouteToDB(other, app);

		LinkedList<CollectRouteBean> list = new LinkedList<CollectRouteBean>();
		CollectRouteProvider.readCollectRouteFromDB(list, app, 5);
		assertEquals(1, list.size());
		CollectRouteBean read = list.get(0);
		assertEquals("火车站", read.orgPoi.mName);
		assertEquals("P1", read.orgPoi.mPid);
		assertTrue(read.orgPoi.mIsstation);
		// The collected flag is stored for each end separately: the origin was never marked, but
		// the destination was.
		assertFalse(read.orgPoi.isCollected);
		assertEquals(5, read.orgPoi.cityId);
		assertEquals("机场", read.desPoi.mName);
		assertEquals("机场路", read.desPoi.mAddress);
		assertFalse(read.desPoi.mIsstation);
		assertTrue(read.desPoi.isCollected);
		assertEquals(1, read.searchTrafficTypeIndex);
		assertEquals(2, read.searchBusSortIndex);
		assertEquals(3, read.searchDriveRouteStyle);
		assertEquals("102.71,25.04;102.93,25.10", read.strLatLon);

		// The list still holds the first read, so 1 + 2 = 3.
		CollectRouteProvider.readCollectRouteFromDB(list, app, 0);
		assertEquals(3, list.size());

		CollectRouteProvider.deleteCollectRouteToDB(read, app);
		list.clear();
		CollectRouteProvider.readCollectRouteFromDB(list, app, 0);
		assertEquals(1, list.size());
		assertEquals("广场", list.get(0).orgPoi.mName);
	}

	@Test
	public void gasStationsAndParksInsertQueryUpdateDeleteByUri() {
		ContentResolver resolver = app.getContentResolver();
		for (Uri table : new Uri[] { AllGasStationProvider.CONTENT_URI, AllParkProvider.CONTENT_URI }) {
			assertTrue(resolver.getType(table).startsWith("vnd.welsatro.cursor.dir/"));
			Uri first = resolver.insert(table, place("东站", 11));
			resolver.insert(table, place("西站", 12));
			// A row URI is the table URI plus "/id", so cutting off the last segment must give
			// back the table URI.
			assertEquals(table, Uri.parse(first.toString().substring(0, first.toString().lastIndexOf('/'))));
			assertTrue(resolver.getType(first).startsWith("vnd.welsatro.cursor.item/"));

			Cursor c = resolver.query(first, null, null, null, null);
			assertEquals(table.toString(), 1, c.getCount());
			c.moveToFirst();
			// The park table is read with the gas station column names too, so both tables must
			// keep the same column names.
			assertEquals("东站", c.getString(c.getColumnIndex(AllGasStationProvider.name_key)));
			assertEquals(102.7, c.getDouble(c.getColumnIndex(AllGasStationProvider.lon_key)), 1e-9);
			c.close();

			ContentValues rename = new ContentValues();
			rename.put(AllGasStationProvider.name_key, "北站");
			assertEquals(1, resolver.update(table, rename, AllGasStationProvider.poiid_key + "=?", new String[] { "12" }));
			// Ordering by poiid puts 12 last, which is the renamed row that moveToLast reads.
			c = resolver.query(table, new String[] { AllGasStationProvider.name_key }, null, null, AllGasStationProvider.poiid_key);
			assertEquals(2, c.getCount());
			c.moveToLast();
			assertEquals("北站", c.getString(0));
			c.close();

			// Deleting poiid 11 leaves only the renamed row.
			assertEquals(1, resolver.delete(table, AllGasStationProvider.poiid_key + "=?", new String[] { "11" }));
			c = resolver.query(table, null, null, null, null);
			assertEquals(1, c.getCount());
			c.close();
		}
	}

	private static ContentValues place(String name, int poiid) {
		ContentValues v = new ContentValues();
		v.put(AllGasStationProvider.name_key, name);
		v.put(AllGasStationProvider.poiid_key, poiid);
		v.put(AllGasStationProvider.lon_key, 102.7);
		v.put(AllGasStationProvider.lat_key, 25.0);
		v.put(AllGasStationProvider.countyid_key, 3);
		return v;
	}

	private static MonitoryPointBean camera(int id, int cityid, int category, String name) {
		MonitoryPointBean m = new MonitoryPointBean();
		m.id = id;
		m.cityid = cityid;
		m.getcategory = category;
		m.name = name;
		// Each camera gets a distinct stream address that ends in its id.
		m.rtsp = "rtsp://127.0.0.1/" + id;
		m.lon = 102.7;
		m.lat = 25.0;
		m.isonline = 1;
		return m;
	}

	@Test
	public void collectedCamerasStoreFindUpdateAndDelete() {
		// open() returns the same helper, so the chained call gives a usable db.
		CollectMonitoryPointDB db = new CollectMonitoryPointDB(app).open();
		assertTrue(db.insertMonitoryPointBean(camera(101, 5, 1, "北京路口")) > 0);
		assertTrue(db.insertMonitoryPointBean(camera(102, 7, 2, "环城路")) > 0);
		// not-null columns refuse a camera without a name
		assertEquals(-1, db.insertMonitoryPointBean(camera(103, 5, 1, null)));

		// Only two rows exist because the nameless insert was refused.
		assertEquals(2, db.getAllMonitoryPointBean().size());
		LinkedList<MonitoryPointBean> city5 = db.getMonitoryPointBeanByCityId(5);
		assertEquals(1, city5.size());
		assertEquals("北京路口", city5.get(0).name);
		assertEquals("rtsp://127.0.0.1/101", city5.get(0).rtsp);
		assertEquals(1, city5.get(0).isonline);
		MonitoryPointBean second = db.getMonitoryPointBeanById(102);
		assertEquals("环城路", second.name);
		// An unknown id gives null rather than an empty bean.
		assertNull(db.getMonitoryPointBeanById(999));
		assertEquals(102, db.getMonitoryPointBeanByGetcategory(2).get(0).id);

		assertTrue(db.updateMonitoryPointBean(camera(101, 5, 1, "北京路")));
		assertEquals("北京路", db.getMonitoryPointBeanById(101).name);
		// Updating an id that is not stored reports false.
		assertFalse(db.updateMonitoryPointBean(camera(999, 5, 1, "无")));

		// This overload takes the camera id as a String.
		assertTrue(db.deleteMonitoryPointBeanById("101"));
		// This deletes by the row key, and it reports false once the row is already gone.
		assertTrue(db.deleteMonitoryPointBean(second.collectmonitorypointId));
		assertFalse(db.deleteMonitoryPointBean(second.collectmonitorypointId));
		assertTrue(db.getAllMonitoryPointBean().isEmpty());
		db.close();
	}

	@Test
	public void aPointWithoutPidIsSavedWithoutTheDuplicateCheck() {
		CollectSearchPoiProvider.insertCollectSearchPoiToDB(poi("路口", null, false), app, 5);
		LinkedList<GetPoiNameBean> list = new LinkedList<GetPoiNameBean>();
		CollectSearchPoiProvider.readCollectSearchPoiFromDB(list, app, 5);
		assertEquals(1, list.size());
		assertEquals("路口", list.get(0).mName);
	}

	@Test
	public void aRowUriWithoutSelectionUpdatesAndDeletesThatRowOnly() {
		ContentResolver resolver = app.getContentResolver();
		Uri[] tables = { AllGasStationProvider.CONTENT_URI, AllParkProvider.CONTENT_URI, CollectRouteProvider.CONTENT_URI,
				CollectSearchPoiProvider.CONTENT_URI };
		String[] names = { AllGasStationProvider.name_key, AllParkProvider.name_key, CollectRouteProvider.org_name_key,
				CollectSearchPoiProvider.name_key };
		for (int i = 0; i < tables.length; i++) {
			ContentValues v = new ContentValues();
			v.put(names[i], "东站");
			Uri first = resolver.insert(tables[i], v);
			resolver.insert(tables[i], v);
			v.put(names[i], "北站");
			// The notify count is taken first, so get(notified) is the notification the update
			// sent.
			int notified = shadowOf(resolver).getNotifiedUris().size();
			// A row URI without a selection must change exactly one of the two equal rows.
			assertEquals(tables[i].toString(), 1, resolver.update(first, v, null, null));
			// Only the gas station provider is checked for notifying on the row URI itself.
			if (i == 0)
				assertEquals(first, shadowOf(resolver).getNotifiedUris().get(notified).uri);
			// The untouched twin row must still have the old name.
			Cursor c = resolver.query(tables[i], null, names[i] + "=?", new String[] { "东站" }, null);
			assertEquals(tables[i].toString(), 1, c.getCount());
			c.close();
			assertEquals(tables[i].toString(), 1, resolver.delete(first, null, null));
			c = resolver.query(tables[i], null, null, null, null);
			assertEquals(tables[i].toString(), 1, c.getCount());
			c.close();
		}
	}
}
