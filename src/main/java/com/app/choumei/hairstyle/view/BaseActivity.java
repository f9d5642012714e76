/*
 * Registers each page with PageManage on create and takes its page data from DataManage, or an
 * empty MyBean when the key is -1. It lays the page out vertically: the subclass's top view, a
 * center view filling the remaining height, and the tab bar MainActivity returns for tab pages.
 * Back and finish both report to PageManage so its page stack follows the activities. The
 * IBusinessHandle callbacks do nothing unless a subclass overrides them.
 */
package com.app.choumei.hairstyle.view;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.android.volley.RequestQueue;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.inject.IBusinessHandle;

/**
 * 页面基类：标题栏在上，内容在下（标签页再加标签栏）；selfData 为本页的页面数据
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, IBusinessHandle {
	/** 共用的请求队列 */
	public static RequestQueue mRequestQueue;
	protected MyBean selfData;

	/** 标题栏，可为null */
	protected abstract View getTopView();

	protected abstract View getCenterView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int key = PageManage.onPageCreated(this);
		selfData = key == -1 ? new MyBean() : DataManage.LookupPageData(key);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// getTopView runs before getCenterView, so the top view may set fields the center view
		// needs, as ViewMoreHairsDetailActivity does with its entity.
		View top = getTopView();
		if (top != null) {
			root.addView(top, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		View center = getCenterView();
		if (center != null) {
			// Height 0 with weight 1 lets the center fill whatever the top view and tab bar leave.
			root.addView(center, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		View tabBar = MainActivity.getTabBar(this, key);
		if (tabBar != null) {
			root.addView(tabBar);
		}
		setContentView(root);
	}

	/** toPage 回到本页时交来的新 intent */
	@Override
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handed to PageManage.goBack instead of the default finish, and the event is
			// consumed.
			PageManage.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// PageManage is told before the activity finishes, whichever path called finish.
		PageManage.onPageFinished(this);
		super.finish();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session) {
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
	}

	@Override
	public void onCancel(EBusinessType businessType, Object session) {
	}
}
