/*
 * Full-screen image viewer with no title bar. getCenterView reads the "userImg" TopicImage list
 * from the intent extras, attaches a pager adapter that builds one ImageView per page, and jumps
 * to "imgIndex". Tapping any image leaves the page through PageManage.
 */
package com.app.choumei.hairstyle.view.discover.zone;

import java.util.ArrayList;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.bean.TopicImage;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 看大图：extras userImg（TopicImage列表）从 imgIndex 开始，左右滑动切换，点击返回。
 */
public class ZoneBigImageActivity extends BaseActivity {

	private ViewPager vp_zone_big_image;
	/**
	 * The intent must carry this list, because the adapter's getCount reads it with no null check.
	 */
	private ArrayList<TopicImage> userImg;

	@Override
	protected View getTopView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(R.layout.activity_zone_big_image, null);
		vp_zone_big_image = (ViewPager) view.findViewById(R.id.vp_zone_big_image);
		Bundle bundle = getIntent().getExtras();
		userImg = bundle.getParcelableArrayList("userImg");
		vp_zone_big_image.setAdapter(imgAdapter);
		// Called after setAdapter so the pager knows the page count when it moves; with no
		// "imgIndex", the default of 0 opens on the first image.
		vp_zone_big_image.setCurrentItem(bundle.getInt("imgIndex", 0));
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the page images register this listener, so every click here means going back.
		super.onClick(v);
		PageManage.goBack();
	}

	private PagerAdapter imgAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return userImg.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh ImageView is made for each page and removed in destroyItem; isViewFromObject
			// works because the returned key is the view itself.
			ImageView iv = new ImageView(ZoneBigImageActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoderUtils.displayOptImage(userImg.get(position).getImg(), iv,
					getResources().getDrawable(R.drawable.zhanweitu));
			iv.setOnClickListener(ZoneBigImageActivity.this);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};
}
