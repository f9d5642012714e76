/*
 * Starts the app process: it keeps the one Application object for static access, sets the local
 * file directories and binds each page key to the Activity class PageManage opens for it. onCreate
 * runs before any Activity, so every binding here exists before the first page is opened by key.
 * The UrlConst directory fields are also set before any page reads them. Page code reaches shared
 * state through getInstance, such as the hairstyle category being viewed.
 */
package com.app.choumei.hairstyle;

import android.app.Application;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.bean.HairstyleCategory;
import com.app.choumei.hairstyle.view.MainActivity;
import com.app.choumei.hairstyle.view.discover.findhair.HairScanActivity;
import com.app.choumei.hairstyle.view.discover.zone.ZoneBigImageActivity;
import com.app.choumei.hairstyle.view.home.HomeActivity;
import com.app.choumei.hairstyle.view.salon.SalonActivity;
import com.app.choumei.hairstyle.view.salon.SalonHomeActivity;
import com.app.choumei.hairstyle.view.salon.SalonDetailActivity;
import com.app.choumei.hairstyle.view.salon.SalonSubListActivity;
import com.app.choumei.hairstyle.view.salon.SalonPhotoListActivity;
import com.app.choumei.hairstyle.view.salon.AllEvaluation;
import com.app.choumei.hairstyle.view.salon.SaveActivity;
import com.app.choumei.hairstyle.view.login.LoginActivity;
import com.app.choumei.hairstyle.view.login.SetNewPasswordActivity;
import com.app.choumei.hairstyle.view.login.SetPasswordActivity;
import com.app.choumei.hairstyle.view.my.UserActivity;
import com.app.choumei.hairstyle.view.my.account.ChangePayPwdSetNewActivity;
import com.app.choumei.hairstyle.view.my.account.MyAccountActivity;
import com.app.choumei.hairstyle.view.my.account.SetPayPasswordActivity;
import com.app.choumei.hairstyle.view.my.account.SetPayPwdAuthcode;
import com.app.choumei.hairstyle.view.my.more.MoreActivity;
import com.app.choumei.hairstyle.view.home.ActivityDetailActivity;
import com.app.choumei.hairstyle.view.salon.ItemDetailActivity;
import com.app.choumei.hairstyle.view.salon.PhotoTextDetailActivity;
import com.app.choumei.hairstyle.view.salon.SubmitOrderActivity;
import com.app.choumei.hairstyle.view.shoppingcart.CommonOrderOkActivity;
import com.app.choumei.hairstyle.view.shoppingcart.OrderSuccessActivity;
import com.app.choumei.hairstyle.view.shoppingcart.PayPasswordDialogActivity;
import com.app.choumei.hairstyle.view.shoppingcart.UPPayActivity;

import com.app.choumei.hairstyle.view.my.ActivationCodeActivity;
import com.app.choumei.hairstyle.view.my.CodeActivity;
import com.app.choumei.hairstyle.view.my.CollectionActivity;
import com.app.choumei.hairstyle.view.my.wallet.MyWalletActivity;
import com.app.choumei.hairstyle.view.my.order.MyOrderActivity;
import com.app.choumei.hairstyle.view.my.order.NoPayDetailsAvtivity;
import com.app.choumei.hairstyle.view.my.order.HasPayDetailsActivity;
import com.app.choumei.hairstyle.view.my.ticket.ChoumeiTicketActivity;
import com.app.choumei.hairstyle.view.my.ticket.NoConsumptionDetalsActivity;
import com.app.choumei.hairstyle.view.my.ticket.ApplyRefundActivity;
import com.app.choumei.hairstyle.view.my.ticket.BackConsumptionDetalsActivity;
import com.app.choumei.hairstyle.view.my.expense.MyExpenseCalendarActivity;
import com.app.choumei.hairstyle.view.my.expense.EvaluateDetailsAvtivity;
import com.app.choumei.hairstyle.view.my.expense.ConsumptionDetailsActivity;
import com.app.choumei.hairstyle.view.discover.pay4last.Pay4LastOrderOkActivity;

import billing.AlipayActivity;
import billing.WechatPayActivity;

public class MyApplication extends Application {
	/**
	 * Set only in onCreate, so it is null before the framework calls onCreate and keeps this
	 * object for the rest of the process.
	 */
	private static MyApplication instance;
	/** 正在查看的发型分类 */
	public HairstyleCategory currentViewCategory;

