/*
 * Hands topics built in the code to MyTopicListAdapter and PostInfoImgAdapter, with user 1 saved
 * as logged in. The checks cover each row's text, emoji span, tag, relative time, image slots and
 * delete button, plus the pages that tapping opens. openAndBack taps a view, checks the page and
 * one text on it, then goes back so later taps start from the launched page. Deletes go through
 * the confirm dialog and the host backend, whose answer decides whether the row is removed.
 */
package com.app.choumei.hairstyle.view.discover.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.app.choumei.hairstyle.AppHost;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.bean.ImageEntity;
import com.app.choumei.hairstyle.bean.Topic;
import com.app.choumei.hairstyle.bean.TopicImage;
import com.app.choumei.hairstyle.bean.User;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.discover.zone.adapter.MyTopicListAdapter;
import com.app.choumei.hairstyle.view.discover.zone.adapter.PostInfoImgAdapter;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The topic rows, handed their topics as a caller would: text, images, tags, delete, and the pages they open. */
@RunWith(RobolectricTestRunner.class)
public class MyTopicListAdapterTest {
	private AppHost host;
	private Activity page;
	private String base;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		page = host.launch();
		base = host.server.getBaseUrl();
		// User "1" is logged in; the topic named own below belongs to this id.
		UserPreference.saveUser(page, "1", "t", "小美", "", "1", "13800000000", "13800000000", 0, 0, "", "", 500, 0);
	}

	@After
	public void stop() {
		host.close();
	}

	/**
	 * The thumbnail URL adds "_s" to the full image's name, both under the host's img folder.
	 */
	private TopicImage image(String name) {
		TopicImage i = new TopicImage();
		i.setImg(base + "img/" + name + ".png");
		i.setThumbimg(base + "img/" + name + "_s.png");
		return i;
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Goes back after checking, so the row views taken earlier stay attached to the page under
	 * test.
	 */
	private void openAndBack(View v, Class<?> page, String id, String text) {
		v.performClick();
		host.settle();
		assertTrue(page.isInstance(host.top()));
		assertEquals(text, ((TextView) host.view(id)).getText().toString());
		host.back();
	}

	@Test
	public void rowsShowTheirTopicOpenTheirPagesAndOwnPostsDelete() {
		// Times are in seconds since the epoch. now − 120 must show "2分钟前" and now − 7200 must
		// show "2小时前".
		long now = System.currentTimeMillis() / 1000;
		// The row for this topic, which has two images, shows the second image slot and keeps the
		// third INVISIBLE, holding its space. The text "[微笑]" stays as written but carries one
		// ImageSpan.
		Topic own = new Topic("1", "今天剪了短发[微笑]", now - 120, "7", "短发", 1, 1, new User("1", base + "img/u1.png", "小美", "Lv3", 1));
		own.getImages().add(image("t1"));
		own.getImages().add(image("t2"));
		// shown as mine, but the server knows post 3 as user 2's
		Topic other = new Topic("3", "求推荐发型", now - 7200, "8", "求助", 1, 0, new User("2", "", "阿强", "Lv1", 0));
		MyTopicListAdapter topics = new MyTopicListAdapter(page);
		topics.setCollectionView(true);
		topics.addItemTop(Arrays.asList(own, other));
		ListView list = new ListView(page);
		View row = topics.getView(0, null, list);
		assertEquals("今天剪了短发[微笑]", text(row, R.id.tv_zone_item_content));
		Spanned content = (Spanned) ((TextView) row.findViewById(R.id.tv_zone_item_content)).getText();
		assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);
		assertEquals("短发", text(row, R.id.tv_zone_item_tab));
		assertEquals("2分钟前", text(row, R.id.tv_zone_item_time));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_zone_item_top).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_zone_item_img2).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_zone_item_img3).getVisibility());
		View row2 = topics.getView(1, null, list);
		assertEquals("2小时前", text(row2, R.id.tv_zone_item_time));
		// The second topic has no images, so its whole image layout is GONE; its authority icon is
		// GONE as well.
		assertEquals(View.GONE, row2.findViewById(R.id.layout_zone_item_img).getVisibility());
		assertEquals(View.GONE, row2.findViewById(R.id.iv_zone_item_authority_icon).getVisibility());

		openAndBack(row.findViewById(R.id.tv_zone_item_tab), TagTopicActivity.class, "tv_extras_info", "标签编号：7");
		openAndBack(row.findViewById(R.id.iv_zone_item_profile), OtherUserActivity.class, "tv_extras_info", "用户编号：1");
		// Tapping the second image opens the big-image pager at index 1, the tapped slot.
		row.findViewById(R.id.iv_zone_item_img2).performClick();
		host.settle();
		assertTrue(host.top() instanceof ZoneBigImageActivity);
		assertEquals(1, ((android.support.v4.view.ViewPager) host.view("vp_zone_big_image")).getCurrentItem());
		host.back();

		// Topic "3" shows a delete button here, but the backend refuses the delete. The refusal
		// gives a toast and the count stays at 2.
		row2.findViewById(R.id.iv_zone_item_del).performClick();
		host.click("btn_dialog_right");
		assertEquals("删除失败", host.newToast());
		assertEquals(2, topics.getCount());
		// Deleting the own topic removes it; the remaining item is the same object as other.
		row.findViewById(R.id.iv_zone_item_del).performClick();
		host.click("btn_dialog_right");
		assertEquals(1, topics.getCount());
		assertSame(other, topics.getItem(0));
	}

	@Test
	public void aDeleteAnsweredAfterARefreshDropsItsOwnTopic() {
		User me = new User("1", "", "小美", "Lv3", 1);
		Topic a = new Topic("1", "a", 0, "7", "短发", 1, 0, me), b = new Topic("2", "b", 0, "7", "短发", 1, 0, me);
		MyTopicListAdapter topics = new MyTopicListAdapter(page);
		topics.addItemTop(Arrays.asList(a, b));
		// Starts and confirms the delete of b at position 1, then swaps the list to c, a, b before
		// settling. When the reply is applied, b itself must go, not whatever now sits at position
		// 1 (a), leaving c and a.
		topics.getView(1, null, new ListView(page)).findViewById(R.id.iv_zone_item_del).performClick();
		host.dialog().findViewById(R.id.btn_dialog_right).performClick();
		// before the reply comes, a refresh puts a new topic on top
		Topic c = new Topic("9", "c", 0, "7", "短发", 0, 0, me);
		topics.addItemTop(Arrays.asList(c, a, b));
		host.settle();
		assertEquals(2, topics.getCount());
		assertSame(a, topics.getItem(1));
	}

	@Test
	public void postImagesKeepTheirAspectAtScreenWidthLess100() {
		// The shown width is the screen width less 100. A 600×400 image gets that width and height
		// show × 400 / 600. Sizes of "?" or "0" instead give height show × 800 / 480, as if the
		// image were 480 wide by 800 high.
		int show = page.getResources().getDisplayMetrics().widthPixels - 100;
		PostInfoImgAdapter images = new PostInfoImgAdapter(Arrays.asList(new ImageEntity(base + "img/p.png", "600", "400"),
				new ImageEntity("", "?", "?"), new ImageEntity("", "0", "0")), page);
		View img = images.getView(0, null, null).findViewById(R.id.post_info_img_iv);
		assertEquals(show, img.getLayoutParams().width);
		assertEquals(show * 400 / 600, img.getLayoutParams().height);
		assertEquals(show * 800 / 480, images.getView(1, null, null).findViewById(R.id.post_info_img_iv).getLayoutParams().height);
		assertEquals(show * 800 / 480, images.getView(2, null, null).findViewById(R.id.post_info_img_iv).getLayoutParams().height);
	}
}
