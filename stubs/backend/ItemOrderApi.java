// Part of the backend replacement (see BackendServer): items, ordering and paying (Salonitem/, Order/, Event/banner, Event/special).
// State: "orders", "tickets" and "collected_items" (each row with its user_id); an event's salons in "event_salons".
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

class ItemOrderApi {
	// null = not a path of this area
	static JSONObject dispatch(BackendServer s, String path, Map<String, String> p) throws Exception {
		if ("Salonitem/detail".equals(path)) return detail(s, p);
		if ("Salonitem/collect".equals(path)) return collect(s, p);
		if ("Order/submit_order_info".equals(path)) return submitOrder(s, p, false);
		if ("Order/submit_order".equals(path)) return submitOrder(s, p, true);
		if ("Order/confirm_order".equals(path)) return confirmOrder(s, p);
		if ("Order/confirm_pay".equals(path)) return confirmPay(s, p);
		if ("Order/getticket".equals(path)) return getticket(s, p);
		if ("Event/banner".equals(path)) return event(s, p, "banner");
		if ("Event/special".equals(path)) return event(s, p, "special");
		return null;
	}

	private static JSONObject detail(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject item = s.item(BackendServer.str(p, "itemid", ""));
		if (item == null) return BackendServer.fail("1", "该项目不存在或已下架");
		String itemid = item.getString("itemid");
		JSONObject salon = s.salon(item.getString("salonid"));
		JSONObject user = s.user(p);
		JSONObject i = s.copy(item, "itemid", "itemname", "salenum", "desc", "price_dis", "price");
		i.put("logo", s.baseUrl + "img/item_" + itemid + ".png");
		i.put("share_url", s.baseUrl + "page/share_item_" + itemid + ".html");
		i.put("detailurl", s.baseUrl + "page/item_" + itemid + ".html");
		i.put("imgsrc", new JSONArray());
		i.put("is_collect", user != null && collected(s, user, itemid) >= 0 ? 1 : 0);
		// price range over the formats (one price without formats)
		double min = item.getDouble("price_dis"), max = min, minOri = item.getDouble("price"), maxOri = minOri;
		JSONObject pricelist = item.optJSONObject("pricelist");
		if (pricelist != null) {
			min = Double.MAX_VALUE; max = 0; minOri = Double.MAX_VALUE; maxOri = 0;
			for (Iterator<String> it = pricelist.keys(); it.hasNext();) {
				JSONObject price = pricelist.getJSONObject(it.next());
				min = Math.min(min, price.getDouble("price_dis"));
				max = Math.max(max, price.getDouble("price_dis"));
				minOri = Math.min(minOri, price.getDouble("price"));
				maxOri = Math.max(maxOri, price.getDouble("price"));
			}
		}
		i.put("minPrice", money(min)).put("maxPrice", money(max)).put("minPriceOri", money(minOri)).put("maxPriceOri", money(maxOri));
		double lat = BackendServer.dbl(p, "addrlati"), lng = BackendServer.dbl(p, "addrlong");
		JSONObject sa = s.copy(salon, "salonid", "salonname", "addr", "addrlati", "addrlong");
		sa.put("dist", lat != 0 && lng != 0 ? String.format(Locale.US, "%.1fkm", BackendServer.distKm(lat, lng, salon)) : "");
		JSONObject page = s.db.getJSONObject("salon_page");
		sa.put("tel", String.format(Locale.US, page.getString("tel"), salon.getInt("salonid")));
		// a chain as on the salon's own page (SalonApi)
		List<JSONObject> chain = SalonApi.chain(s, salon);
		sa.put("ischain", chain.get(0) == salon ? 1 : 0).put("buyremark", page.getString("buyremark"));
		JSONObject reply = BackendServer.ok().put("item", i).put("salon", sa).put("sub_c", chain.size() - 1);
		reply.put("hasrule", pricelist != null ? 1 : 0);
		if (pricelist != null) {
			reply.put("pricecate", item.getJSONArray("pricecate")).put("pricelist", pricelist);
			if (item.has("current")) reply.put("current", item.getJSONObject("current"));
		}
		return reply;
	}

	/** index of the user's collected item in "collected_items", -1 if none */
	private static int collected(BackendServer s, JSONObject user, String itemid) throws Exception {
		JSONArray rows = s.db.getJSONArray("collected_items");
		for (int k = 0; k < rows.length(); k++) {
			JSONObject row = rows.getJSONObject(k);
			if (row.getString("user_id").equals(user.getString("user_id")) && row.getString("itemid").equals(itemid)) return k;
		}
		return -1;
	}

