/*
 * Launches the app to the Home tab against the host backend and checks the salon list, banners,
 * activity and city grids, paging, picking a region, the server-down error panel and banner taps.
 * salonRows and salon read the list's wrapped adapter, because the list's own adapter also counts
 * header views. start only creates the host and each test calls launch itself, so the error-panel
 * test can take the server down before the app starts.
 */
package com.app.choumei.hairstyle.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.anaf.manage.DataManage;
import com.app.choumei.hairstyle.AppHost;
import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Home tab's jobs, from the app's start against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.close();
	}

	private int salonRows() {
		ListView list = host.view("list_home");
		// getWrappedAdapter leaves out the header and footer views the ListView adds, so only
		// salons are counted.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private JSONObject salon(int index) {
		ListView list = host.view("list_home");
		return (JSONObject) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(index);
	}

	private String text(String id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	@Test
	public void openShowsSalonsBannersActivitiesAndRegions() {
		assertTrue(host.launch() instanceof HomeActivity);
		// The first page shows 20 salons, 3 banners, 3 activities and 5 regions; the city and area
		// titles show their defaults.
		assertEquals(20, salonRows());
		assertEquals(3, ((AdapterView<?>) host.view("ig_home_ad")).getCount());
		assertEquals(3, ((AdapterView<?>) host.view("grid_home_activity")).getCount());
		assertEquals(5, ((AdapterView<?>) host.view("grid_home_city")).getCount());
		assertEquals("深圳", text("tv_home_title_city"));
		assertEquals("全部区域", text("tv_home_title_area"));
	}

	@Test
	public void pullReloadsPageOneAndScrollingLoadsTheNextPages() {
		host.launch();
		// a load that fails is asked for again by the next one
		host.network(false);
		// Load-more with the network off adds nothing. With it back on, the next load gets page 2
		// (40 rows, salon(20) is "21"), then 10 more to reach 50, after which further loads add
		// none. A pull resets the list to page one.
		host.more("list_home");
		assertEquals(20, salonRows());
		host.network(true);
		host.more("list_home");
		assertEquals(40, salonRows());
		assertEquals("21", salon(20).optString("salonid"));
		host.more("list_home");
		assertEquals(50, salonRows());
		host.more("list_home");
		assertEquals(50, salonRows());
		host.pull("list_home");
		assertEquals(20, salonRows());
		assertEquals("1", salon(0).optString("salonid"));
	}

	@Test
	public void titleCityTogglesRegionsAndAPickReloadsThatRegion() {
		host.launch();
		host.more("list_home");
		// The city title toggles the region panel. Picking region index 2 closes the panel, names
		// the area and reloads page one with only tid "2" salons, dropping the page loaded before.
		host.click("layout_home_title_city");
		assertEquals(View.VISIBLE, host.view("layout_home_region").getVisibility());
		host.click("layout_home_title_city");
		assertEquals(View.GONE, host.view("layout_home_region").getVisibility());
		host.click("layout_home_title_city");
		host.item("grid_home_city", 2);
		assertEquals(View.GONE, host.view("layout_home_region").getVisibility());
		assertEquals("南山区", text("tv_home_title_area"));
		assertEquals(20, salonRows());
		for (int i = 0; i < 20; i++) {
			assertEquals("2", salon(i).optString("tid"));
		}
	}

	@Test
	public void errorPanelWhenTheServerIsDownAndRetryBringsTheListBack() throws Exception {
		// With the server down at launch, the error panel replaces the list and a connection toast
		// shows. With the network off, tapping the panel switches its text to the list message;
		// with both back, the list returns with 20 rows.
		host.serverDown();
		host.launch();
		assertEquals(View.VISIBLE, host.view("layout_salon_net_error").getVisibility());
		assertEquals(View.GONE, host.view("list_home").getVisibility());
		String connectionError = RuntimeEnvironment.getApplication().getString(R.string.connection_error);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_net_error_refresh), text("tv_salon_net_error"));
		assertEquals(connectionError, host.newToast());

		host.network(false);
		host.click("layout_salon_net_error");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_net_error_list), text("tv_salon_net_error"));

		host.network(true);
		host.serverUp();
		host.click("layout_salon_net_error");
		assertEquals(View.GONE, host.view("layout_salon_net_error").getVisibility());
		assertEquals(View.VISIBLE, host.view("list_home").getVisibility());
		assertEquals(20, salonRows());
	}

	@Test
	public void bannerTapsOpenTheWebPageOrFillTheActivityPageData() {
		host.launch();
		// Banner 1 fills the activityDetail page data with isBanner true and type 2. Banner 0
		// opens the web view page, titled by the banner, on page/event_1.html.
		host.item("ig_home_ad", 1);
		assertTrue(host.top() instanceof ActivityDetailActivity);
		assertTrue(DataManage.LookupPageData(PageDataKey.activityDetail).getBoolean("isBanner"));
		assertEquals(2, DataManage.LookupPageData(PageDataKey.activityDetail).getInt("type"));
		host.back();

		host.item("ig_home_ad", 0);
		assertTrue(host.top() instanceof WebViewActivity);
		assertEquals("新店开业 全场8折", text("tv_title"));
		// The web view is the second child of the content root's first view and is reached by
		// position.
		ViewGroup page = (ViewGroup) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(host.server.getBaseUrl() + "page/event_1.html", shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl());
		host.click("layout_back");
		assertTrue(host.top() instanceof HomeActivity);
	}
}
