/*
 * Checks the order rules of the backend replacement through `ItemOrderApi.dispatch`, under
 * Robolectric, on a fresh server for each test. `order` submits an order and confirms it,
 * returning the order serial that payment and ticket calls take. Prices come from the server's
 * data for the item and format, not from the request. User 3's seed has pay password 654321 and
 * enough balance for two of item 101 but not two of item 112; user 1 has no pay password.
 */
package backend;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's order rules: prices from the data, the balance payment, tickets of paid orders only. */
@RunWith(RobolectricTestRunner.class)
public class ItemOrderApiTest {
	private BackendServer s;

	@Before
	public void start() throws Exception {
		s = BackendServer.start();
	}

	@After
	public void stop() {
		s.stop();
	}

	private JSONObject call(String path, String... kv) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return ItemOrderApi.dispatch(s, path, p);
	}

	/**
	 * Returns the `ordersn` that `confirm_order` gives for the submitted `orderid`.
	 */
	private String order(String user, String itemid, String norms, String num) throws Exception {
		JSONObject o = call("Order/submit_order", "user_id", user, "itemid", itemid, "salon_norms_id", norms, "num", num);
		return call("Order/confirm_order", "user_id", user, "orderid", o.getString("orderid")).getString("ordersn");
	}

	@Test
	public void theFormatPricesTheOrderAndAnUnknownFormatIsRefused() throws Exception {
		JSONObject info = call("Order/submit_order_info", "user_id", "3", "itemid", "107", "salon_norms_id", "705", "num", "2");
		// For a quantity of 2, a total of 716 means 358 per unit for format 705.
		assertEquals("716", info.getJSONObject("item").getString("priceall"));
		// The reply's price categories carry the chosen format's name.
		assertEquals("长发", info.getJSONObject("item").getJSONArray("pricecate").getJSONObject(0).getString("format_name"));
		// Item 107 needs a format, so an empty format id is refused; for item 101 a quantity of 0
		// is refused.
		assertEquals(0, call("Order/submit_order", "user_id", "3", "itemid", "107", "salon_norms_id", "", "num", "1").getInt("result"));
		assertEquals(0, call("Order/submit_order", "user_id", "3", "itemid", "101", "salon_norms_id", "", "num", "0").getInt("result"));
	}

	@Test
	public void balancePaysOnlyWithTheRightPasswordAndEnoughMoneyThenTheOrderHasTickets() throws Exception {
		String sn = order("3", "101", "", "2");
		// An order that is not yet paid has no tickets.
		assertEquals(0, call("Order/getticket", "user_id", "3", "ordersn", sn).getInt("result"));
		assertEquals("支付密码错误", call("Order/confirm_pay", "user_id", "3", "ordersn", sn, "password", "000000").getString("msg"));
		assertEquals(1, call("Order/confirm_pay", "user_id", "3", "ordersn", sn, "password", "654321").getInt("result"));
		// One ticket per unit: a quantity of 2 gives 2 tickets.
		assertEquals(2, call("Order/getticket", "user_id", "3", "ordersn", sn).getJSONArray("data").length());
		// The balance left after paying is read straight from the server's account; the map is an
		// anonymous HashMap subclass filled in its initializer.
		assertEquals(424, s.user(new HashMap<String, String>() {{ put("user_id", "3"); }}).getInt("money"));
		// An order that is already paid cannot be paid again.
		assertEquals(0, call("Order/confirm_pay", "user_id", "3", "ordersn", sn, "password", "654321").getInt("result"));
		String big = order("3", "112", "", "2");
		assertEquals("余额不足", call("Order/confirm_pay", "user_id", "3", "ordersn", big, "password", "654321").getString("msg"));
		// With no pay password set, the payment asks for one to be set first.
		assertEquals("请先设置支付密码", call("Order/confirm_pay", "user_id", "1", "ordersn", order("1", "101", "", "1"), "password", "").getString("msg"));
	}
}
