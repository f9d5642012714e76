/*
 * Drives the Discover tab of the launched app and reads its two waterfall lists by their place in
 * the pager. The checks cover first-page counts, load-more and pull-to-refresh against the host
 * backend, opening a poster's page and the topics page, and what a short page or a down server
 * leaves in the lists. list finds a page by its child's left edge, count and poster read that
 * list's items adapter, and more taps the footer that footer takes from the list's last adapter
 * position.
 */
package com.app.choumei.hairstyle.view.discover.findhair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.app.choumei.hairstyle.AppHost;
import com.app.choumei.hairstyle.bean.PosterEntity;
import com.app.choumei.hairstyle.waterfall.widget.XListView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The find-hair tab (Discover): the recommend and new waterfalls, the topics, a poster's page. */
@RunWith(RobolectricTestRunner.class)
public class HairScanActivityTest {
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		host.launch();
		host.click("tv_tab_discover");
	}

	@After
	public void stop() {
		host.close();
	}

	/** the waterfall of pager page 0 (recommend) or 1 (new) */
	private XListView list(int page) {
		// Child index need not match page index, so a page is picked by its left edge: page n
		// starts at n times the pager width. The child must also hold a water_list; if no child
		// sits at that offset, the lookup throws.
		ViewGroup vp = ((HairScanActivity) host.top()).vp_findhair;
		for (int i = 0; i < vp.getChildCount(); i++) {
			View v = vp.getChildAt(i).findViewById(com.app.choumei.hairstyle.R.id.water_list);
			if (v != null && vp.getChildAt(i).getLeft() == page * vp.getWidth()) {
				return (XListView) v;
			}
		}
		throw new IllegalStateException("no page " + page);
	}

	private int count(int page) {
		return list(page).getItemsAdapter().getCount();
	}

	private PosterEntity poster(int page, int index) {
		return (PosterEntity) list(page).getItemsAdapter().getItem(index);
	}

	/** taps the list's "more" footer */
	private void more(int page) {
		// Taps the footer directly instead of scrolling, then settles so the reply is applied.
		footer(list(page)).performClick();
		host.settle();
	}

	@Test
	public void waterfallsLoadRefreshAndLoadMoreTopicsShowAndAPosterOpensItsPage() {
		assertTrue(host.top() instanceof HairScanActivity);
		// Both waterfalls start with 20 rows. Load-more on the recommend page adds 4 (24), two
		// loads on the new page give 44, and a pull resets it to 20.
		assertEquals(20, count(0));
		assertEquals(20, count(1));
		assertEquals("梨花烫", poster(1, 1).getName());
		assertEquals("丸子头", poster(0, 5).getName()); // recommended only
		host.more("water_list");
		assertEquals(24, count(0));
		host.click("tv_findhair_new");
		more(1);
		more(1);
		assertEquals(44, count(1));
		assertEquals("24", poster(1, 23).getGroupId());
		host.pull("water_list");
		assertEquals(20, count(1));

		// Clicks position 3 with a null view; the poster page must show group "3".
		list(0).performItemClick(null, 3, 0);
		host.settle();
		assertTrue(host.top() instanceof ScanInfoActivity);
		assertEquals("齐刘海", ((TextView) host.view("tv_title")).getText().toString());
		assertEquals("发型组：3", ((TextView) host.view("tv_extras_info")).getText().toString());
		host.back();

		host.click("tv_findhair_special");
		// The topics tab moves the pager to item 2, where the grid holds 4 topics.
		assertEquals(2, ((HairScanActivity) host.top()).vp_findhair.getCurrentItem());
		AdapterView<?> topics = host.view("zhuanti_gridView");
		assertEquals(4, topics.getCount());
		assertEquals("春季流行发色", ((TextView) topics.getChildAt(0).findViewById(com.app.choumei.hairstyle.R.id.tv_zhuanti_name)).getText().toString());
	}

	@Test
	public void loadMoreStopsAfterAShortPageAndFailuresKeepTheLists() throws Exception {
		host.more("water_list");
		assertEquals(24, count(0));
		// After the 4-row page the footer is gone, and another load-more leaves 24, so a short
		// page ends further loading.
		assertEquals(View.GONE, footer(list(0)).getVisibility());
		host.more("water_list");
		assertEquals(24, count(0));

		// With the server down, a pull on the recommend page keeps its 24 rows and shows a toast.
		// Load-more on the new page keeps 20 rows and shows no toast.
		host.serverDown();
		host.pull("water_list");
		assertNotNull(host.newToast()); // recommend is the page shown
		assertEquals(24, count(0));
		assertEquals(View.GONE, footer(list(0)).getVisibility());
		more(1);
		assertEquals(20, count(1));
		assertEquals(null, host.newToast()); // a failed load-more only ends the footer state
	}

	private static View footer(XListView l) {
		// The footer is the adapter's last position; its view is a group whose first child takes
		// the click.
		return ((ViewGroup) l.getAdapter().getView(l.getCount() - 1, null, l)).getChildAt(0);
	}
}
