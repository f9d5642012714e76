/*
 * Drives the My tab through its screens: a sign-in prompt when logged out, registration,
 * phone-and-password sign-in, password reset, the nickname, login and pay passwords, and the About
 * page. Each test gets a freshly launched host with the My tab already selected, and the host is
 * closed afterwards. Private helpers wrap repeated UI steps: reading a view's text, resolving a
 * string resource by name, signing in, filling the password fields and entering a pay password.
 * Server state is seeded or read through ServerCalls and AccountApi on host.server, so the values
 * the UI shows can be compared with what the server holds.
 */
package com.app.choumei.hairstyle.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import backend.AccountApi;
import backend.ServerCalls;
import com.app.choumei.hairstyle.AppHost;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.login.LoginActivity;
import com.app.choumei.hairstyle.view.login.SetNewPasswordActivity;
import com.app.choumei.hairstyle.view.login.SetPasswordActivity;
import com.app.choumei.hairstyle.view.my.account.ChangePayPwdActivity;
import com.app.choumei.hairstyle.view.my.account.ChangePayPwdSetNewActivity;
import com.app.choumei.hairstyle.view.my.account.ChangeLoginPassword;
import com.app.choumei.hairstyle.view.my.account.ConfirmSetPayPwdActivity;
import com.app.choumei.hairstyle.view.my.account.MyAccountActivity;
import com.app.choumei.hairstyle.view.my.account.SetLoginPwd;
import com.app.choumei.hairstyle.view.my.account.SetPayPasswordActivity;
import com.app.choumei.hairstyle.view.my.more.AboutChoumeiActicity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The My tab's jobs, from the app's start through the tab bar, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
	private AppHost host;

	/**
	 * The host must be launched before the tab click, because the tab bar only exists once the app
	 * is running; every test therefore starts on the My tab.
	 */
	@Before
	public void start() throws Exception {
		host = new AppHost();
		host.launch();
		host.click("tv_tab_my");
	}

	/**
	 * Closing the host after each test means no screen or server state carries over into the next
	 * test.
	 */
	@After
	public void stop() {
		host.close();
	}

	/**
	 * The cast also covers EditText fields, since EditText extends TextView; any other kind of
	 * view makes this throw ClassCastException.
	 */
	private String text(String id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	/**
	 * The resource is looked up by name at run time against the top activity's package. An unknown
	 * name yields id 0, and getString then throws Resources.NotFoundException.
	 */
	private String str(String name) {
		return host.top().getString(host.top().getResources().getIdentifier(name, "string", host.top().getPackageName()));
	}

	/**
	 * This expects the logged-out My tab, where btn_login is present. It opens the login page,
	 * fills both fields and submits; the caller asserts on the outcome.
	 */
	private void signIn(String phone, String password) {
		host.click("btn_login");
		host.type("et_login_phone", phone);
		host.type("et_login_password", password);
		host.click("btn_login_commit");
	}

	/**
	 * Values are right-aligned onto the three ids, so one helper serves the set, reset and change
	 * pages, which share the commit button. For passwords("abc12", "abc12"), length 2 puts i=0 at
	 * ids[3-2+0], the new-password field, and i=1 at the confirm field. Three values also fill the
	 * old-password field; more than three would index below zero and throw.
	 */
	private void passwords(String... values) {
		String[] ids = { "et_old_password", "et_new_password", "et_affirm_new_password" };
		for (int i = 0; i < values.length; i++) {
			host.type(ids[ids.length - values.length + i], values[i]);
		}
		host.click("btn_chang_login_password");
	}

	/**
	 * Every pay-password page uses the same hidden input and commit button ids, so a single helper
	 * can enter digits on any of them.
	 */
	private void payPwd(String digits) {
		host.type("et_transparent", digits);
		host.click("btn_confirm_pay_pwd_commit");
	}

	/**
	 * Each row must open LoginActivity, and back must return to UserActivity before the next row
	 * is tried. The row id is passed as the assertion message, so a failure names the row that
	 * broke.
	 */
	@Test
	public void loggedOutShowsLoginAndRowsNeedingSignInOpenLogin() {
		assertEquals(View.VISIBLE, host.view("btn_login").getVisibility());
		assertEquals(View.GONE, host.view("layout_login_state").getVisibility());
		assertEquals(View.GONE, host.view("layout_my_coupon_code").getVisibility());
		for (String row : new String[] { "layout_my_account", "layout_choumei_ticket", "layout_my_order", "layout_my_wallet",
				"layout_my_consume", "layout_my_collect", "btn_login" }) {
			host.click(row);
			assertTrue(row, host.top() instanceof LoginActivity);
			host.back();
			assertTrue(host.top() instanceof UserActivity);
		}
	}

	@Test
	public void registerSignsTheNewUserIn() throws Exception {
		host.click("btn_login");
		host.click("tv_login_register");
		host.type("et_register_phone", "13800000000");
		host.click("btn_register_get_valid");
		// 13800000000 is the seeded account used elsewhere in this class, so registering it is
		// refused before any code is sent.
		assertEquals("该手机号已注册", host.newToast());
		host.type("et_register_phone", "13900001111");
		host.click("btn_register_get_valid");
		assertEquals(str("msg_athout_code_send"), host.newToast());
		// a second code before the first tick: still one countdown, which an edited number doesn't stop
		host.click("btn_register_get_valid");
		// Three seconds of waiting leave 57 on the button, which shows a single running countdown.
		host.waitFor(3000);
		assertEquals("重新获取(57)", text("btn_register_get_valid"));
		// This drains any pending toast, so the null read two steps later reflects only the click
		// made during the countdown.
		host.newToast();
		host.type("et_register_phone", "13900001111");
		host.click("btn_register_get_valid");
		assertEquals(null, host.newToast());
		// The code is read from the server rather than from the UI, so the test needs no SMS.
		host.type("et_register_input_valid", AccountApi.authcode(host.server, "13900001111"));
		host.click("btn_register_next");
		assertTrue(host.top() instanceof SetPasswordActivity);
		passwords("abc123", "abc123");
		assertTrue(host.top() instanceof UserActivity);
		// The new account gets a default name ending in the phone's last four digits, and zero
		// balance, level and tickets.
		assertEquals("臭美1111", text("tv_user_name"));
		assertEquals("0", text("tv_my_wallet_money"));
		assertEquals("0", text("tv_vip_level"));
		assertEquals("0张", text("tv_choumei_ticket_number"));
	}

	@Test
	public void signInWithPhoneAndPasswordShowsTheAccountAndItsCounts() throws Exception {
		// two tickets, one of them refunded; the seeded used tickets: one not evaluated
		ServerCalls.user(host.server, "1").put("costpwd", "111111");
		ServerCalls.order(host.server, "1", "101", 2, "111111");
		// This reads the first unused ticket from page 1 so that the next call can refund it. That
		// leaves one unused ticket, which is why the count expected below is "1张".
		String ticket = ServerCalls.call(host.server, "Fundflow/ticketFlow", "user_id", "1", "status", "notuse", "page", "1")
				.getJSONArray("data").getJSONObject(0).getString("order_ticket_id");
		ServerCalls.call(host.server, "Fundflow/ticketRefundDo", "user_id", "1", "order_ticket_id", ticket, "retype", "1", "rereason", "0");
		// The wrong password is tried first. Only the password is then retyped, because the phone
		// number stays in its field.
		signIn("13800000000", "654321");
		assertEquals("手机号或密码错误", host.newToast());
		host.type("et_login_password", "123456");
		host.click("btn_login_commit");
		assertTrue(host.top() instanceof UserActivity);
		assertEquals("小美", text("tv_user_name"));
		assertEquals("424", text("tv_my_wallet_money"));
		assertEquals("120", text("tv_vip_level"));
		assertEquals("1张", text("tv_choumei_ticket_number"));
		assertEquals("1" + str("no_evaluate"), text("tv_not_comment_num"));
		assertEquals(View.VISIBLE, host.view("layout_my_coupon_code").getVisibility());
	}

	@Test
	public void forgottenPasswordIsResetAndSignsIn() throws Exception {
		host.click("btn_login");
		host.click("tv_login_forget");
		host.type("et_forgetpw_input_phone_num", "13800000000");
		host.click("btn_forgetpw_get_valid");
		String code = AccountApi.authcode(host.server, "13800000000");
		// This picks a six-digit code that is sure to differ from the real one, whatever the
		// server generated.
		host.type("et_forgetpw_input_valid", code.equals("111111") ? "222222" : "111111");
		host.click("btn_forgetpw_valid");
		assertEquals(str("msg_phone_valid_faild"), host.newToast());
		host.type("et_forgetpw_input_valid", code);
		host.click("btn_forgetpw_valid");
		assertTrue(host.top() instanceof SetNewPasswordActivity);
		passwords("newpw1", "newpw1");
		// A reset returns to the login page without signing in, so the new password is used there
		// for a full sign-in.
		assertTrue(host.top() instanceof LoginActivity);
		host.type("et_login_phone", "13800000000");
		host.type("et_login_password", "newpw1");
		host.click("btn_login_commit");
		assertEquals("小美", text("tv_user_name"));
	}

	@Test
	public void changeNicknameCutsAndDropsCharacters() {
		signIn("13800000000", "123456");
		host.click("layout_my_account");
		assertTrue(host.top() instanceof MyAccountActivity);
		assertEquals("13800000000", text("tv_account_phone"));
		host.click("layout_account_nickname");
		((EditText) host.view("et_chang_nickname")).append("!");
		assertEquals("小美", text("et_chang_nickname"));
		host.click("iv_chang_nickname_delete");
		((EditText) host.view("et_chang_nickname")).append("!");
		// When the view is not clickable, click returns this message instead of acting; an emptied
		// field thus keeps commit disabled.
		assertEquals("btn_chang_nickname_commit is not clickable: nothing happens", host.click("btn_chang_nickname_commit"));
		// Eleven characters go in and ten remain, so the field keeps at most ten.
		host.type("et_chang_nickname", "一二三四五六七八九十一");
		assertEquals("一二三四五六七八九十", text("et_chang_nickname"));
		host.click("btn_chang_nickname_commit");
		assertEquals("一二三四五六七八九十", text("tv_account_nickname"));
		host.back();
		assertEquals("一二三四五六七八九十", text("tv_user_name"));
	}

	@Test
	public void setALoginPasswordThenChangeIt() {
		// User 2 is written straight into preferences with no login password; the tab is left and
		// clicked again before use. On the account page the login-password row then opens
		// SetLoginPwd.
		UserPreference.saveUser(RuntimeEnvironment.getApplication(), "2", "", "阿丽", "", "1", "13800000002", "", 1, 0, "", "", 0, 0);
		host.back();
		host.click("tv_tab_my");
		host.click("layout_my_account");
		host.click("layout_account_login_pwd");
		assertTrue(host.top() instanceof SetLoginPwd);
		// The rejections come in order: a five-character password, a mismatch, then a space. Each
		// is checked by its toast before the valid pair succeeds and the row's label switches to
		// the change title.
		passwords("abc12", "abc12");
		assertEquals(str("set_new_pw"), host.newToast());
		passwords("abc123", "abc124");
		assertEquals(str("msg_set_new_password_error"), host.newToast());
		passwords("abc 12", "abc 12");
		assertEquals(str("contains_null"), host.newToast());
		passwords("abc123", "abc123");
		assertEquals(str("commit_succeed"), host.newToast());
		assertEquals(str("change_login_password_title"), text("tv_account_login_pwd"));
		host.click("layout_account_login_pwd");
		assertTrue(host.top() instanceof ChangeLoginPassword);
		// Three values now fill the old, new and confirm fields. "abc12" fails a local check,
		// while "abc120" reaches the server and gets its wrong-password message.
		passwords("abc12", "xyz789", "xyz789");
		assertEquals(str("old_password_err_msg"), host.newToast());
		passwords("abc120", "xyz789", "xyz789");
		assertEquals("原密码错误", host.newToast());
		passwords("abc123", "xyz 78", "xyz 78");
		assertEquals(str("contains_null"), host.newToast());
		passwords("abc123", "xyz789", "xyz789");
		assertEquals(str("commit_succeed"), host.newToast());
		assertTrue(host.top() instanceof MyAccountActivity);
	}

	@Test
	public void setThePayPasswordBySmsThenChangeIt() throws Exception {
		signIn("13800000000", "123456");
		host.click("layout_my_account");
		host.click("layout_account_pay_pwd");
		// Only the first three and last four digits of the phone are shown on this page.
		assertEquals("138****0000", text("tv_set_pay_pwd_2"));
		host.click("tv_set_pay_pwd_authcode");
		host.type("et_set_pay_pwd_authcode", AccountApi.authcode(host.server, "13800000000"));
		host.click("btn_set_pay_pwd_commit");
		assertTrue(host.top() instanceof SetPayPasswordActivity);
		payPwd("123456");
		assertTrue(host.top() instanceof ConfirmSetPayPwdActivity);
		payPwd("123457");
		assertEquals(str("msg_set_new_password_error"), host.newToast());
		payPwd("123456");
		assertTrue(host.top() instanceof MyAccountActivity);
		assertEquals(str("change_pay_pwd_title"), text("tv_account_pay_pwd"));
		host.click("layout_account_pay_pwd");
		assertTrue(host.top() instanceof ChangePayPwdActivity);
		payPwd("111111");
		assertEquals("支付密码输入错误，请重新输入", host.newToast());
		payPwd("123456");
		assertTrue(host.top() instanceof ChangePayPwdSetNewActivity);
		payPwd("654321");
		assertEquals(str("commit_succeed"), host.newToast());
		assertTrue(host.top() instanceof MyAccountActivity);
		host.click("layout_account_pay_pwd");
		payPwd("654321");
		assertTrue(host.top() instanceof ChangePayPwdSetNewActivity);
	}

	@Test
	public void moreOpensAboutWhichDialsTheServicePhone() {
		host.click("layout_my_more");
		host.click("layout_more_about");
		assertTrue(host.top() instanceof AboutChoumeiActicity);
		host.click("layout_Service_tel");
		assertEquals("400-000-0000", text("tv_dialog_message"));
		host.click("btn_dialog_right");
		// host.outside collects intents that leave the app; the first one is the dial intent sent
		// by the dialog's right button.
		assertEquals("tel:400-000-0000", host.outside.get(0).getData().toString());
	}
}
