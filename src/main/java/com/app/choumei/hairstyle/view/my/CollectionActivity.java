/*
 * A two-tab screen whose pages are swapped by a ViewPager, with a title bar whose back button
 * calls PageManage.goBack(). Tapping a tab label and swiping the pager both end in changeTab,
 * which recolours the two labels, records an event through UmengCountUtils and slides the
 * underline from lastPosition to the new index. The adapter builds each page view on first
 * request, using SalonCollectionView or ItemsCollectionView, and keeps it in the views array.
 * winWithd must be read before init runs, because the underline width and every animation offset
 * come from it.
 */
package com.app.choumei.hairstyle.view.my;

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
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.BaseActivity;

public class CollectionActivity extends BaseActivity {
	private LinearLayout layout_back;
	private TextView tv_title;
	private TextView tv_no_consumption,tv_back_consumption;
	private ViewPager vp_choumei_ticket;
	private ImageView iv_under_line;
	
	/**
	 * These indexes serve at once as pager positions, slots in views and underline positions, so
	 * they must stay 0 and 1 in step with createView.
	 */
	private static final int COLLECTION_SALON=0;
	private static final int COLLECTION_ITEMS=1;
	
	/**
	 * Screen width in pixels; it stays 0 until getWidAndHei has run.
	 */
	private int winWithd;
	/**
	 * Index where the underline currently rests and the start point of the next animation; 0
	 * matches the pager's first page.
	 */
	public int lastPosition=0;
	private LinearLayout ll_background;
	private View[] views;

	@Override
	protected View getTopView() {
		View topView=getLayoutInflater().inflate(R.layout.view_title, null);
		initTop(topView);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView=getLayoutInflater().inflate(R.layout.activity_choumei_ticket, null);
		getWidAndHei();
		init(centerView);
		return centerView;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_no_consumption:
			// Calling changeTab before setCurrentItem updates the labels even if the pager is
			// already on that page; if the page does change, onPageSelected calls changeTab again
			// with the same index.
			changeTab(COLLECTION_SALON);
			vp_choumei_ticket.setCurrentItem(COLLECTION_SALON);
			break;
		case R.id.tv_back_consumption:
			changeTab(COLLECTION_ITEMS);
			vp_choumei_ticket.setCurrentItem(COLLECTION_ITEMS);
			break;
		case R.id.layout_back:
			PageManage.goBack();
			break;
		}
	}
	
	private void initTop(View v){
		layout_back= (LinearLayout) v.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(R.string.my_collect);
	}
	
	private void init(View v){
		// Two slots, one per tab; the length sets the adapter's page count and the slots stay null
		// until createView fills them.
		views=new View[2];
		
		tv_no_consumption= (TextView) v.findViewById(R.id.tv_no_consumption);
		ll_background = (LinearLayout) v.findViewById(R.id.ll_background);
		tv_no_consumption.setOnClickListener(this);
		tv_no_consumption.setText(R.string.main_tab_salon);
		tv_back_consumption= (TextView) v.findViewById(R.id.tv_back_consumption);
		tv_back_consumption.setOnClickListener(this);
		tv_back_consumption.setText(R.string.items);
		iv_under_line= (ImageView) v.findViewById(R.id.iv_under_line);
		
		vp_choumei_ticket = (ViewPager) v.findViewById(R.id.vp_choumei_ticket);
		vp_choumei_ticket.setAdapter(new CollectionPageAdapter());
		vp_choumei_ticket.setOnPageChangeListener(pageChange);
		
		initUnderline();
	}
	
	private void getWidAndHei() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		winWithd = outMetrics.widthPixels;
	}
	
	// The underline spans half the screen, one tab wide
	private void initUnderline() {
		RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) iv_under_line.getLayoutParams();
		// With a 1080 px wide screen the underline becomes 540 px, exactly one of the two tabs.
		layoutParams.width=winWithd/2;
		iv_under_line.setLayoutParams(layoutParams);
	}
	
	private void changeTab(int currentPage) {
		switch (currentPage) {
		case COLLECTION_SALON:
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-8-1");
			tv_no_consumption.setTextColor(getResources().getColor(R.color.title_bg));
			tv_back_consumption.setTextColor(getResources().getColor(R.color.text_color));
			break;
		case COLLECTION_ITEMS:
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-8-2");
			tv_back_consumption.setTextColor(getResources().getColor(R.color.title_bg));
			tv_no_consumption.setTextColor(getResources().getColor(R.color.text_color));
			break;
		}
		
		// Must run before lastPosition is overwritten below, since the animation starts from the
		// old index.
		underLineAnimation(lastPosition, currentPage);
		
		lastPosition=currentPage;
	}

	private void underLineAnimation(int lastPosition, int position) {
		// Offsets are multiplied before the integer division; on a 1080 px screen, going from 0 to
		// 1 moves from x 0 to x 540.
		TranslateAnimation an = new TranslateAnimation(winWithd * lastPosition / 2, winWithd * position / 2
				, 0, 0);
		an.setDuration(200);
		// Keeps the underline at its end offset after the animation, so the next run, starting
		// from lastPosition's offset, continues from where it stopped.
		an.setFillAfter(true);
		iv_under_line.startAnimation(an);
	}
	
	class CollectionPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the match.
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			// A view is built once and cached; destroyItem only detaches it, so a page that comes
			// back keeps its loaded list.
			if (views[position] == null) {
				createView(position);
			}
			
			((ViewPager) container).addView(views[position], 0);

			return views[position];
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views[position]);
		}
		
		/**
		 * Any position other than 0 or 1 leaves its slot null.
		 */
		private void createView(int position){
			switch (position) {
			case COLLECTION_SALON:
				views[position]=new SalonCollectionView(CollectionActivity.this).getView();
				break;
			case COLLECTION_ITEMS:
				views[position]=new ItemsCollectionView(CollectionActivity.this).getView();
				break;
			}
		}
		
	}
	
	/**
	 * Only page selection is handled, so a swipe updates the tab labels and underline exactly as a
	 * tap does.
	 */
	private ViewPager.OnPageChangeListener pageChange =new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			changeTab(arg0);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
}
