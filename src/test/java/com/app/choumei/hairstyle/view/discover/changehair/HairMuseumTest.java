/*
 * Drives the three hair-museum adapters directly, each built from a hand-made category entity
 * whose cover, zip and preview URLs point at the host's local backend. Rows are bound through
 * getView and then driven by clicks and taps. Download work runs off the main thread, so
 * waitForText and the polling loops call host.settle until the expected view state appears or ten
 * seconds pass. The assertions cover files left in the unzip, zip and external cache folders,
 * download records in DatabaseService, the pages opened and the broadcast sent on delete. Each
 * test gets a fresh AppHost from start, which stop closes.
 */
package com.app.choumei.hairstyle.view.discover.changehair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.app.choumei.hairstyle.AppHost;
import com.app.choumei.hairstyle.MyApplication;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.HairstyleCategory;
import com.app.choumei.hairstyle.bean.HairstyleVO;
import com.app.choumei.hairstyle.bean.MoreHairsCategoryEntity;
import com.app.choumei.hairstyle.db.DatabaseService;
import com.app.choumei.hairstyle.util.Md5FileNameGenerator;
import com.app.choumei.hairstyle.util.SaveOrLoadImage;
import com.app.choumei.hairstyle.view.discover.changehair.adapter.HairDlAdapter;
import com.app.choumei.hairstyle.view.discover.changehair.adapter.HairMuseumAdapter;
import com.app.choumei.hairstyle.view.discover.changehair.adapter.HairViewByCategoryAdapter;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hairstyle museum adapters, handed their categories as a caller would, against the backend's zips and images. */
@RunWith(RobolectricTestRunner.class)
public class HairMuseumTest {
	/**
	 * host launches the app and holds the local server; page is the launched activity and serves
	 * as every adapter's context; base is the server's base URL, which the concatenations below
	 * expect to end in a slash.
	 */
	private AppHost host;
	private Activity page;
	private String base;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		page = host.launch();
		base = host.server.getBaseUrl();
	}

	@After
	public void stop() {
		host.close();
	}

	/**
	 * Builds category "1" with a cover, a zip at zip/1.zip and four preview URLs. totalnum 4
	 * matches the four photo_shows entries, and the downloaded row later expects "4款". Each call
	 * returns a new entity, so a test can change one without touching another.
	 */
	private MoreHairsCategoryEntity pack() {
		MoreHairsCategoryEntity e = new MoreHairsCategoryEntity();
		e.setCategory_id("1");
		e.setCategory_name("短发");
		e.setImg(base + "img/pack_1.png");
		e.setDownurl(base + "zip/1.zip");
		e.setTotalnum(4);
		for (int k = 1; k <= 4; k++) {
			e.getPhoto_shows().add(base + "img/hair_1_" + k + ".png");
		}
		return e;
	}

	/** runs the app until the view shows the text (a download runs on its own thread) */
	private void waitForText(TextView v, String text) {
		// Ten-second wall-clock deadline. The loop ends as soon as the text matches, and the final
		// assertEquals reports the last text seen if it never did.
		long end = System.currentTimeMillis() + 10000;
		while (!text.equals(v.getText().toString()) && System.currentTimeMillis() < end) {
			host.settle();
		}
		assertEquals(text, v.getText().toString());
	}

	private static void tap(View v) {
		// Sends a DOWN and then an UP 50 ms later at (5,5) inside the view, so touch listeners see
		// a whole tap; performClick alone dispatches no touch events.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void aZipDownloadsIntoTheUnzipFolderOpensItsHairstylesAndIsDeleted() {
		ArrayList<MoreHairsCategoryEntity> packs = new ArrayList<MoreHairsCategoryEntity>(Arrays.asList(pack()));
		HairMuseumAdapter museum = new HairMuseumAdapter(page, packs);
		// A fresh row shows the download label; it is bound with a ListView as its parent.
		View row = museum.getView(0, null, new ListView(page));
		TextView dl = (TextView) row.findViewById(R.id.morehairs_dlTv);
		assertEquals("下载", dl.getText().toString());
		// The progress layout must be visible right after the click, before any settle, so the
		// click shows it synchronously.
		dl.performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.morehair_dl_Rl).getVisibility());
		waitForText(dl, "已下载");
		assertEquals(100, ((ProgressBar) row.findViewById(R.id.morehair_dlProgressBar)).getProgress());
		assertEquals(View.GONE, row.findViewById(R.id.morehair_dl_Rl).getVisibility());
		// Five entries are expected: the cover plus the four previews, each stored under its
		// Md5FileNameGenerator name. The cover is hashed from its bare file name, the previews
		// from their full URLs.
		File dir = new File(UrlConst.unZipDir + "1");
		assertEquals(5, dir.list().length);
		assertTrue(new File(dir, Md5FileNameGenerator.generator("pack_1.png")).exists());
		assertTrue(new File(dir, Md5FileNameGenerator.generator(base + "img/hair_1_3.png")).exists());
		// Rebinding the row of a finished pack must leave the download label not clickable, so no
		// second download can start from it.
		museum.getView(0, row, null);
		assertFalse(dl.isClickable());

		// The cover reacts to a touch sequence, so tap is used here. The detail page then shows
		// the category name as its title and one grid cell per preview, 4 in all.
		tap(row.findViewById(R.id.morehairs_categoryIv));
		host.settle();
		assertTrue(host.top() instanceof ViewMoreHairsDetailActivity);
		assertEquals("短发", ((TextView) host.view("tv_title")).getText().toString());
		assertEquals(4, ((GridView) host.view("gv_more_hairs_detail")).getCount());
		host.back();

		// the downloaded list: its cover lies in the unzip folder
		MoreHairsCategoryEntity done = pack();
		done.setImg(UrlConst.unZipDir + "1/pack_1.png");
		HairDlAdapter downloaded = new HairDlAdapter(page, new ArrayList<MoreHairsCategoryEntity>(Arrays.asList(done)));
		View dlRow = downloaded.getView(0, null, null);
		assertEquals("4款", ((TextView) dlRow.findViewById(R.id.morehairs_cateNumTv)).getText().toString());
		// Delete asks for confirmation and the right dialog button confirms it. The folder is then
		// removed, the adapter drops the row, and a broadcast with the update action carries the
		// same entity object under "DownInfo".
		dlRow.findViewById(R.id.morehairs_deleteTv).performClick();
		host.click("btn_dialog_right");
		assertFalse(dir.exists());
		assertEquals(0, downloaded.getCount());
		// get(0) assumes no earlier broadcast in this test; the shadow application records every
		// broadcast sent.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.app.choumei.hairstyle.MoreHairMuseumFragment.update", sent.getAction());
		assertSame(done, sent.getSerializableExtra("DownInfo"));
	}

	@Test
	public void deletingADownloadedCategoryOfARemoteCoverEmptiesItsUnzipFolder() throws Exception {
		// Unlike the first test, the entity keeps its remote cover URL. The folder is made by hand
		// with only the hashed cover file in it, and delete must still remove the whole folder.
		File dir = new File(UrlConst.unZipDir + "1");
		dir.mkdirs();
		new File(dir, Md5FileNameGenerator.generator("pack_1.png")).createNewFile();
		new HairDlAdapter(page, new ArrayList<MoreHairsCategoryEntity>(Arrays.asList(pack()))).getView(0, null, null)
				.findViewById(R.id.morehairs_deleteTv).performClick();
		host.click("btn_dialog_right");
		assertFalse(dir.exists());
	}

	@Test
	public void aLoadingRowRedrawnStartsNoSecondDownload() {
		MoreHairsCategoryEntity e = pack();
		HairMuseumAdapter museum = new HairMuseumAdapter(page, new ArrayList<MoreHairsCategoryEntity>(Arrays.asList(e)));
		View row = museum.getView(0, null, null);
		// Marking the entity as loading after the first bind stands for a download in progress.
		// Rebinding the same row must leave the cancel button untagged, and a brand-new row must
		// show the progress layout instead of the download label.
		e.setLoadingNow(true);
		museum.getView(0, row, null);
		assertNull(row.findViewById(R.id.morehair_cancleDlIv).getTag());
		View fresh = museum.getView(0, null, null);
		assertEquals(View.VISIBLE, fresh.findViewById(R.id.morehair_dl_Rl).getVisibility());
		assertEquals(View.GONE, fresh.findViewById(R.id.morehairs_dlTv).getVisibility());
	}

	@Test
	public void aStoppedDownloadLeavesNothingAndTheButtonComesBack() {
		MoreHairsCategoryEntity e = pack();
		View row = new HairMuseumAdapter(page, new ArrayList<MoreHairsCategoryEntity>(Arrays.asList(e)))
				.getView(0, null, null);
		TextView dl = (TextView) row.findViewById(R.id.morehairs_dlTv);
		dl.performClick();
		// Cancels right after starting. The loop waits until the download label is visible again;
		// then the entity must no longer be loading, and neither the unzip folder nor the zip file
		// may remain.
		row.findViewById(R.id.morehair_cancleDlIv).performClick();
		long end = System.currentTimeMillis() + 10000;
		while (dl.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
			host.settle();
		}
		assertEquals("下载", dl.getText().toString());
		assertTrue(dl.isClickable());
		assertFalse(e.isLoadingNow());
		assertFalse(new File(UrlConst.unZipDir + "1").exists());
		assertFalse(new File(UrlConst.zipDir + "1.zip").exists());
	}

	@Test
	public void aTryOnImageDownloadsWithProgressAndAFailureShowsACrouton() {
		// Category "1" starts with a count of 4; after one try-on download getNewAddCount is
		// expected to be 3.
		HairstyleCategory category = new HairstyleCategory("1", 4);
		HairViewByCategoryAdapter hairs = new HairViewByCategoryAdapter(page, category, R.id.list_home);
		// Hairstyle "11" points at a try-on image the backend serves. Hairstyle "12" points at
		// img/missing, whose download is expected to fail.
		hairs.addPictureSet(Arrays.asList(new HairstyleVO("11", base + "img/hair_1_1.png", "img/try_1_1.png"),
				new HairstyleVO("12", base + "img/hair_1_2.png", "img/missing")));
		GridView grid = new GridView(page);
		View row = hairs.getView(0, null, grid);
		TextView progress = (TextView) row.findViewById(R.id.progressBtn);
		row.findViewById(R.id.down_arrow_btn).performClick();
		// Progress text reaches "100%". One more settle lets the completion step hide the progress
		// view and write the download record.
		waitForText(progress, "100%");
		host.settle();
		assertEquals(View.GONE, progress.getVisibility());
		assertTrue(new DatabaseService(page).findHairDownload("11"));
		assertEquals(3, category.getNewAddCount());
		// A finished download also makes this category the application's currentViewCategory and
		// writes the try-on image to the external cache under the hash of its full URL. A rebind
		// then hides the arrow.
		assertSame(category, ((MyApplication) page.getApplication()).currentViewCategory);
		assertTrue(new File(SaveOrLoadImage.getExternalCacheDir(page),
				Md5FileNameGenerator.generator(base + "img/try_1_1.png")).exists());
		assertEquals(View.GONE, hairs.getView(0, row, grid).findViewById(R.id.down_arrow_btn).getVisibility());

		View failing = hairs.getView(1, null, grid);
		failing.findViewById(R.id.down_arrow_btn).performClick();
		// Failure is detected by the arrow becoming visible again. After that the screen must hold
		// the retry crouton text, and no record may exist for "12".
		long end = System.currentTimeMillis() + 10000;
		while (failing.findViewById(R.id.down_arrow_btn).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
			host.settle();
		}
		assertTrue(host.screen().contains("下载失败，请重试"));
		assertFalse(new DatabaseService(page).findHairDownload("12"));
	}

	/**
	 * Adds one picture set per try-on path to category "1". Ids are "1" followed by the index, so
	 * the first is "10" and the second "11".
	 */
	private HairViewByCategoryAdapter hairs(String... tryOns) {
		HairViewByCategoryAdapter hairs = new HairViewByCategoryAdapter(page, new HairstyleCategory("1", 4), R.id.list_home);
		for (int k = 0; k < tryOns.length; k++) {
			hairs.addPictureSet(Arrays.asList(new HairstyleVO("1" + k, base + "img/hair_1_1.png", tryOns[k])));
		}
		return hairs;
	}

	@Test
	public void aTryOnImageOfNoReportedLengthCompletes() throws Exception {
		// A bare server on a free port. sendResponseHeaders with length 0 makes the JDK HttpServer
		// use chunked transfer, so the client gets no Content-Length for the 3000 zero bytes. The
		// app's base URL is then pointed at this server, so the relative path "try" resolves there
		// and progress must still reach 100%.
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[3000]);
			ex.close();
		});
		plain.start();
		UrlConst.setBaseUrl("http://127.0.0.1:" + plain.getAddress().getPort() + "/");
		View row = hairs("try").getView(0, null, new GridView(page));
		row.findViewById(R.id.down_arrow_btn).performClick();
		waitForText((TextView) row.findViewById(R.id.progressBtn), "100%");
		plain.stop(0);
		assertTrue(new DatabaseService(page).findHairDownload("10"));
	}

	@Test
	public void aRowRecycledDuringADownloadKeepsItsNewItemsButtons() {
		HairViewByCategoryAdapter hairs = hairs("img/try_1_1.png", "img/try_1_2.png");
		GridView grid = new GridView(page);
		// Starts the download for "10", then rebinds the same row to position 1 before it ends.
		// Once the record for "10" exists, the recycled row must still show its progress view with
		// empty text.
		View row = hairs.getView(0, null, grid);
		row.findViewById(R.id.down_arrow_btn).performClick();
		hairs.getView(1, row, grid);
		long end = System.currentTimeMillis() + 10000;
		while (!new DatabaseService(page).findHairDownload("10") && System.currentTimeMillis() < end) {
			host.settle();
		}
		assertTrue(new DatabaseService(page).findHairDownload("10"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.progressBtn).getVisibility());
		assertEquals("", ((TextView) row.findViewById(R.id.progressBtn)).getText().toString());
	}
}
