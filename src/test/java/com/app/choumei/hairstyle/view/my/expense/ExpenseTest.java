/*
 * Covers the consumption-records screen for seeded user 1, who is signed in by writing preferences
 * directly. One test adds evaluated records until the list needs a second page, then checks that a
 * page load failed while offline is fetched again on the next load. The other follows a record's
 * links to the share chooser, the salon, the item and the evaluation details, including the star
 * images and the photo viewer.
 */
package com.app.choumei.hairstyle.view.my.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import backend.ServerCalls;
import com.app.choumei.hairstyle.AppHost;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.salon.ItemDetailActivity;
import com.app.choumei.hairstyle.view.salon.SalonHomeActivity;
import com.app.choumei.hairstyle.view.discover.zone.ZoneBigImageActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Consumption records: the evaluated tickets with both counts, the salon and item links, an evaluation with stars and images. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseTest {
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

	private String text(String id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	@Test
	public void aFailedLoadOfEvaluatedRecordsIsAskedForAgain() throws Exception {
		// Nineteen copies of the second seeded used ticket are added, each with its own id ("950"
		// to "9518"). Parsing the JSON text again makes every copy a separate object, so changing
		// the id does not alter the others.
		JSONArray used = ServerCalls.db(host.server).getJSONArray("used_tickets");
		for (int i = 0; i < 19; i++) {
			used.put(new JSONObject(used.getJSONObject(1).toString()).put("order_ticket_id", "95" + i));
		}
		// The user is saved before the tab opens, so the My tab comes up already signed in.
		UserPreference.saveUser(host.top(), "1", "", "", "", "", "", "", 0, 0, "", "", 0, 0);
		host.click("tv_tab_my");
		host.click("layout_my_consume");
		host.click("tv_has_evaluate");
		// The load made while offline fails. The next load, made online, must fetch that same
		// page: 2 seeded plus 19 copies gives 21 records, and the count is written as 2 + 21 with
		// no record lost or doubled.
		host.network(false);
		host.more("list_zone_topic");
		host.network(true);
		host.more("list_zone_topic");
		assertEquals(2 + 21, ((ListView) host.view("list_zone_topic")).getCount());
	}

	@Test
	public void recordsOpenTheSalonTheItemAndTheEvaluation() {
		UserPreference.saveUser(host.top(), "1", "", "", "", "", "", "", 0, 0, "", "", 0, 0);
		host.click("tv_tab_my");
		host.click("layout_my_consume");
		assertEquals("未评价(1)", text("tv_no_evaluate"));
		assertEquals("已评价(2)", text("tv_has_evaluate"));
		// The ticket password is shown in groups of four digits.
		assertEquals("臭美券密码：6012 3456 78", text("tv_choumei_pwd"));
		host.click("btn_red_packet");
		// The red-packet button shares through a chooser intent, which host.outside records.
		assertEquals("android.intent.action.CHOOSER", host.outside.get(0).getAction());
		host.click("layout_shop");
		assertTrue(host.top() instanceof SalonHomeActivity);
		host.back();
		host.click("layout_item");
		assertTrue(host.top() instanceof ItemDetailActivity);
		host.back();
		host.click("btn_evaluate_deteails");
		assertTrue(host.top() instanceof EvaluateDetailsAvtivity);
		assertEquals("谢谢光临！", text("tv_reply"));
		// "4.5": four full stars and a half
		int[] stars = { R.drawable.tongyong_star_pressed, R.drawable.tongyong_star_pressed, R.drawable.tongyong_star_pressed,
				R.drawable.tongyong_star_pressed, R.drawable.tongyong_halfstar };
		for (int i = 0; i < 5; i++) {
			// Each star is checked by the drawable resource its background was created from, read
			// through Robolectric's shadow.
			assertEquals(stars[i], shadowOf(((View) host.view("iv_start" + (i + 1))).getBackground()).getCreatedFromResId());
		}
		LinearLayout photos = host.view("layout_salon_photo");
		assertEquals(2, photos.getChildCount());
		// The click on the second photo starts the viewer, and settle runs it until
		// ZoneBigImageActivity is on top.
		photos.getChildAt(1).performClick();
		host.settle();
		assertTrue(host.top() instanceof ZoneBigImageActivity);
	}
}
