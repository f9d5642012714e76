// Part of the backend replacement (see BackendServer): my orders, tickets and refunds, consumption
// records, pay-for-last (Person/getMyorder, Person/orderdetail, Fundflow/, Salon/commentitem,
// Order/order_pay, Order/order_pay_do, Myorder/itemcostcord).
// State: "orders" and "tickets" (filled by ItemOrderApi), "used_tickets" (tickets a salon used up,
// with their evaluation) and "pay4last_bills" (bills a salon opens for the user to pay).
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

class TicketApi {
	private static final String NO_MORE = "没有更多数据";

	// null = not a path of this area
	static JSONObject dispatch(BackendServer s, String path, Map<String, String> p) throws Exception {
		if ("Person/getMyorder".equals(path)) return myOrders(s, p);
		if ("Person/orderdetail".equals(path)) return orderDetail(s, p);
		if ("Fundflow/ticketFlow".equals(path)) return ticketFlow(s, p);
		if ("Fundflow/ticketInfo".equals(path)) return ticketInfo(s, p);
		if ("Fundflow/ticketRefund".equals(path)) return ticketRefund(s, p);
		if ("Fundflow/ticketRefundDo".equals(path)) return ticketRefundDo(s, p);
		if ("Fundflow/costrecord".equals(path)) return costRecord(s, p);
		if ("Salon/commentitem".equals(path)) return commentItem(s, p);
		if ("Order/order_pay".equals(path)) return orderPay(s, p);
		if ("Order/order_pay_do".equals(path)) return orderPayDo(s, p);
		if ("Myorder/itemcostcord".equals(path)) return itemCostRecord(s, p);
		return null;
	}

