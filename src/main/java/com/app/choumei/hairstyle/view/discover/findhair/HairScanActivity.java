/*
 * Builds three title tabs and a ViewPager with the recommend, new and special pages. A tab click
 * moves the pager and a page change recolors the tabs through showTab, which keeps the two in
 * sync.
 */
package com.app.choumei.hairstyle.view.discover.findhair;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 发现-找发型：0 推荐，1 最新，2 专题
 */
public class HairScanActivity extends BaseActivity {
	ViewPager vp_findhair;
	private TextView[] tabs;

	@Override
	protected View getTopView() {
		View top = View.inflate(this, R.layout.view_title_findhair, null);
		// The order must match the pages in getCenterView, since tab i selects page i.
		tabs = new TextView[] { (TextView) top.findViewById(R.id.tv_findhair_recommend),
				(TextView) top.findViewById(R.id.tv_findhair_new),
				(TextView) top.findViewById(R.id.tv_findhair_special) };
		for (int i = 0; i < tabs.length; i++) {
			final int page = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// vp_findhair is set later in getCenterView; a click can only come after both
					// views are built.
					vp_findhair.setCurrentItem(page);
				}
			});
		}
		return top;
	}

	@Override
	protected View getCenterView() {
		View center = View.inflate(this, R.layout.activity_hair_scan, null);
		vp_findhair = (ViewPager) center.findViewById(R.id.vp_findhair);
		// Each page view is created once and kept, so the adapter re-adds the same View when a
		// position is instantiated again.
		final View[] pages = { new HairScanRecommendView(this).getView(), new HairScanNewView(this).getView(),
				new HairScanSpecialView(this).getView() };
		vp_findhair.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is its own key, so comparing identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_findhair.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTab(position);
			}
		});
		// onPageSelected does not fire for the first page, so tab 0 is colored here; tabs is
		// already set because getTopView ran first.
		showTab(0);
		return center;
	}

	private void showTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(i == position ? R.color.white : R.color.findhair_tab_off));
		}
	}
}
