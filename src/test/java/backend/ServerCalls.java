package backend;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/** A test's own calls to the backend replacement, as another client or a salon would make them. */
public class ServerCalls {
	public static JSONObject call(BackendServer s, String path, String... kv) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		JSONObject r = ItemOrderApi.dispatch(s, path, p);
		return r != null ? r : TicketApi.dispatch(s, path, p);
	}

	/** an order of the user; paid with the pay password when given */
	public static String order(BackendServer s, String user, String itemid, int num, String payPassword) throws Exception {
		String orderid = call(s, "Order/submit_order", "user_id", user, "itemid", itemid, "salon_norms_id", "", "num", "" + num).getString("orderid");
		if (payPassword != null) {
			String sn = call(s, "Order/confirm_order", "user_id", user, "orderid", orderid).getString("ordersn");
			call(s, "Order/confirm_pay", "user_id", user, "ordersn", sn, "password", payPassword);
		}
		return orderid;
	}

	/** the server's in-memory data, to give it a case its seed lacks */
	public static JSONObject db(BackendServer s) {
		return s.db;
	}

	/** the account of the id (a test may change it) */
	public static JSONObject user(BackendServer s, String id) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("user_id", id);
		return s.user(p);
	}
}