	private static JSONObject collect(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject user = s.user(p);
		if (user == null) return BackendServer.fail("1", "请先登录");
		JSONObject item = s.item(BackendServer.str(p, "itemid", ""));
		if (item == null) return BackendServer.fail("1", "该项目不存在或已下架");
		String itemid = item.getString("itemid"), type = BackendServer.str(p, "type", "");
		int at = collected(s, user, itemid);
		if ("add".equals(type) && at < 0) {
			s.db.getJSONArray("collected_items").put(new JSONObject().put("user_id", user.getString("user_id")).put("itemid", itemid)
					.put("add_time", now()));
		} else if ("del".equals(type) && at >= 0) {
			s.db.getJSONArray("collected_items").remove(at);
		} else if (!"add".equals(type) && !"del".equals(type)) {
			return BackendServer.fail("1", "参数错误");
		}
		return BackendServer.ok();
	}

	/** the order as it is priced from the item data; with create, a new unpaid order of the user */
	private static JSONObject submitOrder(BackendServer s, Map<String, String> p, boolean create) throws Exception {
		JSONObject user = s.user(p);
		if (create && user == null) return BackendServer.fail("1", "请先登录");
		JSONObject item = s.item(BackendServer.str(p, "itemid", ""));
		if (item == null) return BackendServer.fail("1", "该项目不存在或已下架");
		int num = BackendServer.num(p, "num", 0);
		if (num < 1) return BackendServer.fail("1", "购买数量有误");
		String norms = BackendServer.str(p, "salon_norms_id", "");
		double priceDis = item.getDouble("price_dis"), price = item.getDouble("price");
		JSONArray chosen = new JSONArray();
		JSONObject pricelist = item.optJSONObject("pricelist");
		if (pricelist != null) {
			String key = null;
			for (Iterator<String> it = pricelist.keys(); it.hasNext();) {
				String k = it.next();
				if (pricelist.getJSONObject(k).getString("salon_norms_id").equals(norms)) key = k;
			}
			if (key == null) return BackendServer.fail("1", "请选择项目规格");
			priceDis = pricelist.getJSONObject(key).getDouble("price_dis");
			price = pricelist.getJSONObject(key).getDouble("price");
			String[] ids = key.split(",");
			JSONArray cates = item.getJSONArray("pricecate");
			for (int c = 0; c < cates.length(); c++) {
				JSONArray detail = cates.getJSONObject(c).getJSONArray("detail");
				for (int d = 0; d < detail.length(); d++) {
					if (detail.getJSONObject(d).getString("salon_item_format_id").equals(ids[c])) {
						chosen.put(new JSONObject().put("formats_name", cates.getJSONObject(c).getString("formats_name"))
								.put("format_name", detail.getJSONObject(d).getString("format_name")));
					}
				}
			}
		} else if (!"".equals(norms)) {
			return BackendServer.fail("1", "该项目没有规格");
		}
		JSONObject i = new JSONObject().put("itemid", item.getString("itemid")).put("itemname", item.getString("itemname"))
				.put("price_dis", money(priceDis)).put("price", money(price)).put("num", num)
				.put("priceall", money(priceDis * num)).put("price_red", money((price - priceDis) * num)).put("pricecate", chosen);
		if (!create) {
			return BackendServer.ok().put("item", i).put("mobilephone", user == null ? "" : user.optString("mobilephone"));
		}
		JSONArray orders = s.db.getJSONArray("orders");
		String orderid = String.valueOf(orders.length() + 1);
		String ordersn = String.valueOf(8800000000L + orders.length() + 1);
		orders.put(new JSONObject(i.toString()).put("orderid", orderid).put("ordersn", ordersn).put("user_id", user.getString("user_id"))
				.put("salonid", item.getString("salonid")).put("salon_norms_id", norms).put("status", 0).put("add_time", now()));
		return BackendServer.ok().put("orderid", orderid).put("ordersn", ordersn);
	}

	/** the user's order by a field (orderid or ordersn), null if none */
	private static JSONObject order(BackendServer s, JSONObject user, String field, String value) throws Exception {
		JSONArray orders = s.db.getJSONArray("orders");
		for (int k = 0; user != null && k < orders.length(); k++) {
			JSONObject o = orders.getJSONObject(k);
			if (o.getString("user_id").equals(user.getString("user_id")) && o.getString(field).equals(value)) return o;
		}
		return null;
	}

