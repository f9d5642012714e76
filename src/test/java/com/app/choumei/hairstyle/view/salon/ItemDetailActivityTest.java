/*
 * Covers the item detail page, opened directly through PageManage with an item id and checked
 * against seeded server data. The tests check the shown fields, collecting and uncollecting with
 * and without sign-in or network, sharing, calling and the graphic detail page. They also pick
 * formats and a quantity through to the submitted order, and check the default format, the price
 * range, a comment's photos and an unknown item. Sign-in is done by writing preferences with the
 * static signIn helper.
 */
package com.app.choumei.hairstyle.view.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import backend.ServerCalls;
import cn.com.anaf.manage.PageManage;
import com.app.choumei.hairstyle.AppHost;
import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.bean.TopicImage;
import com.app.choumei.hairstyle.util.UserPreference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The item page's jobs (details, collect, share, call, graphic detail; formats, quantity, buy) against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailActivityTest {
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

	/**
	 * The page is opened with the "itemid" extra while the previous page's state is kept; settle
	 * lets it load before any assertion.
	 */
	private void open(String itemid) {
		PageManage.toPageKeepOldPageState(PageDataKey.itemDetail, new Intent().putExtra("itemid", itemid));
		host.settle();
	}

	private String text(String id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	/**
	 * This signs in by writing preferences with only the user id and phone set. It is static with
	 * package access so that other tests can use it with their own host.
	 */
	static void signIn(AppHost host, String userId, String phone) {
		UserPreference.saveUser(host.top(), userId, "", "", "", "", phone, "", 0, 0, "", "", 0, 0);
	}

	@Test
	public void itemShowsItsDataCollectsSharesCallsAndOpensTheGraphicDetail() throws Exception {
		open("101");
		assertEquals("精剪", text("tv_item_detail_name"));
		assertEquals("¥38.0", text("tv_item_detail_price"));
		assertEquals("精剪，含洗发与造型", text("tv_item_detail_summary"));
		assertEquals("型格造型(福田1店)", text("tv_item_detail_salon_name"));
		assertEquals("评价（2）", text("tv_item_detail_comment"));
		// Collecting while signed out shows a dialog instead, and its left button closes it.
		host.click("iv_item_detail_collection");
		assertNotNull(host.dialog());
		host.click("btn_dialog_left");
		signIn(host, "1", "13800000000");
		host.click("iv_item_detail_collection");
		assertEquals("收藏成功", host.newToast());
		// collected() counts the server's collected_items, so the toast and the stored count are
		// checked together.
		assertEquals(1, collected());
		host.click("iv_item_detail_collection");
		assertEquals("已取消收藏", host.newToast());
		assertEquals(0, collected());
		// a failed tap leaves the state and the counters, so the next one still adds
		host.network(false);
		host.click("iv_item_detail_collection");
		host.network(true);
		assertEquals("27人已购买", text("tv_item_detail_buynum"));
		host.click("iv_item_detail_collection");
		assertEquals("收藏成功", host.newToast());
		host.click("btn_title_right");
		// The newest recorded intent is checked, since earlier taps may have recorded others.
		assertTrue(host.outside.get(host.outside.size() - 1).toString().contains("CHOOSER"));
		host.click("layout_item_detail_call");
		assertEquals("tel:0755-86000001", host.outside.get(host.outside.size() - 1).getDataString());
		host.click("layout_item_detail_to_web");
		assertTrue(host.top() instanceof PhotoTextDetailActivity);
		// The web view must have loaded the item's own page, matched by the ending of its URL.
		assertTrue(Shadows.shadowOf((WebView) host.view("web_photo_text_detail")).getLastLoadedUrl().endsWith("page/item_101.html"));
		// Another offline tap must not flip the state, so the next online tap removes the item and
		// the server count returns to 0.
		host.network(false);
		host.click("iv_item_detail_collection");
		host.network(true);
		host.click("iv_item_detail_collection");
		assertEquals("已取消收藏", host.newToast());
		assertEquals(0, collected());
	}

	private int collected() throws Exception {
		return ServerCalls.db(host.server).getJSONArray("collected_items").length();
	}

	@Test
	public void formatsPickPricesHideImpossibleCombinationsAndNeedEveryCategory() {
		signIn(host, "1", "13800000000");
		open("107");
		// Item 107 opens with two categories preselected.
		assertEquals("短发,国产", text("tv_item_detail_choose_style"));
		host.click("btn_item_detail_buy");
		assertEquals(View.VISIBLE, host.view("layout_item_detail_style").getVisibility());
		// Tapping the selected "国产" clears it, so picking "长发" leaves the 药水 category empty, and
		// OK then asks for it.
		host.tap("国产");
		host.tap("长发");
		// 长发 with 国产 is no combination: 国产 hides
		assertEquals("长发", text("tv_item_style_hint"));
		host.click("btn_item_style_ok");
		assertEquals("请选择药水", host.newToast());
		host.tap("进口");
		assertEquals("¥358.0", text("tv_item_style_price"));
		// the quantity row is the format list's footer
		host.more("list_item_style");
		// Decreasing from 1 leaves 1, so the quantity never drops below one. Two increases then
		// give 3, and 3 × 358 = 1074.
		host.click("btn_number_sub");
		assertEquals("1", text("tv_number"));
		host.click("btn_number_add");
		host.click("btn_number_add");
		assertEquals("¥1074.0", text("tv_item_style_price"));
		host.click("btn_item_style_ok");
		assertTrue(host.top() instanceof SubmitOrderActivity);
		// The chosen formats, the quantity and the total are carried into the submit page.
		assertEquals("发长:长发;  药水:进口;  ", text("tv_submit_order_style"));
		assertEquals("X3", text("tv_submit_order_num"));
		assertEquals("¥1074", text("tv_submit_order_pro_total"));
		host.click("btn_submit_order");
		assertEquals("¥574", text("tv_order_ok_pay"));
	}

	@Test
	public void anItemOpensOnItsDefaultFormatNothingPickedShowsThePriceRangeAndAnUnknownItemTheErrorPanel() {
		open("113");
		assertEquals("棕色", text("tv_item_detail_choose_style"));
		// Item 113 opens on its default format, and the price shown is that format's price.
		assertEquals("¥168.0", text("tv_item_detail_price"));
		open("107");
		host.click("layout_item_detail_choose_style");
		host.tap("短发");
		host.tap("国产");
		// With nothing picked in a category, the page shows the lowest and highest price for the
		// sale price and for the original price.
		assertEquals("¥198~358", text("tv_item_detail_price"));
		assertEquals("¥297~537", text("tv_item_detail_price_ori"));
		// a comment's photo opens that comment's photos, not the last comment's
		open("103");
		ViewGroup comment = (ViewGroup) host.view("layout_item_comment");
		((ViewGroup) comment.getChildAt(0).findViewById(R.id.layout_salon_photo)).getChildAt(0).performClick();
		host.settle();
		assertTrue(((TopicImage) host.top().getIntent().getParcelableArrayListExtra("userImg").get(0)).getImg().endsWith("comment_1_2_1.png"));
		host.back();
		// a failed order request, then a reload: the phone row leads to sign-in again
		host.network(false);
		host.click("btn_item_detail_buy");
		host.network(true);
		host.click("btn_submit_order");
		host.click("btn_dialog_right");
		host.back();
		host.click("layout_order_ok_bind_phone");
		assertNotNull(host.dialog());
		host.click("btn_dialog_left");
		// Item 199 is unknown to the server, so the error panel replaces the details.
		open("199");
		assertEquals(View.VISIBLE, host.view("layout_data_error").getVisibility());
		assertEquals("该项目不存在或已下架", text("tv_data_error"));
	}
}
