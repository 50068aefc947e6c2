/*
 * Stand-in for the app's traffic server (the backend behind TrafficHttpUrlUtil, SAXService, LoginActivity's
 * update download and TrafficDownLoadImage), which cannot be had. A small HTTP server on 127.0.0.1 and a free
 * port that answers the addresses the app builds under /IGO/, computed from traffic-server-data.txt and each
 * request's parameters. start() points the app's server setting (system property yixing.server) at it.
 * HTTP/1.1 is read by hand on a ServerSocket (one request a connection): the app puts raw UTF-8 text and
 * spaces into some query strings (e.g. feedback as UseDataCount), which com.sun.net.httpserver refuses.
 */
package com.welsatro.stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

public class TrafficServerStandIn {
	/** The app's server setting: "host:port" replacing the fixed address in TrafficHttpUrlUtil.onSetIntType. */
	public static final String SERVER_PROPERTY = "yixing.server";

	private final Map<String, List<String[]>> data = new HashMap<String, List<String[]>>();
	private final Map<String, String> users = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private final Map<String, Integer> hits = Collections.synchronizedMap(new HashMap<String, Integer>());
	private final List<String> actions = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private ServerSocket server;
	private ExecutorService pool;
	private String base;
	private volatile String currentVersion, oldestVersion;
	private volatile boolean indented;
	private int nextUserId = 1001;

