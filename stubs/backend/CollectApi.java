// Part of the backend replacement (see BackendServer): the user's collected salons and items
// (Person/collect_sl_list, Salonitem/collect_list) and coupon codes (Event/getcoupon, Event/usecoupon).
// State: "collected_salons" (SalonApi), "collected_items" (ItemOrderApi), "coupons" (codes and share text).
package backend;

import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

class CollectApi {
	// null = not a path of this area
	static JSONObject dispatch(BackendServer s, String path, Map<String, String> p) throws Exception {
		if ("Person/collect_sl_list".equals(path)) return salons(s, p);
		if ("Salonitem/collect_list".equals(path)) return items(s, p);
		if ("Event/getcoupon".equals(path)) return getcoupon(s, p);
		if ("Event/usecoupon".equals(path)) return usecoupon(s, p);
		return null;
	}

	// ---- collections, newest first, 20 a page; an empty first page is refused (the pages show their placeholder) ----

	private static JSONObject salons(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject user = s.user(p);
		if (user == null) return BackendServer.fail("1", "请先登录");
		double lat = BackendServer.dbl(p, "addrlati"), lng = BackendServer.dbl(p, "addrlong");
		JSONArray ids = s.db.getJSONObject("collected_salons").optJSONArray(user.getString("user_id"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject salon = s.salon(ids.getString(i));
			if (salon == null) continue;
			JSONObject row = s.copy(salon, "salonid", "salonname", "logo", "addr", "stars");
			row.put("dist", lat != 0 && lng != 0 ? String.format(Locale.US, "%.1fkm", BackendServer.distKm(lat, lng, salon)) : "");
			rows.add(row);
		}
		return page(rows, p, "salons");
	}

	private static JSONObject items(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject user = s.user(p);
		if (user == null) return BackendServer.fail("1", "请先登录");
		JSONArray collected = s.db.getJSONArray("collected_items");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = collected.length() - 1; i >= 0; i--) {
			JSONObject c = collected.getJSONObject(i);
			JSONObject item = user.getString("user_id").equals(c.getString("user_id")) ? s.item(c.getString("itemid")) : null;
			if (item != null) rows.add(s.copy(item, "itemid", "itemname", "price", "price_dis", "salenum"));
		}
		return page(rows, p, "data");
	}

	private static JSONObject page(List<JSONObject> rows, Map<String, String> p, String key) throws Exception {
		if (rows.isEmpty()) return BackendServer.fail("1", "暂无收藏");
		int page = Math.max(1, BackendServer.num(p, "page", 1));
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * BackendServer.PAGE_SIZE; i < Math.min(rows.size(), page * BackendServer.PAGE_SIZE); i++) {
			data.put(rows.get(i));
		}
		return BackendServer.ok().put(key, data);
	}

	// ---- coupon codes: coupons.codes[] = {codeno, user_id (owner, "" for none), money, used_by:[user_id...]} ----

	private static JSONObject code(BackendServer s, String codeno) throws Exception {
		JSONArray codes = s.db.getJSONObject("coupons").getJSONArray("codes");
		for (int i = 0; i < codes.length(); i++) {
			if (codes.getJSONObject(i).getString("codeno").equalsIgnoreCase(codeno)) return codes.getJSONObject(i);
		}
		return null;
	}

	private static JSONObject getcoupon(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject user = s.user(p);
		if (user == null) return BackendServer.fail("1", "请先登录");
		JSONObject share = s.db.getJSONObject("coupons").getJSONObject("share");
		JSONArray codes = s.db.getJSONObject("coupons").getJSONArray("codes");
		String uid = user.getString("user_id");
		JSONObject c = null;
		for (int i = 0; i < codes.length(); i++) {
			if (codes.getJSONObject(i).getString("user_id").equals(uid)) c = codes.getJSONObject(i);
		}
		// a user without a code gets one of their own the first time it is asked for
		if (c == null) {
			c = new JSONObject().put("codeno", "CM" + (8800 + Integer.parseInt(uid))).put("user_id", uid).put("money", 10)
					.put("used_by", new JSONArray());
			codes.put(c);
		}
		String codeno = c.getString("codeno"), money = String.valueOf(c.getInt("money"));
		return BackendServer.ok().put("codeno", codeno).put("msg", String.format(share.getString("msg"), money))
				.put("sharetitle", String.format(share.getString("title"), money))
				.put("sharecontent", String.format(share.getString("content"), codeno, money))
				.put("shareurl", s.baseUrl + share.getString("url") + "?codeno=" + codeno);
	}

	// a code that exists, is not the user's own and the user has not used: its money goes to the balance
	private static JSONObject usecoupon(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject user = s.user(p);
		if (user == null) return BackendServer.fail("1", "请先登录");
		String uid = user.getString("user_id");
		JSONObject c = code(s, BackendServer.str(p, "codeno", ""));
		if (c == null) return BackendServer.fail("1", "优惠码不存在");
		if (c.getString("user_id").equals(uid)) return BackendServer.fail("1", "不能使用自己的优惠码");
		JSONArray used = c.getJSONArray("used_by");
		for (int i = 0; i < used.length(); i++) {
			if (used.getString(i).equals(uid)) return BackendServer.fail("1", "该优惠码已使用过");
		}
		used.put(uid);
		double money = c.getDouble("money");
		user.put("money", user.optDouble("money", 0) + money);
		return BackendServer.ok().put("money", money).put("msg", "激活成功，" + c.getInt("money") + "元已存入您的钱包");
	}
}
