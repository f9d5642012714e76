// Part of the backend replacement (see BackendServer): salon lists and pages, comments, collected salons (Salon/, Person/collect_sl).
package backend;

import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

class SalonApi {
	// null = not a path of this area
	static JSONObject dispatch(BackendServer s, String path, Map<String, String> p) throws Exception {
		if ("Salon/getLists".equals(path)) return getLists(s, p);
		if ("Salon/getArea".equals(path)) return getArea(s);
		if ("Salon/getSorttype".equals(path)) return BackendServer.ok().put("sort", s.db.getJSONArray("salon_sorts"));
		if ("Salon/salonIndexNew".equals(path)) return salonIndexNew(s, p);
		if ("Salon/allItemtype".equals(path)) return allItemtype(s);
		if ("Salon/salonDetail".equals(path)) return salonDetail(s, p);
		if ("Salon/commentlist".equals(path)) return commentlist(s, p);
		if ("Salon/workList".equals(path)) return workList(s, p);
		if ("Salon/subList".equals(path)) return subList(s, p);
		if ("Person/collect_sl".equals(path)) return collectSl(s, p);
		return null;
	}

	// ---- lists ----

	private static JSONObject getArea(BackendServer s) throws Exception {
		JSONArray data = new JSONArray().put(new JSONObject().put("tid", "0").put("tname", "全部区域"));
		for (String key : new String[] { "regions", "salon_regions_more" }) {
			JSONArray regions = s.db.getJSONArray(key);
			for (int i = 0; i < regions.length(); i++) data.put(s.copy(regions.getJSONObject(i), "tid", "tname"));
		}
		return BackendServer.ok().put("data", data);
	}

