/*
 * Shows the user's orders as two swipeable pages, unpaid and paid, under a title bar with a back
 * button. getTopView builds the title and records the screen size, and getCenterView builds the
 * tabs, sizes the underline and white strips to half that width and wires the pager. Tab clicks
 * and page swipes both go through changeTab, which recolours the tab texts, swaps which white
 * strip is visible and slides the underline from lastPosition to the new page. The pager's adapter
 * creates each page's view only when it is first needed and keeps it afterwards.
 */
package com.app.choumei.hairstyle.view.my.order;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 我的美发-->我的订单（未付款/已付款）
 */
public class MyOrderActivity extends BaseActivity {

	
	//title
	private TextView tv_title;
	private LinearLayout layout_back;
	
	//Tab  未付款、已付款
	private TextView tv_no_pay,tv_has_pay;
	private ImageView iv_under_line,iv_white_right,iv_white_left;
	
	private ViewPager vp_my_order;
	private View views[];
	
	/**
	 * 默认选中第几页，0表示选中第一页
	 */
	public static final int NO_PAY=0;
	public static final int HAS_PAY=1;
	
	
	/**
	 * Screen size in pixels, filled by getWidAndHei; the widths of the tab graphics and the
	 * underline offsets are derived from winWithd.
	 */
	private int winWithd,winHeight;
	
	@Override
	protected View getTopView() {
		
		// The screen size is recorded here because initUnderline and underLineAnimation read
		// winWithd; while it is still 0 the underline gets width 0 and never moves.
		getWidAndHei();
		
		View view=getLayoutInflater().inflate(R.layout.view_title, null);
		
		initTile(view);
		
		return view;
	}
	
	private void initTile(View view){
		layout_back=(LinearLayout) view.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		
		tv_title=(TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.my_order_title));
	}
	
	/**
	 * 设置一些监听器
	 */
	private void setListener(){
		vp_my_order.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				changeTab(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	/**
	 * 获取屏幕的高和宽
	 */
	@SuppressWarnings("deprecation")
	private void getWidAndHei() {
		DisplayMetrics metric=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		winWithd=metric.widthPixels;
		winHeight=metric.heightPixels;
	}


	@Override
	protected View getCenterView() {
		
		View view=getLayoutInflater().inflate(R.layout.activity_my_order, null);
		
		init(view);
		// The listener must be set after init, since init is what finds vp_my_order.
		setListener();
		
		return view;
	}
	
	private void init(View view){
		// One slot per tab. The slots start null and are filled lazily by MyOrderAdapter, and the
		// array length is the page count.
		views=new View[2];
		tv_no_pay=(TextView) view.findViewById(R.id.tv_no_pay);
		tv_no_pay.setOnClickListener(this);
		tv_has_pay=(TextView) view.findViewById(R.id.tv_has_pay);
		tv_has_pay.setOnClickListener(this);
		
		iv_under_line=(ImageView) view.findViewById(R.id.iv_under_line);
		iv_white_right=(ImageView) view.findViewById(R.id.iv_white_right);
		iv_white_left=(ImageView) view.findViewById(R.id.iv_white_left);
		initUnderline();
		
		vp_my_order=(ViewPager) view.findViewById(R.id.vp_my_order);
		vp_my_order.setAdapter(new MyOrderAdapter());
	}
	
	/**
	 * 初始化下划线动画
	 */
	private void initUnderline(){
		RelativeLayout.LayoutParams p =(RelativeLayout.LayoutParams) iv_under_line.getLayoutParams();
		// Each tab takes half the screen, e.g. a 1080 px wide screen gives a 540 px underline and
		// 540 px strips.
		p.width=winWithd/2;
		iv_under_line.setLayoutParams(p);
		
		RelativeLayout.LayoutParams p2 =(RelativeLayout.LayoutParams) iv_white_right.getLayoutParams();
		p2.width=winWithd/2;
		iv_white_right.setLayoutParams(p2);
		
		RelativeLayout.LayoutParams p3 =(RelativeLayout.LayoutParams) iv_white_left.getLayoutParams();
		p3.width=winWithd/2;
		iv_white_left.setLayoutParams(p3);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
			case R.id.tv_no_pay:
				changeTab(NO_PAY);
				// Moving the pager keeps the visible page in step with the highlighted tab.
				vp_my_order.setCurrentItem(NO_PAY);
			break;
			
			case R.id.tv_has_pay:
				changeTab(HAS_PAY);
				vp_my_order.setCurrentItem(HAS_PAY);
			break;
			
			case R.id.layout_back:
				PageManage.goBack();
			break;
		}
		
	}
	
	/**
	 * 切换Tab的文字颜色、白色背景和下划线位置
	 * @param currentPage 当前小标志
	 */
	private void changeTab(int currentPage){
		switch (currentPage) {
			case NO_PAY:
				
				UmengCountUtils.onEvent(this, "U4-0-0_W_4-3-1");
				
				tv_no_pay.setTextColor(getResources().getColor(R.color.title_bg));
				tv_has_pay.setTextColor(getResources().getColor(R.color.text_color));
				
				// The white strip is shown on the side opposite the selected tab: the right strip
				// for the unpaid tab, the left strip for the paid tab.
				iv_white_right.setVisibility(View.VISIBLE);
				iv_white_left.setVisibility(View.GONE);
			break;
	
			case HAS_PAY:
				
				UmengCountUtils.onEvent(this, "U4-0-0_W_4-3-2");
				
				tv_no_pay.setTextColor(getResources().getColor(R.color.text_color));
				tv_has_pay.setTextColor(getResources().getColor(R.color.title_bg));
				
				iv_white_right.setVisibility(View.GONE);
				iv_white_left.setVisibility(View.VISIBLE);
			break;
		}
		
		// The animation must start from the old page before lastPosition is overwritten; swapping
		// these two lines would animate from the new page to itself.
		underLineAnimation(lastPosition, currentPage);
		
		lastPosition=currentPage;
	}
	
	/**
	 * 下划线动画
	 * @param lastPage 上一个小标记 
	 * @param currentPage 当前小标志
	 */
	private void underLineAnimation(int lastPage, int currentPage) {
		// Start and end x offsets are the page index times half the width: with 1080 px, going
		// from page 0 to page 1 slides from 0 to 540 px, and going back slides from 540 to 0.
		TranslateAnimation animation=new TranslateAnimation(winWithd*lastPage/2, winWithd*currentPage/2, 0, 0);
		animation.setDuration(200);
		// Fill-after keeps the underline drawn at its end offset while its layout position stays
		// at 0, so each animation starts from the computed lastPage offset.
		animation.setFillAfter(true);
		iv_under_line.startAnimation(animation);
	}
	/**
	 * Page whose underline offset is currently drawn; it starts at 0, matching the unpaid tab
	 * shown first.
	 */
	int lastPosition=0;
	
	
	
	class MyOrderAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int index, Object obj) {
			// The view is removed from the pager but kept in views, so returning to the page
			// reuses it instead of building a new NoPay or HasPay.
			View v=views[index];
			((ViewPager) container).removeView(v);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Only the first instantiation builds the page, which for NoPay also sends its first
			// order request.
			if (views[position] == null)
				setData(position);
			View v =views[position];
			((ViewPager) container).addView(v);
			return v;
		}

		
		private void setData(int position) {

			switch (position) {
				case NO_PAY:
					// NoPay builds its list and starts loading when it is constructed; only its
					// root view is kept.
					views[position]=new NoPay(MyOrderActivity.this).getView();
				break;
	
				case HAS_PAY:
					views[position]=new HasPay(MyOrderActivity.this).getView();
				break;
			}

		}
	}

}
