/*
 * Works as an entry page with no views of its own: it reads the "tab" extra, opens the matching
 * tab page through PageManage and finishes itself. It also builds the tab bar that BaseActivity
 * attaches to tab pages, one button per entry in TAB_KEYS, with the current tab highlighted.
 */
package com.app.choumei.hairstyle.view;

import java.util.Arrays;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;

/**
 * 主页：打开 "tab" 指定的标签页（没有时为首页）。标签页是普通页面，页面下方是标签栏。
 */
public class MainActivity extends BaseActivity {
	/** 已有的标签页：名称、页面键、标签栏上的按钮 */
	private static final String[] TAB_NAMES = { "home", "salon", "discover", "my" };
	/**
	 * Index 0 is the tab opened first and also the default.
	 */
	private static final int[] TAB_KEYS = { PageDataKey.homeTab, PageDataKey.salonTab, PageDataKey.discoverTab, PageDataKey.myTab };
	private static final int[] TAB_IDS = { R.id.tv_tab_home, R.id.tv_tab_salon, R.id.tv_tab_discover, R.id.tv_tab_my };

	@Override
	protected View getTopView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// indexOf gives -1 for a missing or unknown name, which Math.max turns into 0, the home
		// tab; "salon" gives 1.
		int tab = Arrays.asList(TAB_NAMES).indexOf(getIntent().getStringExtra("tab"));
		// 先回到最下面的标签页（关闭其上的页面），再打开指定的标签页
		PageManage.toPage(TAB_KEYS[0]);
		PageManage.toPage(TAB_KEYS[Math.max(tab, 0)]);
		// Both views are null, so nothing is shown and the page finishes once the tab is opened.
		finish();
	}

	/** 标签页下方的标签栏，点击打开该标签页；其他页面为null */
	static View getTabBar(Activity page, int key) {
		int current = -1;
		for (int i = 0; i < TAB_KEYS.length; i++) {
			// The last match wins, and -1 means the page is not a tab page.
			current = TAB_KEYS[i] == key ? i : current;
		}
		if (current == -1) {
			return null;
		}
		ViewGroup bar = (ViewGroup) View.inflate(page, R.layout.view_main_tab, null);
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Every child is hidden first, and then only the TAB_IDS buttons are shown, so other
			// children in the layout stay hidden.
			bar.getChildAt(i).setVisibility(View.GONE);
		}
		for (int i = 0; i < TAB_KEYS.length; i++) {
			final int tabKey = TAB_KEYS[i];
			TextView tab = (TextView) bar.findViewById(TAB_IDS[i]);
			tab.setVisibility(View.VISIBLE);
			tab.setTextColor(page.getResources().getColor(i == current ? R.color.title_bg : R.color.text_color));
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageManage.toPage(tabKey);
				}
			});
		}
		return bar;
	}
}