	/** Starts on 127.0.0.1 with a free port, loads the data and sets the server setting to it. */
	public static TrafficServerStandIn start() throws IOException {
		TrafficServerStandIn s = new TrafficServerStandIn();
		s.load();
		s.server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "traffic-server"); t.setDaemon(true); return t; });
		s.pool.execute(() -> {
			while (!s.server.isClosed()) {
				try { Socket c = s.server.accept(); s.pool.execute(() -> s.serve(c)); } catch (IOException e) { return; }
			}
		});
		s.base = "http://127.0.0.1:" + s.getPort() + "/IGO/";
		System.setProperty(SERVER_PROPERTY, "127.0.0.1:" + s.getPort());
		return s;
	}

	public int getPort() { return server.getLocalPort(); }

	/** Base address of the answers, http://127.0.0.1:port/IGO/ */
	public String getBaseUrl() { return base; }

	public void stop() {
		try { server.close(); } catch (IOException e) { e.printStackTrace(); }
		pool.shutdownNow();
		if (("127.0.0.1:" + getPort()).equals(System.getProperty(SERVER_PROPERTY))) System.clearProperty(SERVER_PROPERTY);
	}

	/** actionsendidentify and postlocation calls in arrival order, e.g. "actionsendidentify Userid=1001&ActionId=0&UseDataCount=101&PhoneNumber=..." (values decoded). */
	public List<String> recordedActions() { synchronized (actions) { return new ArrayList<String>(actions); } }

	/** Registered users: user id to phone number. */
	public Map<String, String> registeredUsers() { synchronized (users) { return new LinkedHashMap<String, String>(users); } }

	/** Every request received: path, then "?" and the decoded parameters. */
	public List<String> requests() { synchronized (requests) { return new ArrayList<String>(requests); } }

	/** Answers the gzip services indented: a line break before each start tag and between two end tags. */
	public void setIndented(boolean on) { indented = on; }

	/** Replaces the data's versions (the current one, the oldest still allowed). */
	public void setVersions(String current, String oldestAllowed) { currentVersion = current; oldestVersion = oldestAllowed; }

	private void load() throws IOException {
		InputStream in = TrafficServerStandIn.class.getResourceAsStream("/traffic-server-data.txt");
		if (in == null) throw new IOException("traffic-server-data.txt not on the class path");
		String text;
		try { text = new String(in.readAllBytes(), StandardCharsets.UTF_8); } finally { in.close(); }
		for (String line : text.split("\r?\n")) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			data.computeIfAbsent(f[0], k -> new ArrayList<String[]>()).add(f);
			if (f[0].equals("camera")) hits.put(f[1], Integer.valueOf(f[9]));
		}
		currentVersion = rows("version").get(0)[1];
		oldestVersion = rows("version").get(0)[2];
	}

	private List<String[]> rows(String kind) { List<String[]> r = data.get(kind); return r == null ? new ArrayList<String[]>() : r; }

	private String[] find(String kind, String id) {
		for (String[] r : rows(kind)) if (r[1].equals(id)) return r;
		return null;
	}

	// ---------------------------------------------------------------- dispatch

	/** One request: the line (target between the first and the last space), headers, a Content-Length body. */
	private void serve(Socket c) {
		try (Socket socket = c) {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String line = readLine(in), h;
			int length = 0;
			// Only Content-Length sizes a body. A chunked request body is never read, although
			// HTTP/1.1 requires a server to parse the chunked coding.
			while ((h = readLine(in)) != null && !h.isEmpty())
				if (h.toLowerCase(Locale.US).startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
			// A request line without two spaces closes the connection with no reply at all; an
			// HTTP server would answer 400.
			if (line == null || line.indexOf(' ') < 0 || line.indexOf(' ') == line.lastIndexOf(' ')) return;
			String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
			handle(line.substring(0, line.indexOf(' ')), target, in.readNBytes(length), socket.getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		int ch;
		while ((ch = in.read()) != -1 && ch != '\n') if (ch != '\r') b.append((char) ch);
		return ch == -1 && b.length() == 0 ? null : b.toString();
	}

	private void handle(String method, String target, byte[] body, OutputStream out) throws IOException {
		try {
			int qm = target.indexOf('?');
			String path = qm < 0 ? target : target.substring(0, qm);
			if (!path.startsWith("/IGO/")) { send(out, 404, "text/plain", new byte[0]); return; }
			String rel = path.substring("/IGO/".length());
			Map<String, String> q = params(qm < 0 ? null : target.substring(qm + 1));
			// Any method other than POST is answered like GET. A body sent with such a method is
			// read but dropped. HEAD therefore gets a full body, unlike HTTP, where a HEAD reply
			// carries none.
			if ("POST".equals(method)) q.putAll(params(new String(body, StandardCharsets.ISO_8859_1)));
			String name = rel.substring(rel.lastIndexOf('/') + 1);
			requests.add(rel + "?" + join(q));
			byte[] picture;
			String[] camera;
			if (rel.startsWith("services/")) {
				String xml = service(name, q);
				if (name.equals("postlocation")) send(out, 200, "text/plain; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
				else if (xml == null) send(out, 404, "text/plain", new byte[0]);
				else send(out, 200, "text/xml; charset=UTF-8", envelope(name, indented ? indent(xml) : xml).getBytes(StandardCharsets.UTF_8));
			} else if (name.equals("RecommendVideo.xml")) {
				sendXml(out, recommendVideo());
			} else if (name.equals("GpsToPhone.jsp")) {
				sendXml(out, convert(q.get("gpslonlat"), "gps"));
			} else if (name.equals("WebToPhone.jsp")) {
				sendXml(out, convert(q.get("weblonlat"), "web"));
			} else if (name.equals("CityByLonlat.jsp")) {
				sendXml(out, cityByLonLat(q.get("gpslonlat")));
			} else if (rel.startsWith("v/") && name.equals(rows("package").get(0)[1])) {
				send(out, 200, "application/vnd.android.package-archive", updatePackage());
			} else if (rel.startsWith("ad/") && (picture = advertPicture(name)) != null) {
				send(out, 200, "image/png", picture);
			} else if (rel.startsWith("pss/") && (camera = find("camera", name.replace(".html", ""))) != null) {
				send(out, 200, "text/html; charset=UTF-8", streamPage(camera).getBytes(StandardCharsets.UTF_8));
			} else {
				send(out, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(out, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String service(String name, Map<String, String> q) throws IOException {
		switch (name) {
		case "getlogin": return login(q);
		case "getvideoidentify": return cameras(q);
		case "getcountyidentify": return counties(q.get("CityId"));
		case "getroadidentify": return roads(q.get("CountyId"));
		case "getweatherNewsidentify": return weather(q.get("CityId"));
		case "getpoi": return pois(q);
		case "getadidentify": return adverts(q.get("Sense"));
		case "postregistion": return register(q.get("Userphone"), q.get("UmessageCode"));
		case "actionsendidentify": return action(q);
		case "postlocation": actions.add("postlocation " + join(q)); return "1";
		case "getPoiNameByKeyword": return placesByKeyword(q.get("city"), q.get("keyword"));
		case "getDriveByLatLon": return drive(q);
		case "getBusBigCity": return bus(q);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- answers (gzip services)

	private String login(Map<String, String> q) {
		String v = q.get("CurrentVerson");
		int statue = compareVersions(v, currentVersion) >= 0 ? 0 : compareVersions(v, oldestVersion) < 0 ? 2 : 1;
		String pkg = base + "v/" + rows("package").get(0)[1];
		StringBuilder b = new StringBuilder("<login>");
		el(b, "loginStatue", statue);
		el(b, "loginContent", statue == 2 ? "您的版本" + v + "已停止使用,请升级到" + currentVersion : "登录成功");
		el(b, "recommandContent", rows("recommend").get(0)[1] + pkg);
		el(b, "versonStatue", statue == 0 ? 0 : 1);
		el(b, "downloadAdd", statue == 0 ? "" : pkg);
		el(b, "newVersionMessage", statue == 0 ? "" : "发现新版本" + currentVersion + ":" + rows("version").get(0)[3]);
		el(b, "phoneNumber", users.containsKey(q.get("Userid")) ? users.get(q.get("Userid")) : "");
		el(b, "dialFlg", 0);
		el(b, "netVauAdd", base);
		el(b, "WapVauAdd", base);
		el(b, "cityCount", rows("city").size());
		for (String[] c : rows("city")) {
			b.append("<item>");
			el(b, "cityId", c[1]); el(b, "cityName", c[2]); el(b, "cityLon", c[3]); el(b, "cityLat", c[4]);
			el(b, "puCount", camerasOf(c[1], null, null).size());
			el(b, "gasCount", placesOf("gas", c[1], null, null).size());
			el(b, "parkCount", placesOf("park", c[1], null, null).size());
			b.append("</item>");
		}
		return b.append("</login>").toString();
	}

	/** GetType 3: QueryContent is a city id; Getcategory 0 all cameras, otherwise that category. */
	private String cameras(Map<String, String> q) {
		List<String[]> list = new ArrayList<String[]>();
		if ("3".equals(q.get("GetType"))) {
			for (String[] c : camerasOf(q.get("QueryContent"), null, null))
				if ("0".equals(q.get("Getcategory")) || c[10].equals(q.get("Getcategory"))) list.add(c);
		}
		StringBuilder b = new StringBuilder("<videos>");
		el(b, "videoCount", list.size());
		for (String[] c : list) {
			String[] road = find("road", c[2]), county = find("county", road[2]);
			b.append("<item>");
			el(b, "videoId", c[1]); el(b, "videoName", c[3]); el(b, "videoLon", c[4]); el(b, "videoLat", c[5]);
			el(b, "videoDirection", c[6]); el(b, "videoAdd", county[3] + road[3]);
			el(b, "videoInCityid", county[2]); el(b, "videoInCountyId", county[1]); el(b, "videoInRoadId", road[1]);
			el(b, "videoHttpAdd", base + "pss/" + c[1] + ".html"); el(b, "videoRtspAdd", c[8]);
			el(b, "puid_ChinaelNo", "PU" + c[1]); el(b, "videoOnlineFlg", c[7]); el(b, "videoDtail", c[12]);
			el(b, "DB", hits.get(c[1])); el(b, "videoType", c[10]);
			b.append("</item>");
		}
		return b.append("</videos>").toString();
	}

	private String counties(String cityId) {
		StringBuilder b = new StringBuilder("<areas>");
		List<String[]> list = new ArrayList<String[]>();
		for (String[] c : rows("county")) if (c[2].equals(cityId)) list.add(c);
		el(b, "count", list.size());
		for (String[] c : list) {
			b.append("<area>");
			el(b, "countyId", c[1]); el(b, "countyName", c[3]);
			el(b, "countyVideoCount", camerasOf(null, c[1], null).size());
			el(b, "countyGasStationCount", placesOf("gas", null, c[1], null).size());
			el(b, "countyParkingCount", placesOf("park", null, c[1], null).size());
			b.append("</area>");
		}
		return b.append("</areas>").toString();
	}

	private String roads(String countyId) {
		StringBuilder b = new StringBuilder("<roads>");
		List<String[]> list = new ArrayList<String[]>();
		for (String[] r : rows("road")) if (r[2].equals(countyId)) list.add(r);
		el(b, "count", list.size());
		for (String[] r : list) {
			int free = 0;
			for (String[] p : placesOf("park", null, null, r[1])) if (p[10].equals("1")) free++;
			b.append("<road>");
			el(b, "roadId", r[1]); el(b, "roadName", r[3]);
			el(b, "roadVideoCount", camerasOf(null, null, r[1]).size());
			el(b, "roadGasStationCount", placesOf("gas", null, null, r[1]).size());
			el(b, "roadParkingCount", placesOf("park", null, null, r[1]).size());
			el(b, "roadOnTimeParkingCount", free);
			b.append("</road>");
		}
		return b.append("</roads>").toString();
	}

	/** One item a day, tags named after WeatherInfoBean's fields; dates counted from today. */
	private String weather(String cityId) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new java.util.Date());
		List<String[]> list = new ArrayList<String[]>();
		for (String[] w : rows("weather")) if (w[1].equals(cityId)) list.add(w);
		StringBuilder b = new StringBuilder("<weathers>");
		el(b, "count", list.size());
		for (String[] w : list) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(w[2]));
			b.append("<item>");
			el(b, "get_time", now); el(b, "date", day.format(c.getTime())); el(b, "details", w[3]);
			el(b, "exponent", w[4]); el(b, "temperature", w[5]); el(b, "wind", w[6]);
			el(b, "weatherP1", w[7]); el(b, "weatherP2", w[8]);
			b.append("</item>");
		}
		return b.append("</weathers>").toString();
	}

	/** POIType 0 gas stations, 1 parks; QueryType 0: QueryContent is a city id, 1: a county id. */
	private String pois(Map<String, String> q) {
		String type = "1".equals(q.get("POIType")) ? "park" : "gas";
		boolean county = "1".equals(q.get("QueryType"));
		List<String[]> list = placesOf(type, county ? null : q.get("QueryContent"), county ? q.get("QueryContent") : null, null);
		StringBuilder b = new StringBuilder("<pois>");
		el(b, "poiCount", list.size());
		for (String[] p : list) {
			b.append("<item>");
			el(b, "poiId", p[1]); el(b, "poiName", p[6]); el(b, "poiLon", p[7]); el(b, "poiLat", p[8]);
			el(b, "videoAdd", p[9]); el(b, "videoInCityid", p[2]); el(b, "detail", find("county", p[3])[3] + p[9]);
			el(b, "poiInCountyId", p[3]); el(b, "poiInRoadId", p[4]); el(b, "poiUseable", p[10]);
			b.append("</item>");
		}
		return b.append("</pois>").toString();
	}

	private String adverts(String sense) {
		StringBuilder b = new StringBuilder("<ads>");
		el(b, "return", 1);
		el(b, "adCount", rows("advert").size());
		for (String[] a : rows("advert")) {
			String[] t = a[2].split("[- ]");
			b.append("<item>");
			el(b, "adNo", a[1]); el(b, "adPuTimeYear", t[0]); el(b, "adPuTimeMonth", t[1]);
			el(b, "adPuTimeDay", t[2]); el(b, "adPuTimeHour", t[3]);
			el(b, "adword", a[3]); el(b, "adshowhttp", base + "adpage/" + a[1] + ".html");
			for (int type = 1; type <= 2; type++) {
				b.append("<pictureItem>");
				el(b, "pictureType", type);
				el(b, "adpicturedownadd", base + "ad/ad" + a[1] + "_" + type + "_" + sense + ".png");
				b.append("</pictureItem>");
			}
			b.append("</item>");
		}
		return b.append("</ads>").toString();
	}

	/** A user id for a phone number with a non-empty code (the same id again for a known number); none without a code. */
	private String register(String phone, String code) {
		StringBuilder b = new StringBuilder("<register>");
		if (phone == null || phone.isEmpty() || code == null || code.isEmpty()) {
			el(b, "statue", 0);
			el(b, "content", "手机号或验证码为空");
		} else {
			String id = null;
			synchronized (users) {
				for (Map.Entry<String, String> e : users.entrySet()) if (e.getValue().equals(phone)) id = e.getKey();
				if (id == null) users.put(id = String.valueOf(nextUserId++), phone);
			}
			el(b, "statue", 1);
			el(b, "userId", id);
			el(b, "content", "注册成功");
		}
		return b.append("</register>").toString();
	}

	/** Recorded; ActionId 0 (a camera played) counts a hit for the camera id in UseDataCount. */
	private String action(Map<String, String> q) {
		actions.add("actionsendidentify " + join(q));
		String id = q.get("UseDataCount");
		if ("0".equals(q.get("ActionId")) && id != null && hits.containsKey(id)) hits.merge(id, 1, Integer::sum);
		StringBuilder b = new StringBuilder("<actionsend>");
		el(b, "statue", 1);
		el(b, "content", "已记录第" + actions.size() + "条");
		return b.append("</actionsend>").toString();
	}

	/** Places of the city (by name) whose name holds the keyword, at their web coordinates. */
	private String placesByKeyword(String city, String keyword) {
		String cityId = null;
		for (String[] c : rows("city")) if (c[2].equals(city)) cityId = c[1];
		StringBuilder b = new StringBuilder("<pois>");
		int n = 0;
		for (String[] p : rows("place")) {
			if (!p[2].equals(cityId) || keyword == null || keyword.isEmpty() || !p[6].contains(keyword)) continue;
			double[] w = toWeb(p);
			b.append("<item>");
			el(b, "pid", p[1]); el(b, "name", p[6]); el(b, "address", find("city", p[2])[2] + p[9]);
			el(b, "poitype", p[5]); el(b, "strlatlon", fmt(w)); el(b, "isstation", p[5].equals("station"));
			b.append("</item>");
			n++;
		}
		return b.append("<count>").append(n).append("</count></pois>").toString();
	}

	/** A car route (web coordinates): along the longitude first for style 0, the latitude first otherwise. */
	private String drive(Map<String, String> q) {
		double[] a = point(q.get("orig")), z = point(q.get("dest"));
		StringBuilder b = new StringBuilder("<route>");
		if (a == null || z == null) return b.append("<distance>0</distance><count>0</count></route>").toString();
		boolean lonFirst = "0".equals(q.get("style"));
		double[] turn = lonFirst ? new double[] { z[0], a[1] } : new double[] { a[0], z[1] };
		List<double[]> pts = way(a, turn, z);
		el(b, "distance", String.format(Locale.US, "%.2f", length(pts)));
		List<String[]> steps = new ArrayList<String[]>();
		if (km(a, turn) > 0.001) steps.add(new String[] { "从起点向" + dir(a, turn) + "行驶" + String.format(Locale.US, "%.1f", km(a, turn)) + "公里", fmt(a) });
		if (km(turn, z) > 0.001) steps.add(new String[] { (steps.isEmpty() ? "从起点" : "转弯后") + "向" + dir(turn, z) + "行驶" + String.format(Locale.US, "%.1f", km(turn, z)) + "公里", fmt(turn) });
		steps.add(new String[] { "到达终点", fmt(z) });
		el(b, "count", steps.size());
		el(b, "routelatlon", fmtAll(pts));
		for (String[] s : steps) {
			b.append("<item>");
			el(b, "strguide", s[0]); el(b, "turnlatlon", s[1]);
			b.append("</item>");
		}
		b.append("<mapinfo>");
		el(b, "center", fmt(new double[] { (a[0] + z[0]) / 2, (a[1] + z[1]) / 2 }));
		el(b, "scale", zoom(pts, parseInt(q.get("width")), parseInt(q.get("height"))));
		return b.append("</mapinfo></route>").toString();
	}

	/** A bus route (web coordinates): walk to the city's station nearest orig, ride to the one nearest dest. */
	private String bus(Map<String, String> q) {
		double[] a = point(q.get("orig")), z = point(q.get("dest"));
		String[] city = null;
		for (String[] c : rows("city")) if (c[2].equals(q.get("city"))) city = c;
		String[] s1 = null, s2 = null;
		if (a != null && z != null && city != null) {
			for (String[] p : placesOf("station", city[1], null, null)) {
				if (s1 == null || km(a, toWeb(p)) < km(a, toWeb(s1))) s1 = p;
				if (s2 == null || km(z, toWeb(p)) < km(z, toWeb(s2))) s2 = p;
			}
		}
		StringBuilder b = new StringBuilder("<buses>");
		if (s1 == null || s1 == s2) return b.append("<count>0</count></buses>").toString();
		double[] w1 = toWeb(s1), w2 = toWeb(s2);
		List<double[]> ride = way(w1, new double[] { w2[0], w1[1] }, w2);
		double walk1 = km(a, w1), walk2 = km(w2, z), total = walk1 + length(ride) + walk2;
		b.append("<count>1</count><item>");
		el(b, "busrate", city[6]);
		el(b, "distance", String.format(Locale.US, "%.2f", total));
		el(b, "detail", "步行" + Math.round(walk1 * 1000) + "米到" + s1[6] + ",乘坐" + city[5] + "到" + s2[6] + ",步行" + Math.round(walk2 * 1000) + "米到达终点");
		b.append("<walkroutes>");
		el(b, "routes", fmt(a) + ";" + fmt(w1));
		b.append("</walkroutes><routelatlons>");
		el(b, "routelatlon", fmtAll(ride));
		b.append("</routelatlons>");
		el(b, "line", city[5]);
		el(b, "station", s1[6] + "-" + s2[6]);
		List<double[]> all = new ArrayList<double[]>(ride);
		all.add(a);
		all.add(z);
		el(b, "routecenter", fmt(new double[] { (a[0] + z[0]) / 2, (a[1] + z[1]) / 2 }));
		el(b, "routezoom", zoom(all, parseInt(q.get("width")), parseInt(q.get("height"))));
		return b.append("</item></buses>").toString();
	}

	// ---------------------------------------------------------------- answers (plain)

	/** The online cameras with most hits, at most five. */
	private String recommendVideo() {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] c : rows("camera")) if (c[7].equals("1") && !c[8].isEmpty()) list.add(c);
		list.sort((x, y) -> hits.get(y[1]) - hits.get(x[1]));
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><RecommendVideo>");
		for (String[] c : list.subList(0, Math.min(5, list.size()))) {
			String[] road = find("road", c[2]);
			b.append("<Item>");
			el(b, "VideoName", c[3]); el(b, "VideoResolution", c[11]);
			el(b, "VideoAddress", find("county", road[2])[3] + road[3]); el(b, "VideoLink", c[8]);
			b.append("</Item>");
		}
		return b.append("</RecommendVideo>").toString();
	}

	/** Each "lon,lat" of the ';'-separated list moved by the space's offset to the phone map. */
	private String convert(String list, String space) {
		double[] off = offset(space);
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><lonlats>");
		int id = 0;
		for (String s : list == null ? new String[0] : list.split(";")) {
			double[] p = point(s);
			if (p == null) continue;
			b.append("<lonlat id=\"").append(id++).append("\">").append(fmt(new double[] { p[0] + off[0], p[1] + off[1] })).append("</lonlat>");
		}
		return b.append("</lonlats>").toString();
	}

	/** town: the city of the nearest county; village: that county. */
	private String cityByLonLat(String lonlat) {
		double[] p = point(lonlat == null ? null : lonlat.replace(";", ""));
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
		String[] best = null;
		if (p != null) for (String[] c : rows("county")) if (best == null || km(p, lonLat(c, 4)) < km(p, lonLat(best, 4))) best = c;
		if (best != null) {
			String[] city = find("city", best[2]);
			b.append("<town center=\"").append(fmt(lonLat(city, 3))).append("\" scale=\"10\">").append(esc(city[2])).append("</town>");
			b.append("<village center=\"").append(fmt(lonLat(best, 4))).append("\" scale=\"13\">").append(esc(best[3])).append("</village>");
		}
		return b.append("</result>").toString();
	}

	private String streamPage(String[] camera) {
		String body = camera[8].isEmpty() ? "<p>视频维护中</p>" : "<embed type=\"application/x-rtsp\" src=\"player.swf?url=" + camera[8] + "\" />";
		return "<html><head><title>" + esc(camera[3]) + "</title></head><body>" + body + "</body></html>";
	}

	private byte[] updatePackage() {
		String[] p = rows("package").get(0);
		int size = Integer.parseInt(p[2]);
		StringBuilder b = new StringBuilder(size);
		while (b.length() < size) b.append(p[3]);
		return b.substring(0, size).getBytes(StandardCharsets.ISO_8859_1);
	}

	/** ad{no}_{type}_{width}M{height}.png: a PNG in the advert's colour, type 2 (player banner) a sixth as high. */
	private byte[] advertPicture(String name) throws IOException {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("ad(\\d+)_([12])_(\\d+)M(\\d+)\\.png").matcher(name);
		if (!m.matches() || find("advert", m.group(1)) == null) return null;
		int w = Math.min(Integer.parseInt(m.group(3)), 2048), h = Math.min(Integer.parseInt(m.group(4)), 2048);
		if (m.group(2).equals("2")) h = Math.max(1, h / 6);
		return png(Math.max(1, w), h, Integer.parseInt(find("advert", m.group(1))[4], 16));
	}

	// ---------------------------------------------------------------- helpers

	private List<String[]> camerasOf(String cityId, String countyId, String roadId) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] c : rows("camera")) {
			String[] road = find("road", c[2]), county = find("county", road[2]);
			if ((roadId == null || road[1].equals(roadId)) && (countyId == null || county[1].equals(countyId)) && (cityId == null || county[2].equals(cityId))) list.add(c);
		}
		return list;
	}

	private List<String[]> placesOf(String type, String cityId, String countyId, String roadId) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] p : rows("place"))
			if (p[5].equals(type) && (cityId == null || p[2].equals(cityId)) && (countyId == null || p[3].equals(countyId)) && (roadId == null || p[4].equals(roadId))) list.add(p);
		return list;
	}

	private double[] offset(String space) {
		for (String[] o : rows("offset")) if (o[1].equals(space)) return lonLat(o, 2);
		return new double[2];
	}

	private double[] toWeb(String[] place) {
		double[] p = lonLat(place, 7), off = offset("web");
		return new double[] { p[0] - off[0], p[1] - off[1] };
	}

	private static double[] lonLat(String[] r, int i) { return new double[] { Double.parseDouble(r[i]), Double.parseDouble(r[i + 1]) }; }

	private static double[] point(String s) {
		if (s == null) return null;
		String[] f = s.trim().split(",");
		try { return f.length == 2 ? new double[] { Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()) } : null; } catch (NumberFormatException e) { return null; }
	}

	private static List<double[]> way(double[] a, double[] turn, double[] z) {
		List<double[]> pts = new ArrayList<double[]>();
		pts.add(a);
		for (double[][] leg : new double[][][] { { a, turn }, { turn, z } })
			for (int i = 1; i <= 4; i++) pts.add(new double[] { leg[0][0] + (leg[1][0] - leg[0][0]) * i / 4, leg[0][1] + (leg[1][1] - leg[0][1]) * i / 4 });
		return pts;
	}

	private static double km(double[] a, double[] b) {
		double dx = (b[0] - a[0]) * 111.32 * Math.cos(Math.toRadians((a[1] + b[1]) / 2)), dy = (b[1] - a[1]) * 110.57;
		return Math.sqrt(dx * dx + dy * dy);
	}

	private static double length(List<double[]> pts) {
		double d = 0;
		for (int i = 1; i < pts.size(); i++) d += km(pts.get(i - 1), pts.get(i));
		return d;
	}

	private static String dir(double[] a, double[] b) {
		return Math.abs(b[0] - a[0]) > Math.abs(b[1] - a[1]) ? (b[0] > a[0] ? "东" : "西") : (b[1] > a[1] ? "北" : "南");
	}

	/** The largest zoom level (3..18) at which the points fit a map of width x height pixels. */
	private static int zoom(List<double[]> pts, int w, int h) {
		double minX = 180, maxX = -180, minY = 90, maxY = -90;
		for (double[] p : pts) { minX = Math.min(minX, p[0]); maxX = Math.max(maxX, p[0]); minY = Math.min(minY, p[1]); maxY = Math.max(maxY, p[1]); }
		double z = Math.min(Math.log(Math.max(w, 256) * 360.0 / 256 / Math.max(maxX - minX, 1e-4)), Math.log(Math.max(h, 256) * 180.0 / 256 / Math.max(maxY - minY, 1e-4))) / Math.log(2);
		return Math.max(3, Math.min(18, (int) Math.floor(z)));
	}

	private static int parseInt(String s) { try { return Integer.parseInt(s); } catch (Exception e) { return 0; } }

	private static String fmt(double[] p) { return String.format(Locale.US, "%.6f,%.6f", p[0], p[1]); }

	private static String fmtAll(List<double[]> pts) {
		StringBuilder b = new StringBuilder();
		for (double[] p : pts) b.append(b.length() > 0 ? ";" : "").append(fmt(p));
		return b.toString();
	}

	/** Dotted numbers compared part by part; text that is no number counts as 0. */
	private static int compareVersions(String x, String y) {
		String[] a = String.valueOf(x).split("\\."), b = String.valueOf(y).split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int d = Integer.compare(i < a.length ? parseInt(a[i]) : 0, i < b.length ? parseInt(b[i]) : 0);
			if (d != 0) return d;
		}
		return 0;
	}

	private static void el(StringBuilder b, String tag, Object value) {
		b.append('<').append(tag).append('>').append(esc(String.valueOf(value))).append("</").append(tag).append('>');
	}

	private static String indent(String xml) { return xml.replaceAll(">(?=<[^/])", ">\n\t").replaceAll("(</[^>]+>)(?=</)", "$1\n"); }

	private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

	/** Query or form text to parameters; %-escapes and raw bytes are both read as UTF-8. */
	private static Map<String, String> params(String raw) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw == null) return m;
		raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i <= 0) continue;
			try { m.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8")); }
			catch (IllegalArgumentException | IOException e) { m.put(pair.substring(0, i), pair.substring(i + 1)); }
		}
		return m;
	}

	private static String join(Map<String, String> q) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : q.entrySet()) b.append(b.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		return b.toString();
	}

	/** The SOAP-like wrapper SAXService cuts: gzip, then Base64, inside ns:return, after the start of the document. */
	private static String envelope(String name, String xml) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (GZIPOutputStream g = new GZIPOutputStream(bo)) { g.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8)); }
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ns:" + name + "Response xmlns:ns=\"http://service.traffic.standin\"><ns:return>"
				+ Base64.getEncoder().encodeToString(bo.toByteArray()) + "</ns:return></ns:" + name + "Response>";
	}

	private static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			byte[] row = new byte[1 + w * 3];
			for (int y = 0; y < h; y++) {
				int shade = (y * 64 / h) - 32; // a top-to-bottom gradient around the colour
				for (int x = 0; x < w; x++)
					for (int c = 0; c < 3; c++) row[1 + x * 3 + c] = (byte) Math.max(0, Math.min(255, ((rgb >> (16 - 8 * c)) & 0xff) + shade));
				z.write(row);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream i = new DataOutputStream(ihdr);
		i.writeInt(w); i.writeInt(h); i.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(d, "IHDR", ihdr.toByteArray());
		chunk(d, "IDAT", raw.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(body);
		d.writeInt(body.length);
		d.write(type.getBytes(StandardCharsets.US_ASCII));
		d.write(body);
		d.writeInt((int) crc.getValue());
	}

	private static void sendXml(OutputStream out, String xml) throws IOException {
		send(out, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(OutputStream o, int code, String type, byte[] body) throws IOException {
		// One request a connection: every reply announces Connection: close, where HTTP/1.1 keeps
		// connections open by default. Every code but 200 gets the reason phrase "Error".
		o.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		o.write(body);
		o.flush();
	}
}
