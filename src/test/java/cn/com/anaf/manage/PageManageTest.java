/*
 * Drives PageManage's page stack under Robolectric. Before each test, two minimal pages are
 * registered under keys A and B, and AppHost launches the home page, whose key `getBackPageKey`
 * reports as `homeTab`. `open` pushes a page with the extra n=x and then runs `host.settle()`,
 * because page changes only take effect once the host settles. `host.top()` then returns the page
 * on top. The `getBackPageKey` method gives the key of the page just below the top, or -1 when
 * none is below.
 */
package cn.com.anaf.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.app.choumei.hairstyle.AppHost;
import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.home.HomeActivity;
import com.app.choumei.hairstyle.view.salon.SalonActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page stack: opening, going back, returning to a page (with its new intent), popping the one below, page data (as extras), calls from other threads, a page pushed twice. */
@RunWith(RobolectricTestRunner.class)
public class PageManageTest {
	/**
	 * These keys only need to differ from the app's own page keys; both are registered again
	 * before each test.
	 */
	static final int A = 1001, B = 1002;

	/**
	 * A minimal BaseActivity: no top view and an empty centre view.
	 */
	public static class PageA extends BaseActivity {
		@Override
		protected View getTopView() {
			return null;
		}

		@Override
		protected View getCenterView() {
			return new View(this);
		}
	}

	/**
	 * A separate class so that the stack and the assertions can tell B from A.
	 */
	public static class PageB extends PageA {
	}

	private AppHost host;
	private Activity home;

	@Before
	public void start() throws Exception {
		PageManage.register(A, PageA.class);
		PageManage.register(B, PageB.class);
		host = new AppHost();
		home = host.launch();
	}

	@After
	public void stop() {
		host.close();
	}

	private Activity open(int key) {
		PageManage.toPageKeepOldPageState(key, new Intent().putExtra("n", "x"));
		host.settle();
		return host.top();
	}

	@Test
	public void openingKeepsThePageBelowAndGoBackReturnsToIt() {
		Activity a = open(A);
		assertTrue(a instanceof PageA);
		assertEquals("x", a.getIntent().getStringExtra("n"));
		assertFalse(home.isFinishing());
		// With A over home, the page below is `homeTab`, and home stays open.
		assertEquals(PageDataKey.homeTab, PageManage.getBackPageKey());
		PageManage.goBack();
		host.settle();
		assertTrue(a.isFinishing());
		assertTrue(host.top() instanceof HomeActivity);
		// With home alone on the stack, nothing is below.
		assertEquals(-1, PageManage.getBackPageKey());
	}

	@Test
	public void toPageReturnsToAnOpenPageClosingThoseAbove() {
		Activity a = open(A);
		Activity b = open(B);
		// `toPage` with a key on the stack finishes every page above it. With a key not open, it
		// starts a new instance.
		PageManage.toPage(PageDataKey.homeTab);
		host.settle();
		assertTrue(a.isFinishing() && b.isFinishing());
		assertTrue(host.top() == home);
		PageManage.toPage(A);
		host.settle();
		assertTrue(host.top() instanceof PageA && host.top() != a);
	}

	@Test
	public void toPageHandsTheOpenPageTheNewIntent() {
		Activity a = open(A);
		Activity b = open(B);
		// Returning to A hands the open instance the new intent, so its `getIntent` shows "y".
		PageManage.toPage(A, new Intent().putExtra("n", "y"));
		host.settle();
		assertTrue(b.isFinishing());
		assertTrue(host.top() == a);
		assertEquals("y", a.getIntent().getStringExtra("n"));
	}

	@Test
	public void theMainPageReturnsToTheTabsClosingThePagesAbove() {
		Activity a = open(A);
		open(B);
		// The `home` key with a tab extra returns to the tab page asked for, finishing A and B.
		PageManage.toPage(PageDataKey.home, new Intent().putExtra("tab", "salon"));
		host.settle();
		assertTrue(a.isFinishing());
		assertTrue(host.top() instanceof SalonActivity);
		assertEquals(PageDataKey.homeTab, PageManage.getBackPageKey());
	}

	@Test
	public void popClosesThePageBelowButNeverTheFirst() {
		Activity a = open(A);
		Activity b = open(B);
		// The first pop finishes A, the page under B. The second finds only home below and leaves
		// it open, so B stays on top.
		PageManage.popTobPage();
		host.settle();
		assertTrue(a.isFinishing());
		assertEquals(PageDataKey.homeTab, PageManage.getBackPageKey());
		PageManage.popTobPage();
		host.settle();
		assertFalse(home.isFinishing());
		assertTrue(host.top() == b);
	}

	@Test
	public void pageDataIsThePagesUntilItCloses() {
		// Page data set before opening travels as extras: "salonId" arrives, while "n" keeps the
		// intent's "x". Going back clears A's data.
		DataManage.LookupPageData(A).put("salonId", "7").put("n", "y");
		BaseActivity a = (BaseActivity) open(A);
		assertEquals("7", DataManage.LookupPageData(A).getString("salonId"));
		// the page data goes along as extras the intent does not have
		assertEquals("7", a.getIntent().getStringExtra("salonId"));
		assertEquals("x", a.getIntent().getStringExtra("n"));
		PageManage.goBack();
		host.settle();
		assertNull(DataManage.LookupPageData(A).getString("salonId"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aKeyWithoutAPageOpensNothing() {
		// This key has no page class here, so nothing opens and home stays alone.
		PageManage.toPageKeepOldPageState(PageDataKey.salonSearch);
		host.settle();
		assertTrue(host.top() == home);
		assertEquals(-1, PageManage.getBackPageKey());
	}

	@Test
	public void callsFromAnotherThreadRunOnTheMainThread() throws Exception {
		final Activity a = open(A);
		Thread t = new Thread() {
			public void run() {
				// Called off the main thread, the push, the pop and the finish all take effect
				// once the main thread settles. B ends on top with home below.
				PageManage.toPageKeepOldPageState(B);
				PageManage.popTobPage();
				a.finish();
			}
		};
		t.start();
		t.join();
		host.settle();
		assertTrue(host.top() instanceof PageB);
		assertTrue(a.isFinishing());
		assertEquals(PageDataKey.homeTab, PageManage.getBackPageKey());
	}

	@Test
	public void aPagePushedTwiceBeforeItIsCreatedOpensOnceWithTheLaterIntent() {
		// Two pushes before the page is created open one A with the later intent. Once A exists,
		// another push opens a second A above it.
		PageManage.toPageKeepOldPageState(A);
		PageManage.toPageKeepOldPageState(A, new Intent().putExtra("n", "later"));
		host.settle();
		assertTrue(host.top() instanceof PageA);
		assertEquals("later", host.top().getIntent().getStringExtra("n"));
		assertEquals(PageDataKey.homeTab, PageManage.getBackPageKey());
		// once created, a second push is a second page
		open(A);
		assertEquals(A, PageManage.getBackPageKey());
	}
}