	private static JSONObject confirmOrder(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject user = s.user(p);
		JSONObject o = order(s, user, "orderid", BackendServer.str(p, "orderid", ""));
		if (o == null) return BackendServer.fail("1", "订单不存在");
		if (o.getInt("status") != 0) return BackendServer.fail("1", "订单已支付");
		double priceall = o.getDouble("priceall"), balance = user.getDouble("money");
		JSONObject reply = BackendServer.ok().put("ordersn", o.getString("ordersn")).put("savemoney", o.getString("price_red"));
		reply.put("item", s.copy(o, "itemname", "price_dis", "num", "priceall", "pricecate"));
		reply.put("salon", new JSONObject().put("salonname", s.salon(o.getString("salonid")).getString("salonname")));
		reply.put("user", new JSONObject().put("money", money(balance)).put("issetpwd", "".equals(user.optString("costpwd")) ? 0 : 1));
		reply.put("isenough", balance >= priceall ? 1 : 0).put("paymoney", money(Math.max(0, priceall - balance)));
		return reply;
	}

	/** pays the order from the balance with the pay password; the order gets one ticket a unit */
	private static JSONObject confirmPay(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject user = s.user(p);
		JSONObject o = order(s, user, "ordersn", BackendServer.str(p, "ordersn", ""));
		if (o == null) return BackendServer.fail("1", "订单不存在");
		if (o.getInt("status") != 0) return BackendServer.fail("1", "订单已支付");
		if ("".equals(user.optString("costpwd"))) return BackendServer.fail("1", "请先设置支付密码");
		if (!user.getString("costpwd").equals(BackendServer.str(p, "password", ""))) return BackendServer.fail("1", "支付密码错误");
		double priceall = o.getDouble("priceall"), balance = user.getDouble("money");
		if (balance < priceall) return BackendServer.fail("1", "余额不足");
		user.put("money", new BigDecimal(money(balance - priceall)));
		o.put("status", 1).put("pay_time", now());
		JSONArray tickets = s.db.getJSONArray("tickets");
		JSONObject salon = s.salon(o.getString("salonid"));
		for (int k = 0; k < o.getInt("num"); k++) {
			long id = tickets.length() + 1;
			tickets.put(s.copy(o, "user_id", "orderid", "ordersn", "itemid", "salonid", "itemname", "price_dis", "pricecate")
					.put("order_ticket_id", String.valueOf(id)).put("salonname", salon.getString("salonname"))
					.put("ticketno", String.format(Locale.US, "%010d", (id * 7919L * 104729L + 1234567L) % 10000000000L))
					.put("status", "notuse").put("add_time", now()));
		}
		return BackendServer.ok();
	}

	private static JSONObject getticket(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject o = order(s, s.user(p), "ordersn", BackendServer.str(p, "ordersn", ""));
		if (o == null || o.getInt("status") != 1) return BackendServer.fail("1", "订单不存在或未支付");
		JSONArray data = new JSONArray(), tickets = s.db.getJSONArray("tickets");
		for (int k = 0; k < tickets.length(); k++) {
			if (tickets.getJSONObject(k).getString("ordersn").equals(o.getString("ordersn"))) {
				data.put(s.copy(tickets.getJSONObject(k), "order_ticket_id", "ticketno", "itemname", "salonname", "status"));
			}
		}
		// one point a yuan paid
		return BackendServer.ok().put("ordersn", o.getString("ordersn")).put("point", (int) o.getDouble("priceall")).put("data", data);
	}

	/** the salons of a banner or special event, a page at a time; page 1 also has the event's picture */
	private static JSONObject event(BackendServer s, Map<String, String> p, String kind) throws Exception {
		String id = BackendServer.str(p, "event" + kind + "id", "");
		JSONArray events = s.db.getJSONArray(kind + "s");
		JSONObject event = null;
		for (int k = 0; k < events.length(); k++) {
			if (events.getJSONObject(k).getString("event" + kind + "id").equals(id)) event = events.getJSONObject(k);
		}
		if (event == null) return BackendServer.fail("1", "活动不存在");
		JSONArray ids = s.db.getJSONObject("event_salons").getJSONObject(kind).optJSONArray(id);
		double lat = BackendServer.dbl(p, "addrlati"), lng = BackendServer.dbl(p, "addrlong");
		int page = Math.max(1, BackendServer.num(p, "page", 1));
		JSONArray data = new JSONArray();
		for (int k = (page - 1) * BackendServer.PAGE_SIZE; ids != null && k < Math.min(ids.length(), page * BackendServer.PAGE_SIZE); k++) {
			JSONObject salon = s.salon(ids.getString(k));
			JSONObject row = s.copy(salon, "salonid", "salonname", "logo", "addr", "stars", "tid");
			row.put("dist", lat != 0 && lng != 0 ? String.format(Locale.US, "%.1fkm", BackendServer.distKm(lat, lng, salon)) : "");
			data.put(row);
		}
		JSONObject reply = BackendServer.ok().put("data", data);
		if (page == 1) reply.put("event" + kind, s.copy(event, "img", "name"));
		return reply;
	}

	/** 38 for 38.0, 12.5 for 12.50 */
	static String money(double v) {
		return new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
