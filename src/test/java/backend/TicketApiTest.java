/*
 * Checks ticket, refund and bill rules through `ServerCalls`, which tries `ItemOrderApi` and falls
 * back to `TicketApi` when that returns null. Each test starts from the seed on a fresh server
 * under Robolectric. `paidTicket` places and pays an order of item 101 for user 3 and returns the
 * id of the first unused ticket on page 1. Lists come 20 to a page, and a later page with nothing
 * left gives a "no more data" message instead of an empty array.
 */
package backend;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's ticket rules: paging, a refund moves an unused ticket only, reasons and ways, the pay-for-last bill. */
@RunWith(RobolectricTestRunner.class)
public class TicketApiTest {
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
		return ServerCalls.call(s, path, kv);
	}

	/** a paid order of user 3: its first ticket's id */
	private String paidTicket(int num) throws Exception {
		// User 3 starts with no unused tickets, so the first unused ticket on page 1 comes from
		// this order.
		ServerCalls.order(s, "3", "101", num, "654321");
		return call("Fundflow/ticketFlow", "user_id", "3", "status", "notuse", "page", "1").getJSONArray("data").getJSONObject(0).getString("order_ticket_id");
	}

	@Test
	public void listsPageByTwentyAndAnEmptyLaterPageIsNoMoreData() throws Exception {
		paidTicket(3);
		JSONObject page1 = call("Fundflow/ticketFlow", "user_id", "3", "status", "notuse", "page", "1");
		// Three tickets fit on page 1, and `count.nouse` agrees.
		assertEquals(3, page1.getJSONArray("data").length());
		assertEquals(3, page1.getJSONObject("count").getInt("nouse"));
		assertEquals("没有更多数据", call("Fundflow/ticketFlow", "user_id", "3", "status", "notuse", "page", "2").getString("msg"));
		// `getMyorder` type 1 lists the one paid order and type 0 none. An empty first page is an
		// empty array, but an empty page 2 is the message.
		assertEquals(1, call("Person/getMyorder", "user_id", "3", "type", "1", "page", "1").getJSONArray("data").length());
		assertEquals(0, call("Person/getMyorder", "user_id", "3", "type", "0", "page", "1").getJSONArray("data").length());
		assertEquals("没有更多数据", call("Person/getMyorder", "user_id", "3", "type", "0", "page", "2").getString("msg"));
	}

	@Test
	public void aRefundNeedsAWayAndReasonsAndMovesOnlyAnUnusedTicketOfTheUser() throws Exception {
		String id = paidTicket(1);
		// User 1 can refund neither user 3's ticket nor ticket 9001.
		assertEquals(0, call("Fundflow/ticketRefund", "user_id", "1", "order_ticket_id", id).getInt("result"));
		assertEquals(0, call("Fundflow/ticketRefund", "user_id", "1", "order_ticket_id", "9001").getInt("result"));
		String[] tid = { "user_id", "3", "order_ticket_id", id };
		// A refund needs reasons: an empty `rereason` is refused with a message, `retype` 3 is
		// refused, and `retype` 2 with three reasons succeeds.
		assertEquals("请选择至少一项退款原因", call("Fundflow/ticketRefundDo", tid[0], tid[1], tid[2], tid[3], "retype", "1", "rereason", "").getString("msg"));
		assertEquals(0, call("Fundflow/ticketRefundDo", tid[0], tid[1], tid[2], tid[3], "retype", "3", "rereason", "0").getInt("result"));
		assertEquals(1, call("Fundflow/ticketRefundDo", tid[0], tid[1], tid[2], tid[3], "retype", "2", "rereason", "0,3,1").getInt("result"));
		// A refunded ticket cannot start another refund.
		assertEquals(0, call("Fundflow/ticketRefund", tid[0], tid[1], tid[2], tid[3]).getInt("result"));
		JSONObject refunds = call("Fundflow/ticketFlow", "user_id", "3", "status", "refund", "page", "1");
		// The refunded ticket appears in the refund list with status 6, and the unused count drops
		// to 0.
		assertEquals(6, refunds.getJSONArray("data").getJSONObject(0).getInt("status"));
		assertEquals(0, refunds.getJSONObject("count").getInt("nouse"));
		JSONObject info = call("Fundflow/ticketInfo", tid[0], tid[1], tid[2], tid[3]).getJSONObject("data");
		// The ticket details report the route for `retype` 2 and two message entries.
		assertEquals("退至臭美余额", info.getString("route"));
		assertEquals(2, info.getJSONArray("message").length());
	}

	@Test
	public void theBillIsPaidOnceFromTheBalanceAndThenHasItsRecord() throws Exception {
		// Before payment, user 1 has no cost record for order 501, and user 3 has no bill to pay.
		assertEquals(0, call("Myorder/itemcostcord", "user_id", "1", "orderid", "501").getInt("result"));
		assertEquals(0, call("Order/order_pay", "user_id", "3").getInt("result"));
		// The bill is paid from the balance once; a second attempt is refused as already paid,
		// leaving user 1 with 226.
		assertEquals(1, call("Order/order_pay_do", "user_id", "1", "orderno", "9900000501").getInt("result"));
		assertEquals("账单已支付", call("Order/order_pay_do", "user_id", "1", "orderno", "9900000501").getString("msg"));
		assertEquals(226, ServerCalls.user(s, "1").getInt("money"));
		// After payment, user 1 has no bill pending.
		assertEquals(0, call("Order/order_pay", "user_id", "1").getInt("result"));
	}

	@Test
	public void aUsedTicketWithoutEvaluationHasNoCommentItem() throws Exception {
		// Ticket 9003 of user 1 gives no comment item.
		assertEquals(0, call("Salon/commentitem", "user_id", "1", "order_ticket_id", "9003").getInt("result"));
	}
}