	/**
	 * Returns the object stored by onCreate, so a call made before onCreate gets null.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// instance is assigned right after super.onCreate, so code called from the rest of this
		// method can already use getInstance.
		super.onCreate();
		instance = this;
		// Builds the directory paths under the app's private files directory, so for a root R,
		// HeadPortraitDir becomes R/head/; the fields stay null until this runs, so it must come
		// before DownZipTask or any page builds a path from them.
		UrlConst.initDirs(getFilesDir());
		// 注册页面
		PageManage.register(PageDataKey.home, MainActivity.class);
		// The four tab keys homeTab, salonTab, myTab and discoverTab are bound among the other
		// pages; discoverTab opens HairScanActivity, whose name differs from the key's.
		PageManage.register(PageDataKey.homeTab, HomeActivity.class);
		PageManage.register(PageDataKey.salonTab, SalonActivity.class);
		// Salon pages: salon home, detail, sub-list, photo list, all evaluations and SaveActivity,
		// each reached by its own key.
		PageManage.register(PageDataKey.salonHome, SalonHomeActivity.class);
		PageManage.register(PageDataKey.salonDetail, SalonDetailActivity.class);
		PageManage.register(PageDataKey.salonSubList, SalonSubListActivity.class);
		PageManage.register(PageDataKey.salonPhotoList, SalonPhotoListActivity.class);
		PageManage.register(PageDataKey.allEvaluation, AllEvaluation.class);
		PageManage.register(PageDataKey.save, SaveActivity.class);
		PageManage.register(PageDataKey.zoneBigImage, ZoneBigImageActivity.class);
		PageManage.register(PageDataKey.myTab, UserActivity.class);
		// Login and account pages, including the three steps of setting or changing the pay
		// password; binding another class to a key here changes what PageManage opens for that
		// key.
		PageManage.register(PageDataKey.login, LoginActivity.class);
		PageManage.register(PageDataKey.setPassword, SetPasswordActivity.class);
		PageManage.register(PageDataKey.setNewPassword, SetNewPasswordActivity.class);
		PageManage.register(PageDataKey.myAccount, MyAccountActivity.class);
		PageManage.register(PageDataKey.setPayPwdAuthcode, SetPayPwdAuthcode.class);
		PageManage.register(PageDataKey.setPayPassword, SetPayPasswordActivity.class);
		PageManage.register(PageDataKey.changePayPwdSetNew, ChangePayPwdSetNewActivity.class);
		PageManage.register(PageDataKey.more, MoreActivity.class);
		PageManage.register(PageDataKey.discoverTab, HairScanActivity.class);
		// Purchase flow: activity and item detail, order submission, the pay-password dialog and
		// the UPPay, Alipay and WeChat pay pages; AlipayActivity and WechatPayActivity come from
		// the billing package, not from this app's view package.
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
		// Pages under the my tab: collection, codes, wallet, orders and their details, tickets
		// with refund, and the expense calendar with its detail pages.
		PageManage.register(PageDataKey.collection, CollectionActivity.class);
		PageManage.register(PageDataKey.code, CodeActivity.class);
		PageManage.register(PageDataKey.activationCode, ActivationCodeActivity.class);
		PageManage.register(PageDataKey.myWallet, MyWalletActivity.class);
		PageManage.register(PageDataKey.myOrder, MyOrderActivity.class);
		PageManage.register(PageDataKey.noPayDetails, NoPayDetailsAvtivity.class);
		PageManage.register(PageDataKey.hasPayDetails, HasPayDetailsActivity.class);
		PageManage.register(PageDataKey.choumeiTicket, ChoumeiTicketActivity.class);
		PageManage.register(PageDataKey.noConsumptionDetals, NoConsumptionDetalsActivity.class);
		PageManage.register(PageDataKey.applyRefund, ApplyRefundActivity.class);
		PageManage.register(PageDataKey.backConsumptionDetals, BackConsumptionDetalsActivity.class);
		PageManage.register(PageDataKey.myExpenseCalendar, MyExpenseCalendarActivity.class);
		PageManage.register(PageDataKey.evaluateDetails, EvaluateDetailsAvtivity.class);
		PageManage.register(PageDataKey.consumptionDetails, ConsumptionDetailsActivity.class);
		PageManage.register(PageDataKey.pay4LastOrderOk, Pay4LastOrderOkActivity.class);
	}
}
