package com.app.choumei.hairstyle;

import android.app.Application;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.view.MainActivity;
import com.app.choumei.hairstyle.view.home.HomeActivity;
import com.app.choumei.hairstyle.view.home.ActivityDetailActivity;
import com.app.choumei.hairstyle.view.salon.ItemDetailActivity;
import com.app.choumei.hairstyle.view.salon.PhotoTextDetailActivity;
import com.app.choumei.hairstyle.view.salon.SubmitOrderActivity;
import com.app.choumei.hairstyle.view.shoppingcart.CommonOrderOkActivity;
import com.app.choumei.hairstyle.view.shoppingcart.OrderSuccessActivity;
import com.app.choumei.hairstyle.view.shoppingcart.PayPasswordDialogActivity;
import com.app.choumei.hairstyle.view.shoppingcart.UPPayActivity;

import billing.AlipayActivity;
import billing.WechatPayActivity;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册页面
		PageManage.register(PageDataKey.home, MainActivity.class);
		PageManage.register(PageDataKey.homeTab, HomeActivity.class);
		PageManage.register(PageDataKey.activityDetail, ActivityDetailActivity.class);
		PageManage.register(PageDataKey.itemDetail, ItemDetailActivity.class);
		PageManage.register(PageDataKey.photoTextDetail, PhotoTextDetailActivity.class);
		PageManage.register(PageDataKey.submitOrder, SubmitOrderActivity.class);
		PageManage.register(PageDataKey.commonOrderOk, CommonOrderOkActivity.class);
		PageManage.register(PageDataKey.payPasswordDialog, PayPasswordDialogActivity.class);
		PageManage.register(PageDataKey.uppay, UPPayActivity.class);
		PageManage.register(PageDataKey.orderSuccess, OrderSuccessActivity.class);
		PageManage.register(PageDataKey.alipay, AlipayActivity.class);
		PageManage.register(PageDataKey.wechatPay, WechatPayActivity.class);
	}
}
