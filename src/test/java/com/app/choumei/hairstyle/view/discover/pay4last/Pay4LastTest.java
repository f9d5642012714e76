/*
 * Opens the pay-for-last bill page for user 1, saved as logged in by start, and pays it against
 * the host backend. The cases are a wrong and then a right pay password, a balance too short that
 * needs a chosen pay method, and a user with no phone. ServerCalls edits the user's pay password,
 * balance or phone on the server before openBill starts the page.
 */
package com.app.choumei.hairstyle.view.discover.pay4last;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import backend.ServerCalls;
import cn.com.anaf.manage.DataManage;
import com.app.choumei.hairstyle.AppHost;
import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.my.expense.ConsumptionDetailsActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pay-for-last: the bill, paying it from the balance through the pay password, its consumption detail; no phone, no paying. */
@RunWith(RobolectricTestRunner.class)
public class Pay4LastTest {
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		host.launch();
		// Logs in as user 1, the server record the tests edit; the other fields are left blank or
		// zero.
		UserPreference.saveUser(host.top(), "1", "", "", "", "", "", "", 0, 0, "", "", 0, 0);
	}

	@After
	public void stop() {
		host.close();
	}

	private String text(String id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	private void openBill() {
		host.top().startActivity(new Intent(host.top(), Pay4LastOrderOkActivity.class));
		host.settle();
	}

	@Test
	public void theBillIsPaidFromTheBalanceAndShowsItsConsumptionDetail() throws Exception {
		// The bill holds two items totalling 274, with 137 saved, and the balance of 500.0 covers
		// it. A wrong password keeps the dialog open with the field cleared, and the order query
		// shows the bill still unpaid. The right password opens the consumption detail with 274
		// paid from the balance.
		ServerCalls.user(host.server, "1").put("costpwd", "246810");
		openBill();
		assertEquals(2, ((ListView) host.view("list_order_ok_pro")).getCount());
		assertEquals("共2件商品", text("tv_order_ok_pro_num"));
		assertEquals("¥274", text("tv_order_ok_pro_total"));
		assertEquals("臭美为您节省¥137", text("tv_order_ok_saving"));
		assertEquals("¥500.0", text("tv_order_ok_choumei_surplus"));
		host.click("btn_order_ok");
		host.type("et_pay_password", "111111");
		assertEquals("支付密码错误", host.newToast());
		assertTrue(host.top() instanceof com.app.choumei.hairstyle.view.shoppingcart.PayPasswordDialogActivity);
		assertEquals("", text("et_pay_password"));
		// the bill is still open
		assertEquals("9900000501", ServerCalls.call(host.server, "Order/order_pay", "user_id", "1").getString("orderno"));
		host.type("et_pay_password", "246810");
		assertEquals("订单支付成功", host.newToast());
		assertTrue(host.top() instanceof ConsumptionDetailsActivity);
		assertEquals("共2项目", text("tv_consumption_total_number"));
		assertEquals("274", text("tv_total"));
		assertEquals("-274", text("tv_choumei_pay"));
		assertEquals(2, ((ListView) host.view("lv_consumption_details")).getCount());
	}

	@Test
	public void aShortBalanceIsPaidTheChosenWayForTheSumDue() throws Exception {
		// With money 100 against a 274 bill, the sum due is shown as 174 = 274 − 100. Confirming
		// before a method is picked gives a toast; after the pay-method icon is picked, the pay
		// page data carries paynum "174".
		ServerCalls.user(host.server, "1").put("costpwd", "246810").put("money", 100);
		openBill();
		assertEquals("¥174", text("tv_order_ok_pay"));
		host.click("btn_order_ok");
		assertEquals("请选择支付方式", host.newToast());
		host.click("iv_order_ok_alipay_icon");
		// read before the pay page opens and its data goes with it
		host.view("btn_order_ok").performClick();
		assertEquals("174", DataManage.LookupPageData(PageDataKey.alipay).getString("paynum"));
		// Settles only after the page data is read, letting the pay page open.
		host.settle();
	}

	@Test
	public void withoutAPhoneConfirmingAsksToBindOne() throws Exception {
		// With an empty phone, confirming is blocked by a bind-phone toast.
		ServerCalls.user(host.server, "1").put("mobilephone", "");
		openBill();
		host.click("btn_order_ok");
		assertEquals("请先绑定手机号", host.newToast());
	}
}
