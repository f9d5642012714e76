/*
 * Opens the activity detail page two ways against the host backend. Tapping the second Home banner
 * loads a web page that can be shared. Filling the activityDetail page data and navigating through
 * PageManage instead lists an event's salons. Each test starts from a freshly launched app.
 */
package com.app.choumei.hairstyle.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.manage.PageManageTest;
import com.app.choumei.hairstyle.AppHost;
import com.app.choumei.hairstyle.PageDataKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activity page: a Home banner's web page and its share; an event's salons, a salon opening its page. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailActivityTest {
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

	@Test
	public void bannerOfTypeTwoLoadsItsPageAndShares() {
		// Banner index 1 opens this page with its title and loads page/event_2.html in the web
		// view.
		host.item("ig_home_ad", 1);
		assertTrue(host.top() instanceof ActivityDetailActivity);
		assertEquals("烫染套餐限时特惠", ((TextView) host.view("tv_title")).getText().toString());
		assertTrue(shadowOf((WebView) host.view("web_activity")).getLastLoadedUrl().endsWith("page/event_2.html"));
		host.click("iv_title_right");
		// Sharing sends a chooser intent out of the app. The wrapped intent's text joins title,
		// link and image URL, with no separator before the link.
		assertTrue(host.outside.get(0).toString().contains("CHOOSER"));
		// the title, the share link, and the banner's image
		String text = ((android.content.Intent) host.outside.get(0).getParcelableExtra(android.content.Intent.EXTRA_INTENT))
				.getStringExtra(android.content.Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("烫染套餐限时特惠http") && text.endsWith(".png"));
	}

	@Test
	public void anEventsSalonOpensThatSalonsPage() {
		// salonHome is mapped to a test page, so the salonId extra of the opened page can be read.
		PageManage.register(PageDataKey.salonHome, PageManageTest.PageA.class);
		DataManage.LookupPageData(PageDataKey.activityDetail).put("type", 1).put("isBanner", true).put("id", "1");
		PageManage.toPageKeepOldPageState(PageDataKey.activityDetail);
		host.settle();
		assertEquals(2 + 5 + 1, ((ListView) host.view("list_activity")).getCount());
		// Row 3 must open the salon page with salonId "2".
		host.item("list_activity", 3);
		assertTrue(host.top() instanceof PageManageTest.PageA);
		assertEquals("2", host.top().getIntent().getStringExtra("salonId"));
	}
}
