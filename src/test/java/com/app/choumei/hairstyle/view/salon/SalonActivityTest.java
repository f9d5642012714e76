/*
 * Drives the Salon tab, a salon's home page and its detail, branch, photo, comment and safe pages
 * through AppHost, and checks what the screens show against the data the backend replacement
 * seeds. Each test gets a fresh AppHost in start and must launch the app itself, so a test can
 * change the server first, as the server-down and item-type tests do. The helpers read a list's
 * data rows, a row's JSON field, a TextView's text and a formatted app string, so assertions
 * compare data rather than views. stop resets location state held in a system property and in
 * LocalBusiness statics, which outlive the AppHost.
 */
package com.app.choumei.hairstyle.view.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import backend.ServerCalls;
import com.app.choumei.hairstyle.AppHost;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.discover.zone.ZoneBigImageActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Salon tab and the salon pages, from the app's start against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SalonActivityTest {
	/**
	 * Created anew before each test and closed after it; tests reach the app, the backend
	 * replacement and the intents recorded in outside through it.
	 */
	private AppHost host;

	/**
	 * No launch here: a test that changes the server, with serverDown or a db() edit, must do so
	 * before the app's first request, so each test launches when it is ready.
	 */
	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		// the fix of the pull test is the app's state: leave none behind
		System.clearProperty("baidu.location");
		// LocalBusiness keeps the city, region and coordinates in static fields and a singleton
		// that live on past host.close(), so the pull test's 深圳市, 福田区 and 22.54 would otherwise
		// carry into the next test.
		LocalBusiness.city = LocalBusiness.region = LocalBusiness.MyLocation = null;
		LocalBusiness.getInstance().latitude = LocalBusiness.getInstance().longitude = 0;
		host.close();
	}

	/**
	 * getAdapter() returns a HeaderViewListAdapter once a ListView has header or footer views, and
	 * its getCount() counts those too; unwrapping makes every count below a count of data rows
	 * only, e.g. 20 for a page of 20 salons whatever footer the list shows.
	 */
	private ListAdapter rows(String list) {
		ListAdapter a = ((AdapterView<ListAdapter>) host.view(list)).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Each data row is the JSONObject the list was filled with; optString gives an empty string
	 * for a missing key, so a row without the key fails the comparison instead of throwing.
	 */
	private String field(String list, int i, String key) {
		return ((JSONObject) rows(list).getItem(i)).optString(key);
	}

	private String text(String id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	/**
	 * Expected texts are built from the app's string resources with their format arguments, so
	 * they follow the resources instead of copying their wording.
	 */
	private String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/** The backend replacement's data, to give it a case its seed lacks. */
	private JSONObject db() {
		// An edit only affects requests made after it, so a test changes the data before opening
		// the screen it checks, as the item-type test does, or before a pull that reloads, as the
		// comments test does.
		return ServerCalls.db(host.server);
	}

	/** A load-more fails with the network off; the next one asks for the same page. */
	private void failThenLoadMore(String list) {
		// Network off first so the load-more request fails; the retry must then ask for the same
		// page again, which callers check by the total: 50 salons, 24 items or 30 comments.
		host.network(false);
		host.more(list);
		host.network(true);
		// The retry goes through the footer's 加载更多 text rather than another host.more call.
		host.tap("加载更多");
	}

	/** Opens the Salon tab, then salon 1's home page. */
	private void openSalon1() {
		// Position 1, not 0, opens the first salon: the filters test finds salonid 1 at adapter
		// row 0, so the salon list has one row ahead of its data.
		host.launch();
		host.click("tv_tab_salon");
		host.item("list_salon", 1);
	}

	@Test
	public void tabListsPagesRefreshesAndShowsEmptyAndErrorPanels() throws Exception {
		host.launch();
		host.click("tv_tab_salon");
		assertTrue(host.top() instanceof SalonActivity);
		assertEquals(20, rows("list_salon").getCount());
		host.more("list_salon");
		assertEquals(40, rows("list_salon").getCount());
		failThenLoadMore("list_salon");
		// Pages of 20: 40 after page 2, then 50 once the retried load-more brings page 3's last 10
		// rows; had the failed call moved the page on, the retry would skip page 3 and the count
		// would not reach 50.
		assertEquals(50, rows("list_salon").getCount());
		// pull to refresh waits for the location report, with a fix or without one, then reloads page 1
		host.pull("list_salon");
		// A refresh replaces the list with page 1, so the 50 rows drop back to 20.
		assertEquals(20, rows("list_salon").getCount());
		// With no baidu.location property the report carries no fix, and the label shows
		// salon_no_get_location.
		assertEquals(string(R.string.salon_no_get_location), text("tv_salon_current"));
		// The property holds latitude, longitude, city and district separated by commas; the label
		// then reads salon_current_hint followed by city and district, and 22.54 becomes
		// LocalBusiness's latitude.
		System.setProperty("baidu.location", "22.54,114.06,深圳市,福田区");
		host.pull("list_salon");
		assertEquals(string(R.string.salon_current_hint) + "深圳市福田区", text("tv_salon_current"));
		// a report without a fix keeps the last known place
		System.clearProperty("baidu.location");
		host.pull("list_salon");
		assertEquals(string(R.string.salon_current_hint) + "深圳市福田区", text("tv_salon_current"));
		// The stored latitude is still 22.54, so a report without a fix leaves the coordinates as
		// well as the label.
		assertEquals(22.54, LocalBusiness.getInstance().latitude, 0);

		host.click("layout_salon_region");
		// Region entry 5 yields no salons, so the empty panel takes the list's place.
		host.item("list_salon_region", 5);
		assertEquals(View.VISIBLE, host.view("layout_salon_net_none").getVisibility());
		assertEquals(View.GONE, host.view("list_salon").getVisibility());
	}

	@Test
	public void errorPanelWhenTheServerIsDownAndTappingItRetries() throws Exception {
		// Down before launch, so the tab's very first salon request already fails.
		host.serverDown();
		host.launch();
		host.click("tv_tab_salon");
		assertEquals(View.VISIBLE, host.view("layout_salon_net_error").getVisibility());
		assertEquals(string(R.string.msg_net_error_refresh), text("tv_salon_net_error"));
		host.serverUp();
		// The panel itself is the retry button: with the server up again one tap hides it and
		// loads the first 20 salons.
		host.click("layout_salon_net_error");
		assertEquals(View.GONE, host.view("layout_salon_net_error").getVisibility());
		assertEquals(20, rows("list_salon").getCount());
	}

	@Test
	public void regionAndSortFiltersReloadAndTheirFirstEntrySendsNoFilter() {
		host.launch();
		host.click("tv_tab_salon");
		host.click("layout_salon_region");
		assertEquals(View.VISIBLE, host.view("list_salon_region").getVisibility());
		// Entry 2 is 南山区; picking it closes the chooser, and every row of the first page must
		// carry tid 2.
		host.item("list_salon_region", 2);
		assertEquals(View.GONE, host.view("layout_salon_choose_data").getVisibility());
		assertEquals("南山区", text("tv_salon_region"));
		for (int i = 0; i < 20; i++) {
			assertEquals("2", field("list_salon", i, "tid"));
		}
		host.click("layout_salon_distance");
		// Sort entry 2 is 价格最低: each row's price must be no more than the next one's, checked over
		// the 20 rows of page 1.
		host.item("list_salon_distance", 2);
		assertEquals("价格最低", text("tv_salon_distance"));
		for (int i = 1; i < 20; i++) {
			assertTrue(Integer.parseInt(field("list_salon", i - 1, "price")) <= Integer.parseInt(field("list_salon", i, "price")));
		}
		// entry 0 of each list: no tid / sortid, so all regions in the default order
		host.click("layout_salon_region");
		host.item("list_salon_region", 0);
		host.click("layout_salon_distance");
		host.item("list_salon_distance", 0);
		assertEquals(20, rows("list_salon").getCount());
		// Salon ids 1 and 11 at rows 0 and 10 show the default order is back, not the price order
		// picked before.
		assertEquals("1", field("list_salon", 0, "salonid"));
		assertEquals("11", field("list_salon", 10, "salonid"));
	}

	@Test
	public void salonPageShowsItsItemsFiltersByTypeLoadsMoreAndShares() throws Exception {
		// A type with no items, appended after the seed's types; the test reaches it at position 5
		// of the type list, where position 0 is the all entry.
		db().getJSONArray("itemtypes").put(new JSONObject().put("typeid", "9").put("typename", "造型"));
		openSalon1();
		assertTrue(host.top() instanceof SalonHomeActivity);
		assertEquals("型格造型(福田1店)", text("tv_title"));
		assertEquals("全场8.8折", text("tv_salon_discount"));
		host.click("layout_salon_all_type");
		assertEquals(View.VISIBLE, host.view("layout_salon_type").getVisibility());
		// Type entry 2 is 烫发: 6 items, and row 0 has typeid 2.
		host.item("list_salon_type", 2);
		assertEquals("烫发", text("tv_salon_type"));
		assertEquals(6, rows("list_salon_item").getCount());
		assertEquals("2", field("list_salon_item", 0, "typeid"));
		// a type without items keeps the selector for another pick
		host.click("layout_salon_all_type");
		host.item("list_salon_type", 5);
		assertEquals(0, rows("list_salon_item").getCount());
		assertTrue(host.view("layout_salon_all_type").isShown());
		// entry 0: no typeid, all 24 items, 20 a page
		host.click("layout_salon_all_type");
		host.item("list_salon_type", 0);
		assertEquals(20, rows("list_salon_item").getCount());
		failThenLoadMore("list_salon_item");
		// 24 items in pages of 20: page 1 shows 20 and the retried load-more adds only the
		// remaining 4.
		assertEquals(24, rows("list_salon_item").getCount());

		host.click("btn_title_right");
		// outside records the intents sent out of the app; the share is the latest one, a chooser
		// wrapping the text intent.
		Intent share = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		String body = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// body is the failure message, so a mismatch prints the text that was shared; it must name
		// the salon and link its page by salonid 1.
		assertTrue(body, body.contains("型格造型(福田1店)") && body.contains("page/salon?salonid=1"));
	}

	@Test
	public void collectNeedsSignInAndTheServerKeepsIt() {
		openSalon1();
		host.click("layout_salon_collection");
		// Signed out, collecting opens a sign-in dialog and leaves the label unchanged; the left
		// button closes the dialog.
		assertNotNull(host.dialog());
		assertEquals(string(R.string.salon_detail_collection), text("tv_salon_collection"));
		host.click("btn_dialog_left");

		// Signs in as user 1 by writing the saved user directly, without going through the sign-in
		// pages.
		UserPreference.saveUser(host.top(), "1", "", "小美", "", "1", "13800000000", "", 0, 0, "", "", 500, 0);
		// a failed tap leaves the state, so the next one still adds
		host.network(false);
		host.click("layout_salon_collection");
		host.network(true);
		host.click("layout_salon_collection");
		assertEquals(string(R.string.msg_collection_success), host.newToast());
		assertEquals(string(R.string.salon_detail_collected), text("tv_salon_collection"));
		// Back to the list and into salon 1 again: the page loads anew, so the collected label
		// shows that the server kept the collection.
		host.back();
		host.item("list_salon", 1);
		assertEquals(string(R.string.salon_detail_collected), text("tv_salon_collection"));
		// A tap on a collected salon cancels it, and reopening the page shows it uncollected
		// again.
		host.click("layout_salon_collection");
		assertEquals(string(R.string.msg_collection_cancel_success), host.newToast());
		host.back();
		host.item("list_salon", 1);
		assertEquals(string(R.string.salon_detail_collection), text("tv_salon_collection"));
	}

	@Test
	public void detailShowsTheSalonHandsOverCallAndMapAndOpensPhotos() {
		openSalon1();
		host.click("layout_salon_detail");
		assertTrue(host.top() instanceof SalonDetailActivity);
		assertEquals("深圳市福田区福华路8号", text("tv_salon_addr"));
		assertEquals("0755-86000001", text("tv_salon_phone"));
		// Salon 1 has 4 photos: the number in the label and 4 thumbnails in the row.
		assertEquals(string(R.string.salon_photo) + "(4)", text("tv_salon_photo_num"));
		assertEquals(4, ((ViewGroup) host.view("layout_salon_photo")).getChildCount());
		// Both labels are format strings filled with the salon's numbers: 3 for item_brand and 30
		// for the comment count.
		assertEquals(string(R.string.item_brand, 3), text("tv_salon_brand_num"));
		assertEquals(string(R.string.salon_detail_comment_num, 30), text("tv_salon_detail_comment"));
		// the first 5 comments and the footer
		assertEquals(6, ((ViewGroup) host.view("layout_detail_comment")).getChildCount());
		// the second photo of comment 3 (of 2) opens that comment's photos, not the last one's
		View comment = ((ViewGroup) host.view("layout_detail_comment")).getChildAt(2);
		((ViewGroup) comment.findViewById(R.id.layout_salon_photo)).getChildAt(1).performClick();
		host.settle();
		// The viewer holds that comment's 2 photos and opens on index 1, the photo that was
		// tapped.
		assertEquals(2, ((ViewPager) host.view("vp_zone_big_image")).getAdapter().getCount());
		assertEquals(1, ((ViewPager) host.view("vp_zone_big_image")).getCurrentItem());
		host.back();

		host.click("layout_salon_phone");
		// The phone row hands off a tel: intent carrying the number shown on the page.
		assertEquals("tel:0755-86000001", host.outside.get(host.outside.size() - 1).getDataString());
		host.click("layout_salon_addr");
		Intent map = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The address row hands off an ACTION_VIEW intent whose data carries salon 1's coordinates
		// 22.52,114.0297.
		assertTrue(map.getDataString().contains("latlng:22.52,114.0297"));

		host.click("layout_photo_list");
		assertTrue(host.top() instanceof SalonPhotoListActivity);
		// The full photo list holds 6 photos.
		assertEquals(6, rows("grid_salon_photo").getCount());
		host.item("grid_salon_photo", 2);
		assertTrue(host.top() instanceof ZoneBigImageActivity);
		ViewPager pager = host.view("vp_zone_big_image");
		assertEquals(6, pager.getAdapter().getCount());
		// The viewer gets all 6 photos and opens on index 2, the cell tapped; back then returns to
		// the grid, not the detail page.
		assertEquals(2, pager.getCurrentItem());
		host.back();
		assertTrue(host.top() instanceof SalonPhotoListActivity);
	}

	@Test
	public void branchesOpenTheirSalonPagesAndAllCommentsPage() throws Exception {
		openSalon1();
		host.click("layout_salon_detail");
		// salon_sub_all is filled with 4, the branch count, and the branch list has the same 4
		// rows.
		assertEquals(string(R.string.salon_sub_all, 4), text("tv_salon_sub"));
		host.click("layout_salon_sub");
		assertTrue(host.top() instanceof SalonSubListActivity);
		assertEquals(4, rows("list_salon_price").getCount());
		// The first branch is salon 11, whose page title is 型格造型(南山1店).
		assertEquals("11", field("list_salon_price", 0, "salonid"));
		host.item("list_salon_price", 0);
		assertEquals("型格造型(南山1店)", text("tv_title"));
		// a branch has no branches of its own, and no discount
		assertEquals(View.GONE, host.view("tv_salon_discount").getVisibility());
		host.click("layout_salon_detail");
		assertEquals(View.GONE, host.view("layout_salon_sub").getVisibility());
		// Three backs close the branch detail, the branch home page and the branch list, leaving
		// salon 1's detail page, where the all-comments link is.
		host.back();
		host.back();
		host.back();

		host.click("tv_to_all_comment");
		assertTrue(host.top() instanceof AllEvaluation);
		assertEquals(string(R.string.all_evaluation_title) + "(30)", text("tv_title"));
		// 30 comments in pages of 20: 20 rows, then 30 after the retried load-more, with the total
		// in the title.
		assertEquals(20, rows("list_zone_topic").getCount());
		failThenLoadMore("list_zone_topic");
		assertEquals(30, rows("list_zone_topic").getCount());
		// a refresh that finds no comments ends the refresh
		db().put("comments_per_salon", 0);
		host.pull("list_zone_topic");
		assertEquals(string(R.string.all_evaluation_title) + "(0)", text("tv_title"));
		// No 正在刷新 text is left on screen, so the refresh finished even though it returned no rows.
		assertFalse(host.screen().contains("正在刷新"));
	}

	@Test
	public void safeRowOpensItsWebPageAndBackLeavesIt() {
		openSalon1();
		host.click("layout_salon_save");
		assertTrue(host.top() instanceof SaveActivity);
		// The expected URL is built from host.server.getBaseUrl(), the backend replacement's root,
		// so the check also covers the base the page was loaded from.
		assertEquals(host.server.getBaseUrl() + "page/salon_safe", shadowOf((WebView) host.view("wv_choumei_soft_deal")).getLastLoadedUrl());
		host.back();
		assertTrue(host.top() instanceof SalonHomeActivity);
	}

	@Test
	public void starsShowFullHalfAndEmpty() {
		openSalon1();
		host.click("layout_salon_detail");
		// salon 1 has "4.0"; its second comment "3.5"
		int[] salon = { R.drawable.star_full, R.drawable.star_full, R.drawable.star_full, R.drawable.star_full, R.drawable.star_empty };
		// Rating 4.0: stars 1 to 4 full, star 5 empty.
		for (int i = 0; i < 5; i++) {
			// getCreatedFromResId gives the drawable resource the ImageView was set from, so each
			// star is compared by resource id, not by pixels.
			assertEquals(salon[i], shadowOf(((ImageView) host.view("iv_salon_detail_star" + (i + 1))).getDrawable()).getCreatedFromResId());
		}
		// Child 1 is the second comment, rated 3.5.
		View comment = ((ViewGroup) host.view("layout_detail_comment")).getChildAt(1);
		// 3.5: three full stars, a half fourth star, an empty fifth.
		int[] stars = { R.drawable.star_full, R.drawable.star_full, R.drawable.star_full, R.drawable.star_half, R.drawable.star_empty };
		int[] ids = { R.id.iv_start1, R.id.iv_start2, R.id.iv_start3, R.id.iv_start4, R.id.iv_start5 };
		for (int i = 0; i < 5; i++) {
			assertEquals(stars[i], shadowOf(((ImageView) comment.findViewById(ids[i])).getDrawable()).getCreatedFromResId());
		}
	}
}
