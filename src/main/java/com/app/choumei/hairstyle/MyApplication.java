package com.app.choumei.hairstyle;

import android.app.Application;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.bean.HairstyleCategory;
import com.app.choumei.hairstyle.view.MainActivity;
import com.app.choumei.hairstyle.view.discover.findhair.HairScanActivity;
import com.app.choumei.hairstyle.view.discover.zone.ZoneBigImageActivity;
import com.app.choumei.hairstyle.view.home.HomeActivity;

public class MyApplication extends Application {
	private static MyApplication instance;
	/** 正在查看的发型分类 */
	public HairstyleCategory currentViewCategory;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		UrlConst.initDirs(getFilesDir());
		// 注册页面
		PageManage.register(PageDataKey.home, MainActivity.class);
		PageManage.register(PageDataKey.homeTab, HomeActivity.class);
		PageManage.register(PageDataKey.discoverTab, HairScanActivity.class);
		PageManage.register(PageDataKey.zoneBigImage, ZoneBigImageActivity.class);
	}
}
