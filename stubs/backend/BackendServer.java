// Stand-in for the app's backend server, which can't be had.
// 内存状态由 /backend/data.json 初始化，按请求参数（分页、筛选）作答。
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {
	static final int PAGE_SIZE = 20;
	// fields stored relative, answered as absolute URLs
	private static final String URL_FIELDS = ",img,logo,thumb,url,share_url,";

	private final HttpServer server;
	final String baseUrl;
	final JSONObject db; // in-memory state

	private BackendServer(HttpServer server, JSONObject db) {
		this.server = server;
		this.db = db;
		this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public static BackendServer start() throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json");
		if (in == null) throw new IOException("resource /backend/data.json not found");
		JSONObject db;
		try {
			db = new JSONObject(new String(readAll(in), "UTF-8"));
		} catch (Exception e) {
			throw new IOException("bad data.json: " + e.getMessage());
		} finally {
			in.close();
		}
		HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final BackendServer bs = new BackendServer(hs, db);
		hs.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				bs.handle(ex);
			}
		});
		hs.start();
		return bs;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
	}

	// ---- HTTP plumbing ----

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			if (path.startsWith("img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path.substring(4, path.length() - 4), 64, 48));
				return;
			}
			if (path.startsWith("page/")) {
				String name = path.substring(5);
				String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
						+ "</title></head><body><h1>" + name + "</h1></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
				return;
			}
			byte[] zip = DiscoverApi.zip(this, path);
			if (zip != null) {
				send(ex, 200, "application/zip", zip);
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"), p);
			JSONObject reply = dispatch(path, p);
			if (reply == null) {
				sendJson(ex, 404, fail("404", "unknown path: " + path));
			} else {
				sendJson(ex, 200, reply);
			}
		} catch (Exception e) {
			try {
				sendJson(ex, 500, fail("500", String.valueOf(e)));
			} catch (Exception ignored) {
				ex.close();
			}
		}
	}

	// "Controller/name" -> one method per endpoint; null = unknown path
	private JSONObject dispatch(String path, Map<String, String> p) throws Exception {
		if ("Event/getarea".equals(path)) return eventGetarea(p);
		if ("Event/index".equals(path)) return eventIndex(p);
		// the other paths, one class an area
		JSONObject r = AccountApi.dispatch(this, path, p);
		if (r == null) r = SalonApi.dispatch(this, path, p);
		if (r == null) r = ItemOrderApi.dispatch(this, path, p);
		if (r == null) r = DiscoverApi.dispatch(this, path, p);
		if (r == null) r = CollectApi.dispatch(this, path, p);
		if (r == null) r = TicketApi.dispatch(this, path, p);
		return r;
	}

	// ---- endpoints ----

	private JSONObject eventGetarea(Map<String, String> p) throws Exception {
		JSONArray data = new JSONArray();
		data.put(new JSONObject().put("tid", "0").put("tname", "全部区域"));
		JSONArray regions = db.getJSONArray("regions");
		for (int i = 0; i < regions.length(); i++) {
			data.put(copy(regions.getJSONObject(i), "tid", "tname"));
		}
		return ok().put("data", data);
	}

	private JSONObject eventIndex(Map<String, String> p) throws Exception {
		String tid = str(p, "tid", "0");
		final double lat = dbl(p, "addrlati"), lng = dbl(p, "addrlong");
		boolean located = lat != 0 && lng != 0;
		int page = Math.max(1, num(p, "page", 1));
		boolean all = "0".equals(tid) || "".equals(tid);
		// salons of the region, data-file order
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray salons = db.getJSONArray("salons");
		for (int i = 0; i < salons.length(); i++) {
			JSONObject s = salons.getJSONObject(i);
			if (all || tid.equals(s.optString("tid"))) rows.add(s);
		}
		if (located) {
			Collections.sort(rows, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(distKm(lat, lng, a), distKm(lat, lng, b));
				}
			});
		}
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
			JSONObject s = rows.get(i);
			JSONObject row = copy(s, "salonid", "salonname", "logo", "addr", "stars", "tid");
			row.put("dist", located ? String.format(Locale.US, "%.1fkm", distKm(lat, lng, s)) : "");
			data.put(row);
		}
		JSONObject reply = ok().put("data", data);
		if (page == 1) {
			reply.put("eventbanner", copyAll(db.getJSONArray("banners"),
					"url", "eventbannerid", "name", "share_url", "sharecontent", "img", "etype"));
			reply.put("eventspecial", copyAll(db.getJSONArray("specials"),
					"url", "eventspecialid", "name", "etype", "thumb", "share_url", "img", "sharecontent"));
		}
		return reply;
	}

	// ---- helpers ----

	/** the account of the request's user_id, null when signed out or unknown */
	JSONObject user(Map<String, String> p) throws Exception {
		JSONArray users = db.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("user_id").equals(str(p, "user_id", ""))) return users.getJSONObject(i);
		}
		return null;
	}

	/** the salon of the id, null if none */
	JSONObject salon(String salonid) throws Exception {
		JSONArray salons = db.getJSONArray("salons");
		for (int i = 0; i < salons.length(); i++) {
			if (salons.getJSONObject(i).getString("salonid").equals(salonid)) return salons.getJSONObject(i);
		}
		return null;
	}

	/**
	 * Every salon offers the items of data.json's "items" list: item k (1-based) of salon s has
	 * the id s * 100 + k. Returns the item with its itemid and salonid, null if none.
	 */
	JSONObject item(String itemid) throws Exception {
		int id;
		try { id = Integer.parseInt(itemid); } catch (NumberFormatException e) { return null; }
		JSONArray items = db.getJSONArray("items");
		int k = id % 100;
		if (k < 1 || k > items.length() || salon(String.valueOf(id / 100)) == null) return null;
		return new JSONObject(items.getJSONObject(k - 1).toString()).put("itemid", String.valueOf(id))
				.put("salonid", String.valueOf(id / 100));
	}

	/** the items of a salon, in data-file order */
	List<JSONObject> items(String salonid) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int k = 1; k <= db.getJSONArray("items").length(); k++) {
			JSONObject item = item(salonid + (k < 10 ? "0" : "") + k);
			if (item != null) rows.add(item);
		}
		return rows;
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("result", 1);
	}

	static JSONObject fail(String code, String msg) throws Exception {
		return new JSONObject().put("result", 0).put("code", code).put("msg", msg);
	}

	// copy the given keys; relative URL / image fields become absolute
	JSONObject copy(JSONObject src, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			Object v = src.opt(k);
			if (v == null) continue;
			boolean rel = URL_FIELDS.contains("," + k + ",") && !"".equals(v);
			if (rel && !v.toString().startsWith("http")) v = baseUrl + v;
			o.put(k, v);
		}
		return o;
	}

	JSONArray copyAll(JSONArray src, String... keys) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = 0; i < src.length(); i++) a.put(copy(src.getJSONObject(i), keys));
		return a;
	}

	// haversine distance in km
	static double distKm(double lat, double lng, JSONObject s) {
		double la2 = s.optDouble("addrlati", 0), lo2 = s.optDouble("addrlong", 0);
		double dLat = Math.toRadians(la2 - lat), dLng = Math.toRadians(lo2 - lng);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(la2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	static String str(Map<String, String> p, String k, String def) {
		String v = p.get(k);
		return v == null ? def : v.trim();
	}

	static double dbl(Map<String, String> p, String k) {
		try { return Double.parseDouble(str(p, k, "0")); } catch (NumberFormatException e) { return 0; }
	}

	static int num(Map<String, String> p, String k, int def) {
		try { return Integer.parseInt(str(p, k, "" + def)); } catch (NumberFormatException e) { return def; }
	}

	// form / query string; names starting with "_@" are ignored
	private static void parseForm(String s, Map<String, String> p) throws IOException {
		if (s == null || s.length() == 0) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (k.length() > 0 && !k.startsWith("_@")) p.put(k, v);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	private static void sendJson(HttpExchange ex, int status, JSONObject o) throws IOException {
		send(ex, status, "application/json; charset=utf-8", o.toString().getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	// solid-colour RGB PNG, colour from the name's hash
	static byte[] png(String name, int w, int h) throws IOException {
		int c = name.hashCode() | 0x404040; // keep it not too dark
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0; // filter: none
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (c >> 16);
				raw[i++] = (byte) (c >> 8);
				raw[i++] = (byte) c;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) z.write(buf, 0, d.deflate(buf));
		d.end();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bo);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		// 8 bit, RGB, deflate, no filter, no interlace
		byte[] ihdr = ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array();
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return bo.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
