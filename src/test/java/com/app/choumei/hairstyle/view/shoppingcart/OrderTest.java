/*
 * Each test signs in by writing a user into UserPreference, opens an item page through PageManage,
 * sets the quantity and buys, then steps through the order page, the confirm page
 * (CommonOrderOkActivity), payment and the success page. Assertions check texts, dialogs, toasts
 * and which page is on top, and for the order pages also which page back would return to. The
 * UnionPay test instead builds the pay page on its own with Robolectric and feeds the plug-in's
 * result back by hand. Setup launches the app once per test, since no test changes the server
 * first.
 */
package com.app.choumei.hairstyle.view.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.anaf.manage.PageManage;
import com.app.choumei.hairstyle.AppHost;
import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.util.UserPreference;
import com.unionpay.uppay.PayActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Ordering and paying: submit, confirm, balance with the pay password, the pay stand-ins, the success page. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	private AppHost host;

	/**
	 * Launching here is enough: unlike the salon tests, none of these changes the server before
	 * the app starts.
	 */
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
	 * Only the id and phone are set; the id picks the backend account: user 1 has no pay password,
	 * user 3 pays with 654321.
	 */
	private void signIn(String userId, String phone) {
		UserPreference.saveUser(host.top(), userId, "", "", "", "", phone, "", 0, 0, "", "", 0, 0);
	}

	/** item page, quantity, buy: the order page */
	private void buy(String itemid, int num) {
		// Opens the item page directly by page key with the itemid, then presses add num − 1 times
		// because the quantity starts at 1: buying item 101 with num 2 shows X2.
		PageManage.toPageKeepOldPageState(PageDataKey.itemDetail, new Intent().putExtra("itemid", itemid));
		host.settle();
		for (int i = 1; i < num; i++) {
			host.click("btn_style_number_add");
		}
		host.click("btn_item_detail_buy");
	}

	@Test
	public void submitAsksSignedOutUsersToSignInAndOpensTheConfirmPage() {
		buy("101", 1);
		assertEquals("登录后可绑定手机号", text("tv_submit_order_phone_hint"));
		// Signed out, submitting asks to sign in; the left button closes the dialog and the test
		// signs in by hand.
		host.click("btn_submit_order");
		assertNotNull(host.dialog());
		host.click("btn_dialog_left");
		signIn("1", "13800000000");
		// Back to the item page and buy again, so the order page is rebuilt with the signed-in
		// phone.
		host.back();
		host.click("btn_item_detail_buy");
		assertEquals("精剪", text("tv_submit_order_name"));
		assertEquals("X1", text("tv_submit_order_num"));
		// One 精剪 at ¥38; after submitting, the confirm page shows a ¥462.00 balance and keeps the
		// pay methods hidden.
		assertEquals("¥38", text("tv_submit_order_pro_total"));
		assertEquals("13800000000", text("tv_submit_order_phone"));
		host.click("btn_submit_order");
		assertTrue(host.top() instanceof CommonOrderOkActivity);
		assertEquals("¥462.00", text("tv_order_ok_choumei_surplus"));
		assertEquals(View.GONE, host.view("layout_pay_method").getVisibility());
	}

	@Test
	public void withoutAPayPasswordTheDialogLeadsToSettingOne() {
		signIn("1", "13800000000");
		buy("101", 1);
		host.click("btn_submit_order");
		host.click("btn_order_ok");
		// Confirming with no pay password set asks first; the right button closes the dialog and
		// opens the pay-password setup page.
		assertEquals("您还没有设置支付密码，是否现在设置？", text("tv_dialog_message"));
		host.click("btn_dialog_right");
		assertNull(host.dialog());
		assertTrue(host.top() instanceof com.app.choumei.hairstyle.view.my.account.SetPayPwdAuthcode);
	}

	@Test
	public void balancePaysWithThePayPasswordAndTheSuccessPageShowsPointsAndTickets() {
		signIn("3", "13800000003");
		buy("101", 2);
		assertEquals("X2", text("tv_submit_order_num"));
		assertEquals("¥76", text("tv_submit_order_pro_total"));
		host.click("btn_submit_order");
		host.click("btn_order_ok");
		// A wrong pay password only toasts the error and leaves the field for another try; the
		// right one pays.
		host.type("et_pay_password", "111111");
		assertEquals("支付密码错误", host.newToast());
		host.type("et_pay_password", "654321");
		assertEquals("订单支付成功", host.newToast());
		assertTrue(host.top() instanceof OrderSuccessActivity);
		// 76 points, equal to the ¥76 paid for two at ¥38.
		assertEquals("76", text("tv_order_success_point"));
		assertEquals("8800000001", text("tv_order_success_ordernum"));
		assertEquals(3, ((ListView) host.view("list_order_success")).getCount());
		// the order pages are closed: back from the success page is the item page
		assertEquals(PageDataKey.itemDetail, PageManage.getBackPageKey());
		buy("101", 1);
		host.click("btn_submit_order");
		// The next order's confirm page shows the balance left after the ¥76 payment.
		assertEquals("¥386.00", text("tv_order_ok_choumei_surplus"));
	}

	@Test
	public void notEnoughBalanceShowsThePayMethodsWhoseStandInsAnswerUnpaid() {
		signIn("1", "13800000000");
		buy("112", 2);
		host.click("btn_submit_order");
		assertEquals(View.VISIBLE, host.view("layout_pay_method").getVisibility());
		assertEquals("¥96", text("tv_order_ok_pay"));
		host.click("btn_order_ok");
		assertEquals("支付失败", host.newToast());
		host.click("iv_order_ok_wechat_icon");
		host.click("btn_order_ok");
		assertEquals("支付失败", host.newToast());
		assertTrue(host.top() instanceof CommonOrderOkActivity);
		// UnionPay's transaction number comes from a host that is not here
		host.click("iv_order_ok_uppay_icon");
		host.click("btn_order_ok");
		// Without that host the app only toasts a network failure and stays on the confirm page.
		assertEquals("网络连接失败，请检查网络", host.newToast());
		assertTrue(host.top() instanceof CommonOrderOkActivity);
	}

	@Test
	public void theUnionPayPlugInAnswersUnpaid() {
		// Starts the plug-in with the arguments tn and 00, runs the PayActivity that was started
		// for a result, and hands its result code and intent back to the page as the system would
		// on return.
		UPPayActivity page = Robolectric.buildActivity(UPPayActivity.class, new Intent().putExtra("ordersn", "1")).setup().get();
		page.doStartUnionPayPlugin(page, "tn", "00");
		Intent plugIn = shadowOf(page).getNextStartedActivityForResult().intent;
		Activity pay = Robolectric.buildActivity(PayActivity.class, plugIn).setup().get();
		shadowOf(page).receiveResult(plugIn, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@Test
	public void successPageRetriesAfterAnErrorAndContinueShoppingClosesTheOrderPages() {
		signIn("3", "13800000003");
		buy("101", 1);
		host.click("btn_submit_order");
		host.click("btn_order_ok");
		host.type("et_pay_password", "654321");
		// The network goes off after paying, before the success page is opened again for that
		// order, so its load fails and the error layout shows.
		host.network(false);
		PageManage.toPageKeepOldPageState(PageDataKey.orderSuccess, new Intent().putExtra("ordersn", "8800000001"));
		host.settle();
		assertEquals("获取订单信息失败", text("tv_title"));
		assertEquals(View.VISIBLE, host.view("layout_error").getVisibility());
		host.network(true);
		// The refresh button retries the load and swaps the error layout for the success one.
		host.click("btn_order_error_refresh");
		assertEquals(View.VISIBLE, host.view("layout_success").getVisibility());
		assertEquals("8800000001", text("tv_order_success_ordernum"));
		host.click("btn_order_success_shopping");
		// Continue shopping lands on the Salon tab with the home tab as the back page, so the
		// order pages are no longer behind it.
		assertTrue(host.top() instanceof com.app.choumei.hairstyle.view.salon.SalonActivity);
		assertEquals(PageDataKey.homeTab, PageManage.getBackPageKey());
	}
}
