/*
 * Covers My orders for a user signed in by writing preferences. Orders are seeded through
 * ServerCalls.order: a null pay password leaves an order unpaid, and a given one pays it. The
 * tests walk the unpaid and paid tabs into the details pages, the pay page and the salon. They
 * also check the empty state, the end of the list, and a page load retried after a failed one.
 */
package com.app.choumei.hairstyle.view.my.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.ServerCalls;
import com.app.choumei.hairstyle.AppHost;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.salon.SalonHomeActivity;
import com.app.choumei.hairstyle.view.shoppingcart.CommonOrderOkActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My orders: the unpaid and paid tabs, their details, the pay page, the salon; the empty state and the end of the list. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		host.launch();
	}

	@After
	public void stop() {
		host.close();
	}

	private String text(String id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	/**
	 * The user is written into preferences before the My tab is opened, so the order list loads
	 * for that user.
	 */
	private void openMyOrders(String user) {
		UserPreference.saveUser(host.top(), user, "", "", "", "", "", "", 0, 0, "", "", 0, 0);
		host.click("tv_tab_my");
		host.click("layout_my_order");
	}

	@Test
	public void unpaidAndPaidOrdersOpenTheirDetailsThePayPageAndTheSalon() throws Exception {
		// User 3 gets one unpaid order for item 101 and one order for two of item 202, paid with
		// "654321".
		ServerCalls.order(host.server, "3", "101", 1, null);
		ServerCalls.order(host.server, "3", "202", 2, "654321");
		openMyOrders("3");
		assertEquals("型格造型(福田1店)", text("tv_my_order_shop"));
		assertEquals("精剪", text("tv_my_order_item"));
		// Position 1 is the first order row of the unpaid list.
		host.item("list_zone_topic", 1);
		assertTrue(host.top() instanceof NoPayDetailsAvtivity);
		assertEquals("8800000001", text("tv_order_number"));
		// The pay page is reached both from the unpaid details page and straight from the row's
		// button; each path must land on CommonOrderOkActivity.
		host.click("btn_my_order");
		assertTrue(host.top() instanceof CommonOrderOkActivity);
		host.back();
		host.back();
		host.click("btn_my_order");
		assertTrue(host.top() instanceof CommonOrderOkActivity);
		host.back();
		host.click("tv_has_pay");
		// the paid tab is the pager's second page
		ListView paid = (ListView) ((ViewPager) host.view("vp_my_order")).getChildAt(1).findViewById(R.id.list_zone_topic);
		View row = paid.getChildAt(1);
		assertEquals("洗剪吹", ((TextView) row.findViewById(R.id.tv_my_order_item)).getText().toString());
		assertEquals("116", ((TextView) row.findViewById(R.id.tv_my_order_total)).getText().toString());
		// Paid rows hide the pay button that unpaid rows show.
		assertEquals(View.GONE, row.findViewById(R.id.btn_my_order).getVisibility());
		paid.performItemClick(row, 1, 0);
		host.settle();
		assertTrue(host.top() instanceof HasPayDetailsActivity);
		// Two tickets are listed, one for each unit of the paid order.
		assertEquals(2, ((ListView) host.view("lv_order_details_choumei_ticket")).getCount());
		assertEquals("116", text("tv_item_total"));
		host.back();
		// The row kept from before the details page is still attached, so its salon area can be
		// clicked directly.
		row.findViewById(R.id.layout_shop).performClick();
		host.settle();
		assertTrue(host.top() instanceof SalonHomeActivity);
	}

	@Test
	public void aFailedLoadOfPaidOrdersIsAskedForAgain() throws Exception {
		// A balance of 1000 lets ServerCalls.order pay all 21 orders with user 3's pay password.
		ServerCalls.user(host.server, "3").put("money", 1000);
		for (int i = 0; i < 21; i++) {
			ServerCalls.order(host.server, "3", "101", 1, "654321");
		}
		openMyOrders("3");
		host.click("tv_has_pay");
		// The offline load fails, and the next online load must fetch that same page. 21 paid
		// orders are expected, written as 2 + 21.
		host.network(false);
		host.more("list_zone_topic");
		host.network(true);
		host.more("list_zone_topic");
		assertEquals(2 + 21, ((ListView) host.view("list_zone_topic")).getCount());
	}

	@Test
	public void noOrdersShowTheEmptyStateAndTheEndOfTheListStepsThePageBack() throws Exception {
		// User 1 has no orders yet, so the empty panel and its message show.
		openMyOrders("1");
		assertEquals(View.VISIBLE, host.view("layout_ticket_empty").getVisibility());
		assertEquals("暂无订单", text("tv_not_ticket"));
		host.back();
		// Twenty unpaid orders are added while the order page is closed; reopening it loads them,
		// and the count of 22 below includes them.
		for (int i = 0; i < 20; i++) {
			ServerCalls.order(host.server, "1", "101", 1, null);
		}
		host.click("layout_my_order");
		ListView list = host.view("list_zone_topic");
		host.more("list_zone_topic");
		// page 2 is "没有更多数据": no toast, page 1 again, so the list still offers more
		assertNull(host.newToast());
		assertEquals(22, list.getCount());
		assertTrue(host.screen().contains("加载更多"));
		// a load that fails is asked for again by the next one
		ServerCalls.order(host.server, "1", "101", 1, null);
		host.network(false);
		host.more("list_zone_topic");
		host.network(true);
		host.more("list_zone_topic");
		assertEquals(23, list.getCount());
	}
}
