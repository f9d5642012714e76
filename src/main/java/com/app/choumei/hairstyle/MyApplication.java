package com.app.choumei.hairstyle;

import android.app.Application;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.view.MainActivity;
import com.app.choumei.hairstyle.view.home.HomeActivity;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册页面
		PageManage.register(PageDataKey.home, MainActivity.class);
		PageManage.register(PageDataKey.homeTab, HomeActivity.class);
	}
}
