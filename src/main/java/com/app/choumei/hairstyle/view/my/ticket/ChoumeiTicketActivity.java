/*
 * Two-page ticket screen: an unconsumed tab and a refund tab over a ViewPager, with an underline
 * that slides between the two halves of the screen width. Tab taps and page swipes both go through
 * changeTab, which recolours the labels and animates the underline away from lastPosition.
 * TicketPageAdapter builds each page view on first use and caches it in views, creating
 * noConsumption or backConsumption as it does. A local "com.app.choumei.Refund" broadcast makes
 * whichever of them exists reload. The receiver is registered in getCenterView and unregistered in
 * onDestroy.
 */
package com.app.choumei.hairstyle.view.my.ticket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 我的臭美券：未消费、退款两页；申请退款后（com.app.choumei.Refund）两页重新加载
 */
public class ChoumeiTicketActivity extends BaseActivity {
	private LinearLayout layout_back;
	private TextView tv_title;
	private TextView tv_no_consumption, tv_back_consumption;
	private ViewPager vp_choumei_ticket;
	private ImageView iv_under_line;
	/**
	 * Screen width in pixels, read once; each tab and the underline take half of it.
	 */
	private int winWithd;
	/**
	 * Index of the page the underline now sits under; it is the start point of the next animation.
	 */
	public int lastPosition = 0;
	/**
	 * Null until the pager first instantiates page 0, which is why the receiver checks it.
	 */
	private ChoumeiTicketNoConsumption noConsumption;
	private ChoumeiTicketBackConsumption backConsumption;
	/**
	 * Cache of the two page views; its length is also the pager's page count.
	 */
	private View[] views;

	/**
	 * Pages that do not exist yet are skipped; they load when they are first built.
	 */
	private BroadcastReceiver refundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (noConsumption != null) {
				noConsumption.refreshData();
			}
			if (backConsumption != null) {
				backConsumption.refreshData();
			}
		}
	};

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		layout_back = (LinearLayout) topView.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.choumei_ticket);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View v = getLayoutInflater().inflate(R.layout.activity_choumei_ticket, null);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		winWithd = outMetrics.widthPixels;
		// Must exist before setAdapter below, because getCount reads views.length.
		views = new View[2];
		tv_no_consumption = (TextView) v.findViewById(R.id.tv_no_consumption);
		tv_no_consumption.setOnClickListener(this);
		tv_no_consumption.setText(R.string.choumei_ticket_no_pay);
		tv_back_consumption = (TextView) v.findViewById(R.id.tv_back_consumption);
		tv_back_consumption.setOnClickListener(this);
		tv_back_consumption.setText(R.string.refund_ticket);
		iv_under_line = (ImageView) v.findViewById(R.id.iv_under_line);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_under_line.getLayoutParams();
		// Underline width is half the screen; for example, 1080 px gives 540 px.
		layoutParams.width = winWithd / 2;
		iv_under_line.setLayoutParams(layoutParams);
		vp_choumei_ticket = (ViewPager) v.findViewById(R.id.vp_choumei_ticket);
		vp_choumei_ticket.setAdapter(new TicketPageAdapter());
		vp_choumei_ticket.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				changeTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Registered with the local broadcast manager, so only broadcasts sent inside this app
		// through it arrive here.
		LocalBroadcastManager.getInstance(this).registerReceiver(refundReceiver, new IntentFilter("com.app.choumei.Refund"));
		return v;
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy pairs with the registration in getCenterView and
		// stops refreshes after the screen is gone.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refundReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_no_consumption:
			// changeTab runs first and sets lastPosition. When setCurrentItem then changes the
			// page, onPageSelected calls changeTab again with the same index, and the animation
			// runs from that offset to the same offset.
			changeTab(0);
			vp_choumei_ticket.setCurrentItem(0);
			break;
		case R.id.tv_back_consumption:
			changeTab(1);
			vp_choumei_ticket.setCurrentItem(1);
			break;
		case R.id.layout_back:
			PageManage.goBack();
			break;
		}
	}

	private void changeTab(int currentPage) {
		tv_no_consumption.setTextColor(getResources().getColor(currentPage == 0 ? R.color.title_bg : R.color.text_color));
		tv_back_consumption.setTextColor(getResources().getColor(currentPage == 1 ? R.color.title_bg : R.color.text_color));
		// Both offsets are page index times half the width, multiplying before dividing. With a
		// width of 1080, moving from page 0 to page 1 animates x from 0 to 540. setFillAfter keeps
		// the underline at the end position, because the animation does not move its layout.
		TranslateAnimation an = new TranslateAnimation(winWithd * lastPosition / 2, winWithd * currentPage / 2, 0, 0);
		an.setDuration(200);
		an.setFillAfter(true);
		iv_under_line.startAnimation(an);
		// Must come after the animation is built, since the animation reads the old value as its
		// start.
		lastPosition = currentPage;
	}

	/**
	 * Serves the two cached views and builds each one the first time its position is asked for.
	 */
	class TicketPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Built once per position and kept. A later instantiate reuses the same view after
			// destroyItem has taken it out of the pager.
			if (views[position] == null) {
				if (position == 0) {
					// Both page objects get both tab labels and the pager.
					noConsumption = new ChoumeiTicketNoConsumption(ChoumeiTicketActivity.this, tv_no_consumption,
							tv_back_consumption, vp_choumei_ticket);
					views[position] = noConsumption.getView();
				} else {
					backConsumption = new ChoumeiTicketBackConsumption(ChoumeiTicketActivity.this, tv_no_consumption,
							tv_back_consumption, vp_choumei_ticket);
					views[position] = backConsumption.getView();
				}
			}
			((ViewPager) container).addView(views[position]);
			return views[position];
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views[position]);
		}
	}
}