	/** the user's rows of a state list, newest first */
	private static List<JSONObject> rows(BackendServer s, String key, JSONObject user) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = s.db.getJSONArray(key);
		for (int k = 0; user != null && k < all.length(); k++) {
			if (all.getJSONObject(k).getString("user_id").equals(user.getString("user_id"))) rows.add(all.getJSONObject(k));
		}
		Collections.reverse(rows);
		return rows;
	}

	/** one page of rows; past the last row of a later page: the app's "no more data" */
	private static JSONObject page(Map<String, String> p, List<JSONObject> rows, JSONArray data) throws Exception {
		int page = Math.max(1, BackendServer.num(p, "page", 1));
		int from = (page - 1) * BackendServer.PAGE_SIZE;
		if (page > 1 && from >= rows.size()) return BackendServer.fail("1", NO_MORE);
		for (int k = from; k < Math.min(rows.size(), from + BackendServer.PAGE_SIZE); k++) data.put(rows.get(k));
		return BackendServer.ok().put("data", data);
	}

	private static JSONObject myOrders(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject user = s.user(p);
		if (user == null) return BackendServer.fail("1", "请先登录");
		int type = BackendServer.num(p, "type", 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : rows(s, "orders", user)) {
			if (o.getInt("status") == type) {
				JSONObject salon = s.salon(o.getString("salonid"));
				rows.add(s.copy(o, "orderid", "ordersn", "salonid", "itemname", "priceall", "num")
						.put("salonname", salon.getString("salonname")).put("logo", s.copy(salon, "logo").getString("logo")));
			}
		}
		return page(p, rows, new JSONArray());
	}

	private static JSONObject orderDetail(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject user = s.user(p);
		int type = BackendServer.num(p, "type", 0);
		JSONObject o = null;
		for (JSONObject row : rows(s, "orders", user)) {
			if (row.getString("orderid").equals(BackendServer.str(p, "orderid", "")) && row.getInt("status") == type) o = row;
		}
		if (o == null) return BackendServer.fail("1", "订单不存在");
		JSONObject item = s.item(o.getString("itemid"));
		JSONObject data = s.copy(o, "itemname", "price_dis", "price", "ordersn", "num", "priceall", "pricecate");
		data.put("salonname", s.salon(o.getString("salonid")).getString("salonname")).put("logo", s.baseUrl + "img/item_" + o.getString("itemid") + ".png");
		data.put("salenum", item.optInt("salenum")).put("mobilephone", user.optString("mobilephone"));
		data.put("add_time", type == 1 ? o.optString("pay_time") : o.getString("add_time"));
		data.put("hasrule", o.getJSONArray("pricecate").length() > 0 ? 1 : 0);
		if (type == 1) {
			JSONArray tickets = new JSONArray();
			List<JSONObject> all = rows(s, "tickets", user);
			Collections.reverse(all);
			for (JSONObject t : all) {
				if (t.getString("ordersn").equals(o.getString("ordersn"))) tickets.put(ticketRow(s, t));
			}
			data.put("ticket", tickets);
		}
		return BackendServer.ok().put("data", data);
	}

	/** a ticket as the lists and pages show it; a refund ticket's status is 6 refunding / 7 refunded */
	private static JSONObject ticketRow(BackendServer s, JSONObject t) throws Exception {
		JSONObject item = s.item(t.getString("itemid"));
		JSONObject row = s.copy(t, "order_ticket_id", "ticketno", "add_time", "itemid");
		row.put("itemname", item.getString("itemname")).put("salonname", s.salon(item.getString("salonid")).getString("salonname"));
		row.put("price_dis", t.has("price_dis") ? t.get("price_dis") : item.get("price_dis"));
		if ("refund".equals(t.optString("status"))) row.put("status", t.getInt("restatus"));
		return row;
	}

	/** the user's ticket of the id: bought (state "tickets") or used up ("used_tickets"), null if none */
	private static JSONObject ticket(BackendServer s, JSONObject user, String id) throws Exception {
		for (String key : new String[] { "tickets", "used_tickets" }) {
			for (JSONObject t : rows(s, key, user)) {
				if (t.getString("order_ticket_id").equals(id)) return t;
			}
		}
		return null;
	}

	private static JSONObject ticketFlow(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject user = s.user(p);
		if (user == null) return BackendServer.fail("1", "请先登录");
		String status = BackendServer.str(p, "status", "");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int nouse = 0, refund = 0;
		for (JSONObject t : rows(s, "tickets", user)) {
			if ("notuse".equals(t.optString("status"))) nouse++;
			if ("refund".equals(t.optString("status"))) refund++;
			if (status.equals(t.getString("status"))) rows.add(ticketRow(s, t));
		}
		JSONObject reply = page(p, rows, new JSONArray());
		return reply.put("count", new JSONObject().put("nouse", nouse).put("refund", refund));
	}

	private static JSONObject ticketInfo(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject t = ticket(s, s.user(p), BackendServer.str(p, "order_ticket_id", ""));
		if (t == null) return BackendServer.fail("1", "臭美券不存在");
		JSONObject data = ticketRow(s, t);
		JSONArray message = new JSONArray();
		if ("refund".equals(t.optString("status"))) {
			data.put("route", t.getInt("retype") == 2 ? "退至臭美余额" : "原路返回");
			message.put(new JSONObject().put("content", "提交退款申请").put("time", t.getString("refund_time")));
			message.put(new JSONObject().put("content", t.getInt("restatus") == 7 ? "退款成功" : "臭美审核中，请耐心等待").put("time",
					t.optString("refunded_time", t.getString("refund_time"))));
		}
		return BackendServer.ok().put("data", data.put("message", message));
	}

	/** the user's unused ticket of the request, or null */
	private static JSONObject refundable(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject t = ticket(s, s.user(p), BackendServer.str(p, "order_ticket_id", ""));
		return t != null && "notuse".equals(t.optString("status")) ? t : null;
	}

	private static JSONObject ticketRefund(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject t = refundable(s, p);
		if (t == null) return BackendServer.fail("1", "该臭美券不能退款");
		return BackendServer.ok().put("data", ticketRow(s, t).put("ordersn", t.getString("ordersn")));
	}

	private static JSONObject ticketRefundDo(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject t = refundable(s, p);
		if (t == null) return BackendServer.fail("1", "该臭美券不能退款");
		int retype = BackendServer.num(p, "retype", 0);
		if (retype != 1 && retype != 2) return BackendServer.fail("1", "请选择退款方式");
		String rereason = BackendServer.str(p, "rereason", "");
		if (!rereason.matches("[0-5](,[0-5])*")) return BackendServer.fail("1", "请选择至少一项退款原因");
		t.put("status", "refund").put("restatus", 6).put("retype", retype).put("rereason", rereason).put("refund_time", now());
		return BackendServer.ok();
	}

	/** used tickets: iscomment 2 evaluated, otherwise not evaluated */
	private static JSONObject costRecord(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject user = s.user(p);
		if (user == null) return BackendServer.fail("1", "请先登录");
		boolean evaluated = BackendServer.num(p, "iscomment", 2) == 2;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int count = 0, notcount = 0;
		for (JSONObject t : rows(s, "used_tickets", user)) {
			if (t.has("comment")) count++; else notcount++;
			if (t.has("comment") == evaluated) {
				JSONObject item = s.item(t.getString("itemid"));
				JSONObject row = ticketRow(s, t);
				row.put("salonid", item.getString("salonid")).put("use_time", t.getString("use_time")).put("ispacket", t.optInt("ispacket"));
				row.put("packeturl", t.has("packet") ? s.baseUrl + t.getString("packet") : "").put("hasrule", 0).put("pricecate", new JSONArray());
				rows.add(row);
			}
		}
		return page(p, rows, new JSONArray()).put("count", count).put("notcount", notcount);
	}

	private static JSONObject commentItem(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject t = ticket(s, s.user(p), BackendServer.str(p, "order_ticket_id", ""));
		if (t == null || !t.has("comment")) return BackendServer.fail("1", "暂无评价");
		JSONObject c = t.getJSONObject("comment");
		JSONObject data = ticketRow(s, t);
		data.put("add_time", c.getString("add_time")).put("stars", c.getString("stars")).put("content", c.getString("content"))
				.put("reply", c.getString("reply"));
		JSONArray imgsrc = new JSONArray();
		for (int k = 1; k <= c.getInt("imgs"); k++) {
			String name = "img/comment_" + t.getString("order_ticket_id") + "_" + k;
			imgsrc.put(new JSONObject().put("img", s.baseUrl + name + ".png").put("thumbimg", s.baseUrl + name + "_s.png").put("width", 640)
					.put("height", 480).put("thumbwidth", 160).put("thumbheight", 120));
		}
		return BackendServer.ok().put("data", data.put("imgsrc", imgsrc));
	}

	/** the user's bill of the field's value (open ones with status 0), null if none */
	private static JSONObject bill(BackendServer s, JSONObject user, String field, String value) throws Exception {
		for (JSONObject b : rows(s, "pay4last_bills", user)) {
			if (value == null ? b.getInt("status") == 0 : b.getString(field).equals(value)) return b;
		}
		return null;
	}

	private static double total(BackendServer s, JSONObject bill, String price) throws Exception {
		double sum = 0;
		JSONArray items = bill.getJSONArray("items");
		for (int k = 0; k < items.length(); k++) {
			sum += s.item(items.getJSONObject(k).getString("itemid")).getDouble(price) * items.getJSONObject(k).getInt("num");
		}
		return sum;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private static JSONArray billItems(BackendServer s, JSONObject bill) throws Exception {
		JSONArray rows = new JSONArray(), items = bill.getJSONArray("items");
		for (int k = 0; k < items.length(); k++) {
			JSONObject item = s.item(items.getJSONObject(k).getString("itemid"));
			rows.put(s.copy(item, "itemid", "itemname", "price_dis").put("num", items.getJSONObject(k).getInt("num")));
		}
		return rows;
	}

	/** the user's open pay-for-last bill */
	private static JSONObject orderPay(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject user = s.user(p);
		JSONObject b = bill(s, user, null, null);
		if (b == null) return BackendServer.fail("1", "暂无待支付的账单");
		double priceall = total(s, b, "price_dis"), balance = user.getDouble("money");
		JSONObject reply = BackendServer.ok().put("orderno", b.getString("orderno")).put("orderid", b.getString("orderid"));
		reply.put("salon", new JSONObject().put("salonname", s.salon(b.getString("salonid")).getString("salonname")));
		reply.put("items", billItems(s, b)).put("priceall", (int) priceall).put("priceall_ori", (int) total(s, b, "price"));
		reply.put("userinfo", new JSONObject().put("issetpwd", "".equals(user.optString("costpwd")) ? 0 : 1)
				.put("money", ItemOrderApi.money(balance)).put("mobilephone", user.optString("mobilephone")));
		return reply.put("isenough", balance >= priceall ? 1 : 0).put("paymoney", ItemOrderApi.money(Math.max(0, priceall - balance)));
	}

	/** pays the open bill from the balance */
	private static JSONObject orderPayDo(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject user = s.user(p);
		JSONObject b = bill(s, user, "orderno", BackendServer.str(p, "orderno", ""));
		if (b == null) return BackendServer.fail("1", "账单不存在");
		if (b.getInt("status") != 0) return BackendServer.fail("1", "账单已支付");
		double priceall = total(s, b, "price_dis"), balance = user.getDouble("money");
		if (balance < priceall) return BackendServer.fail("1", "余额不足");
		user.put("money", new BigDecimal(ItemOrderApi.money(balance - priceall)));
		b.put("status", 1).put("use_time", now());
		return BackendServer.ok();
	}

	/** a paid bill: all from the balance (ftype 1) */
	private static JSONObject itemCostRecord(BackendServer s, Map<String, String> p) throws Exception {
		JSONObject b = bill(s, s.user(p), "orderid", BackendServer.str(p, "orderid", ""));
		if (b == null || b.getInt("status") != 1) return BackendServer.fail("1", "账单不存在");
		double priceall = total(s, b, "price_dis");
		JSONObject data = new JSONObject().put("salonname", s.salon(b.getString("salonid")).getString("salonname"));
		data.put("num", b.getJSONArray("items").length()).put("priceall", ItemOrderApi.money(priceall));
		data.put("costmoney", ItemOrderApi.money(priceall)).put("extramoney", 0).put("ftype", 1);
		data.put("ordersn", b.getString("orderno")).put("use_time", b.getString("use_time")).put("items", billItems(s, b));
		return BackendServer.ok().put("data", data);
	}
}