	// tid: region (none = all); sortid 1 distance (when located), 2 lowest price, 3 most sales; 20 a page
	private static JSONObject getLists(final BackendServer s, Map<String, String> p) throws Exception {
		String tid = BackendServer.str(p, "tid", "");
		final String sortid = BackendServer.str(p, "sortid", "0");
		final double lat = BackendServer.dbl(p, "addrlati"), lng = BackendServer.dbl(p, "addrlong");
		final boolean located = lat != 0 && lng != 0;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray salons = s.db.getJSONArray("salons");
		for (int i = 0; i < salons.length(); i++) {
			JSONObject salon = salons.getJSONObject(i);
			if ("".equals(tid) || tid.equals(salon.optString("tid"))) rows.add(row(s, salon, lat, lng));
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				if ("1".equals(sortid) && located) return Double.compare(a.optDouble("km"), b.optDouble("km"));
				if ("2".equals(sortid)) return a.optInt("price") - b.optInt("price");
				if ("3".equals(sortid)) return b.optInt("salenum") - a.optInt("salenum");
				return 0;
			}
		});
		return BackendServer.ok().put("salons", page(rows, BackendServer.num(p, "page", 1), BackendServer.PAGE_SIZE));
	}

	// the other salons of the same chain (same name before "(")
	private static JSONObject subList(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject salon = s.salon(BackendServer.str(p, "salonid", ""));
		JSONArray data = new JSONArray();
		if (salon != null) {
			for (JSONObject other : chain(s, salon)) {
				if (other != salon) data.put(row(s, other, BackendServer.dbl(p, "addrlati"), BackendServer.dbl(p, "addrlong")));
			}
		}
		return BackendServer.ok().put("data", data);
	}

	private static JSONObject row(BackendServer s, JSONObject salon, double lat, double lng) throws Exception {
		int n = salon.getInt("salonid") - 1;
		JSONObject row = s.copy(salon, "salonid", "salonname", "logo", "addr", "stars", "tid");
		boolean located = lat != 0 && lng != 0;
		double km = BackendServer.distKm(lat, lng, salon);
		row.put("dist", located ? String.format(Locale.US, "%.1fkm", km) : "").put("km", km);
		row.put("price", s.db.getJSONArray("salon_price").getInt(n)).put("salenum", s.db.getJSONArray("salon_sales").getInt(n));
		return discount(s, salon, row);
	}

	static List<JSONObject> chain(BackendServer s, JSONObject salon) throws Exception {
		String brand = salon.getString("salonname").split("\\(")[0];
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray salons = s.db.getJSONArray("salons");
		for (int i = 0; i < salons.length(); i++) {
			if (salons.getJSONObject(i).getString("salonname").startsWith(brand + "(")) rows.add(salons.getJSONObject(i));
		}
		return rows;
	}

	private static JSONArray page(List<JSONObject> rows, int page, int size) {
		JSONArray data = new JSONArray();
		for (int i = (Math.max(1, page) - 1) * size; i < Math.min(rows.size(), Math.max(1, page) * size); i++) data.put(rows.get(i));
		return data;
	}

	// ---- a salon's pages ----

	private static JSONObject salonIndexNew(BackendServer s, Map<String, String> p) throws Exception {
		String salonid = BackendServer.str(p, "salonid", "");
		JSONObject salon = s.salon(salonid);
		if (salon == null) return BackendServer.fail("1", "店铺不存在");
		JSONObject info = discount(s, salon, s.copy(salon, "salonid", "salonname", "logo", "stars"));
		info.put("safe_url", s.baseUrl + s.db.getJSONObject("salon_page").getString("safe_url"));
		String typeid = BackendServer.str(p, "typeid", "");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject item : s.items(salonid)) {
			if ("".equals(typeid) || typeid.equals(item.optString("typeid"))) {
				rows.add(s.copy(item, "itemid", "itemname", "typeid", "price", "price_dis", "salenum"));
			}
		}
		return BackendServer.ok().put("salon", info).put("is_collect", collected(s, p).contains(salonid) ? 1 : 0)
				.put("item", page(rows, BackendServer.num(p, "page", 1), BackendServer.PAGE_SIZE));
	}

	private static JSONObject allItemtype(BackendServer s) throws Exception {
		JSONArray data = new JSONArray().put(new JSONObject().put("typeid", "").put("typename", "全部项目"));
		JSONArray types = s.db.getJSONArray("itemtypes");
		for (int i = 0; i < types.length(); i++) data.put(types.getJSONObject(i));
		return BackendServer.ok().put("data", data);
	}

	private static JSONObject salonDetail(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject salon = s.salon(BackendServer.str(p, "salonid", ""));
		if (salon == null) return BackendServer.fail("1", "店铺不存在");
		JSONObject page = s.db.getJSONObject("salon_page");
		List<JSONObject> chain = chain(s, salon);
		JSONObject info = s.copy(salon, "salonid", "salonname", "logo", "addr", "stars", "addrlati", "addrlong");
		info.put("tel", String.format(Locale.US, page.getString("tel"), salon.getInt("salonid")));
		info.put("ischain", chain.get(0) == salon ? 1 : 0).put("buyremark", page.getString("buyremark"));
		JSONArray photos = photos(s, salon), shown = new JSONArray();
		for (int i = 0; i < Math.min(photos.length(), page.getInt("photos_shown")); i++) shown.put(photos.get(i));
		JSONArray brands = new JSONArray();
		for (int i = 0; i < page.getJSONArray("brands").length(); i++) {
			String img = page.getJSONArray("brands").getString(i);
			brands.put(new JSONObject().put("img", img(s, img, img)));
		}
		return BackendServer.ok().put("salon", info).put("merchant_c", photos.length()).put("merchant_arr", shown)
				.put("sub_c", chain.size() - 1).put("brand_arr", brands);
	}

	private static JSONObject workList(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject salon = s.salon(BackendServer.str(p, "salonid", ""));
		if (salon == null) return BackendServer.fail("1", "店铺不存在");
		return BackendServer.ok().put("data", photos(s, salon));
	}

	private static JSONArray photos(BackendServer s, JSONObject salon) throws Exception {
		JSONArray data = new JSONArray();
		for (int k = 1; k <= s.db.getJSONObject("salon_page").getInt("photos"); k++) {
			String name = "img/salon_" + salon.getString("salonid") + "_photo_" + k;
			data.put(new JSONObject().put("img", img(s, name + ".png", name + "_s.png")));
		}
		return data;
	}

	private static JSONObject img(BackendServer s, String img, String thumb) throws Exception {
		return new JSONObject().put("img", s.baseUrl + img).put("thumbimg", s.baseUrl + thumb).put("width", 640)
				.put("height", 480).put("thumbwidth", 160).put("thumbheight", 120);
	}

	private static JSONObject discount(BackendServer s, JSONObject salon, JSONObject row) throws Exception {
		JSONArray d = s.db.getJSONObject("salon_discounts").optJSONArray(salon.getString("salonid"));
		return row.put("discount", d == null ? 0 : d.getDouble(0)).put("discount_desc", d == null ? "" : d.getString(1));
	}

	// ---- comments: comment j of salon n uses template (n + j) % T and item j % items + 1 ----

	private static JSONObject commentlist(BackendServer s, Map<String, String> p) throws Exception {
		String itemid = BackendServer.str(p, "itemid", "");
		JSONObject item = s.item(itemid);
		String salonid = item != null ? item.getString("salonid") : BackendServer.str(p, "salonid", "");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (s.salon(salonid) != null) {
			int n = Integer.parseInt(salonid), items = s.db.getJSONArray("items").length();
			JSONArray templates = s.db.getJSONArray("comment_templates");
			for (int j = 0; j < s.db.getInt("comments_per_salon"); j++) {
				JSONObject t = templates.getJSONObject((n + j) % templates.length());
				JSONObject on = s.item(String.valueOf(n * 100 + j % items + 1));
				if (item != null && !itemid.equals(on.getString("itemid"))) continue;
				JSONArray imgs = new JSONArray();
				for (int k = 1; k <= t.getInt("imgs"); k++) {
					String name = "img/comment_" + n + "_" + j + "_" + k;
					imgs.put(img(s, name + ".png", name + "_s.png"));
				}
				JSONObject user = s.copy(t, "nickname", "growth", "img");
				rows.add(s.copy(t, "stars", "content", "reply").put("user", user).put("itemname", on.getString("itemname"))
						.put("add_time", String.format(Locale.US, "2014-12-%02d", 31 - j % 31)).put("imgsrc", imgs));
			}
		}
		int size = BackendServer.num(p, "pagesize", BackendServer.PAGE_SIZE);
		return BackendServer.ok().put("count", rows.size()).put("data", page(rows, BackendServer.num(p, "page", 1), size));
	}

	// ---- collected salons, per user: db.collected_salons[user_id] = [salonid...] ----

	private static List<Object> collected(BackendServer s, Map<String, String> p) throws Exception {
		JSONArray ids = s.db.getJSONObject("collected_salons").optJSONArray(BackendServer.str(p, "user_id", ""));
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; ids != null && i < ids.length(); i++) list.add(ids.get(i));
		return list;
	}

	private static JSONObject collectSl(BackendServer s, Map<String, String> p) throws Exception {
		if (s.user(p) == null) return BackendServer.fail("-1", "请先登录");
		String salonid = BackendServer.str(p, "salonid", "");
		if (s.salon(salonid) == null) return BackendServer.fail("1", "店铺不存在");
		List<Object> ids = collected(s, p);
		ids.remove(salonid);
		if ("add".equals(BackendServer.str(p, "type", ""))) ids.add(0, salonid);
		s.db.getJSONObject("collected_salons").put(BackendServer.str(p, "user_id", ""), new JSONArray(ids));
		return BackendServer.ok();
	}
}
