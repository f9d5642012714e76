/*
 * Logs in as user 1 with a phone, opens the My tab, and drives collections, the user's coupon
 * code, code activation and the wallet against the host backend. Backend data is edited through
 * ServerCalls.db before a page is opened, so that page's first load sees it. page picks a pager
 * page by its left edge and moves the list_collection id onto that page's list, so rows and the
 * host's more, pull and item calls act on that list alone.
 */
package com.app.choumei.hairstyle.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import backend.ServerCalls;
import com.app.choumei.hairstyle.AppHost;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.salon.ItemDetailActivity;
import com.app.choumei.hairstyle.view.salon.SalonHomeActivity;
import com.app.choumei.hairstyle.view.my.wallet.MyWalletActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My collections, my coupon code, activating a code and the wallet, from the My tab, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class CollectCodeWalletTest {
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		host.launch();
		// User "1" has phone 13800000000, which the wallet must show.
		UserPreference.saveUser(host.top(), "1", "", "", "", "", "13800000000", "", 0, 0, "", "", 0, 0);
		host.click("tv_tab_my");
	}

	@After
	public void stop() {
		host.close();
	}

	private String text(String id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	private JSONObject db() {
		return ServerCalls.db(host.server);
	}

	/** The pager's page (0 salons, 1 items) by its place on screen; only its list answers to the id list_collection. */
	private View page(int n) {
		// Compares the two children's left edges, and the one further left is page 0. The other
		// page's list loses its id, so a lookup by list_collection finds one view. Each page's
		// list is taken to be its child 1.
		ViewGroup pager = host.view("vp_choumei_ticket");
		View a = pager.getChildAt(0), b = pager.getChildAt(1);
		View page = (a.getLeft() < b.getLeft()) == (n == 0) ? a : b, other = page == a ? b : a;
		((ViewGroup) other).getChildAt(1).setId(View.NO_ID);
		((ViewGroup) page).getChildAt(1).setId(R.id.list_collection);
		return page;
	}

	private int rows() {
		ListView list = host.view("list_collection");
		// Leaves out header and footer views so only data rows count; a list with no adapter yet
		// counts 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void collectionsListRefreshLoadMoreShowThePlaceholderAndOpenSalonsAndItems() throws Exception {
		host.click("layout_my_collect");
		for (int n = 0; n < 2; n++) {
			// With no collections, both pages show the ll_background placeholder and hide the
			// list.
			assertEquals(View.VISIBLE, page(n).findViewById(R.id.ll_background).getVisibility());
			assertEquals(View.GONE, host.view("list_collection").getVisibility());
		}
		host.back();
		JSONArray salons = new JSONArray();
		// Gives user 1 21 salons: page one shows 20, and a load-more brings the 21st. Item 105
		// goes to user 1 and 106 to user 2, so the items page shows one row.
		for (int i = 1; i <= 21; i++) {
			salons.put(String.valueOf(i));
		}
		db().getJSONObject("collected_salons").put("1", salons);
		db().getJSONArray("collected_items").put(new JSONObject().put("user_id", "1").put("itemid", "105"))
				.put(new JSONObject().put("user_id", "2").put("itemid", "106"));
		host.click("layout_my_collect");
		page(0);
		assertEquals(20, rows());
		// a load that fails is asked for again by the next one
		host.network(false);
		host.more("list_collection");
		host.network(true);
		host.more("list_collection");
		assertEquals(21, rows());
		// A pull reloads page one, back to 20 rows; item 2 opens salon "2".
		host.pull("list_collection");
		assertEquals(20, rows());
		host.item("list_collection", 2);
		assertTrue(host.top() instanceof SalonHomeActivity);
		assertEquals("2", host.top().getIntent().getStringExtra("salonId"));
		host.back();
		// tv_back_consumption switches the pager to the items page, where item 1 opens item "105".
		host.click("tv_back_consumption");
		page(1);
		assertEquals(1, rows());
		host.item("list_collection", 1);
		assertTrue(host.top() instanceof ItemDetailActivity);
		assertEquals("105", host.top().getIntent().getStringExtra("itemid"));
		host.back();
		// 20 more items for user 1 make 21. After a pull, a failed load-more followed by one that
		// succeeds must reach 21.
		for (int i = 1; i <= 20; i++) {
			db().getJSONArray("collected_items").put(new JSONObject().put("user_id", "1").put("itemid", "" + (200 + i)));
		}
		host.pull("list_collection");
		host.network(false);
		host.more("list_collection");
		host.network(true);
		host.more("list_collection");
		assertEquals(21, rows());
	}

	@Test
	public void myCodeShowsTheCodeAndSharesIt() {
		host.click("layout_my_coupon_code");
		// User 1's code is CM8801 with a 10-yuan hint. The friend share button sends text holding
		// the code and its coupon link.
		assertEquals("CM8801", text("tv_code_value"));
		assertTrue(text("tv_code_hint").contains("10元"));
		host.click("share_qq_friendRl");
		// Reads the latest intent sent out of the app, the one this share produced.
		Intent send = host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("CM8801"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("page/coupon?codeno=CM8801"));
	}

	@Test
	public void aNewUserGetsACodeOfTheirOwnThatOthersCanTake() throws Exception {
		// New user 9 has a server record but no code. Opening the code page shows CM8809, and
		// reopening shows the same code, not a new one. User 1 then activates it and gets 10.
		db().getJSONArray("users").put(new JSONObject().put("user_id", "9").put("mobilephone", "13900009999").put("money", 0));
		UserPreference.saveUser(host.top(), "9", "", "", "", "", "13900009999", "", 0, 0, "", "", 0, 0);
		host.click("layout_my_coupon_code");
		assertEquals("CM8809", text("tv_code_value"));
		host.back();
		host.click("layout_my_coupon_code");
		assertEquals("CM8809", text("tv_code_value"));
		host.back();
		UserPreference.saveUser(host.top(), "1", "", "", "", "", "13800000000", "", 0, 0, "", "", 0, 0);
		host.click("layout_activate_coupon_code");
		host.type("et_code", "CM8809");
		host.click("btn_setpwd_register_next");
		assertEquals("激活成功，10元已存入您的钱包", host.newToast());
	}

	@Test
	public void aCodeIsTakenOnceAndNeverTheUsersOwn() {
		host.click("layout_activate_coupon_code");
		// The activate button is not clickable until the field has text, and clearing the field
		// disables it again.
		assertFalse(host.view("btn_setpwd_register_next").isClickable());
		host.type("et_code", "CM8801");
		assertTrue(host.view("btn_setpwd_register_next").isClickable());
		host.click("btn_setpwd_register_next");
		// A user's own code is refused, and a code the backend lacks gives the not-found toast.
		assertEquals("不能使用自己的优惠码", host.newToast());
		host.type("et_code", "");
		assertFalse(host.view("btn_setpwd_register_next").isClickable());
		host.type("et_code", "NOSUCH");
		host.click("btn_setpwd_register_next");
		assertEquals("优惠码不存在", host.newToast());
		// " meifa20 " succeeds, and "MEIFA20" is later refused as already used, so spaces and
		// letter case do not change which code is matched. Success adds 20 to the 500 balance
		// (520) and returns to the My page; a refusal keeps the activation page and leaves the
		// balance as it was.
		host.type("et_code", " meifa20 ");
		host.click("btn_setpwd_register_next");
		assertEquals("激活成功，20元已存入您的钱包", host.newToast());
		assertTrue(host.top() instanceof UserActivity);
		assertEquals("520", text("tv_my_wallet_money"));
		host.click("layout_activate_coupon_code");
		host.type("et_code", "MEIFA20");
		host.click("btn_setpwd_register_next");
		assertEquals("该优惠码已使用过", host.newToast());
		assertTrue(host.top() instanceof ActivationCodeActivity);
		host.back();
		assertEquals("520", text("tv_my_wallet_money"));
	}

	@Test
	public void walletShowsTheBoundPhoneAndTheBalance() {
		host.click("layout_my_wallet");
		assertTrue(host.top() instanceof MyWalletActivity);
		assertEquals("当前绑定手机号码：13800000000", text("tv_binding_state"));
		assertEquals("500", text("tv_total_money"));
		host.back();
		// A phone saved as the string "null" makes the wallet show the unbound text, the same as
		// having no phone.
		UserPreference.saveUser(host.top(), "1", "", "", "", "", "null", "", 0, 0, "", "", 0, 0);
		host.click("layout_my_wallet");
		assertEquals("当前未绑定手机号", text("tv_binding_state"));
	}
}
