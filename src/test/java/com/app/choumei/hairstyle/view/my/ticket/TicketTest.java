/*
 * Covers My tickets for user 3, signed in by writing preferences, using tickets that
 * ServerCalls.order creates and that ticketRefundDo refunds. One test checks that, on both the
 * unused and refund tabs, a page load failed while offline is fetched again. The other opens an
 * unused ticket's item, then applies for a refund and follows the app to the refund page and back
 * to the updated counts.
 */
package com.app.choumei.hairstyle.view.my.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.ServerCalls;
import cn.com.anaf.manage.PageManage;
import com.app.choumei.hairstyle.AppHost;
import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.salon.ItemDetailActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My tickets: the unused and refund tabs, a ticket's item, applying for a refund. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {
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

	@Test
	public void aFailedLoadOfTicketsIsAskedForAgainOnBothTabs() throws Exception {
		// A balance of 2000 lets the single order for 42 tickets of item 101 be paid.
		ServerCalls.user(host.server, "3").put("money", 2000);
		ServerCalls.order(host.server, "3", "101", 42, "654321");
		// Each pass refunds whatever unused ticket is listed first. After 21 passes, 21 tickets
		// are unused and 21 refunded, so both tabs need a second page.
		for (int i = 0; i < 21; i++) {
			String ticket = ServerCalls.call(host.server, "Fundflow/ticketFlow", "user_id", "3", "status", "notuse", "page", "1")
					.getJSONArray("data").getJSONObject(0).getString("order_ticket_id");
			ServerCalls.call(host.server, "Fundflow/ticketRefundDo", "user_id", "3", "order_ticket_id", ticket, "retype", "1", "rereason", "0");
		}
		UserPreference.saveUser(host.top(), "3", "", "", "", "", "", "", 0, 0, "", "", 0, 0);
		host.click("tv_tab_my");
		host.click("layout_choumei_ticket");
		// Both tabs go through the same offline-then-online load. The tab id is the assertion
		// message, so a failure names the tab.
		for (String tab : new String[] { "tv_no_consumption", "tv_back_consumption" }) {
			host.click(tab);
			host.network(false);
			host.more("list_zone_topic");
			host.network(true);
			host.more("list_zone_topic");
			assertEquals(tab, 2 + 21, ((ListView) host.view("list_zone_topic")).getCount());
		}
	}

	@Test
	public void anUnusedTicketOpensItsItemAndARefundMovesItToTheRefundTab() throws Exception {
		// Two unused tickets for item 101 give the counts "未消费(2)" and "退款(0)" checked below.
		ServerCalls.order(host.server, "3", "101", 2, "654321");
		UserPreference.saveUser(host.top(), "3", "", "", "", "", "", "", 0, 0, "", "", 0, 0);
		host.click("tv_tab_my");
		host.click("layout_choumei_ticket");
		assertEquals("未消费(2)", text("tv_no_consumption"));
		assertEquals("退款(0)", text("tv_back_consumption"));
		assertEquals("型格造型(福田1店)·精剪", text("tv_shop_name"));
		host.item("list_zone_topic", 1);
		assertTrue(host.top() instanceof NoConsumptionDetalsActivity);
		host.click("layout_itme");
		assertTrue(host.top() instanceof ItemDetailActivity);
		host.back();
		host.click("btn_apply_refund");
		assertTrue(host.top() instanceof ApplyRefundActivity);
		// The refundable cash equals the item's price.
		assertEquals("38", text("tv_cash"));
		// no reason chosen: the toast, nothing sent
		host.click("layout_case1");
		host.click("btn_refund_commit");
		assertEquals("请选择至少一项退款原因", host.newToast());
		// Two reasons and the second refund route are chosen before the request is sent.
		host.click("layout_case4");
		host.click("layout_case2");
		host.click("layout_refund_way2");
		host.click("btn_refund_commit");
		assertEquals("申请退款成功，请耐心等待", host.newToast());
		// the page moves on a second later, from a timer thread
		long end = System.currentTimeMillis() + 10000;
		while (!(host.top() instanceof BackConsumptionDetalsActivity) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			host.settle();
		}
		// one refund page with the refunding status; below it the ticket lists, reloaded
		assertTrue(host.top() instanceof BackConsumptionDetalsActivity);
		// The page behind the refund page is the ticket list, which is what the following back
		// lands on.
		assertEquals(PageDataKey.choumeiTicket, PageManage.getBackPageKey());
		assertEquals("退款路径：退至臭美余额", text("tv_refund_status"));
		assertEquals("38元", text("tv_refund_money"));
		host.back();
		// After the refund, one ticket has moved from the unused count to the refund count.
		assertEquals("未消费(1)", text("tv_no_consumption"));
		assertEquals("退款(1)", text("tv_back_consumption"));
		host.click("tv_back_consumption");
		// the refund tab is the pager's second page
		ListView refunds = (ListView) ((ViewPager) host.view("vp_choumei_ticket")).getChildAt(1).findViewById(R.id.list_zone_topic);
		// Position 1 is the first refund row; settle lets the resulting page start.
		refunds.performItemClick(refunds.getChildAt(1), 1, 0);
		host.settle();
		assertTrue(host.top() instanceof BackConsumptionDetalsActivity);
		assertEquals(View.VISIBLE, host.view("lv_refund_process").getVisibility());
	}
}
