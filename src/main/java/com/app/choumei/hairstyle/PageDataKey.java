/*
 * Defines the int keys that name pages. The same number selects a page to open and that page's
 * saved data, so two pages must never share a value. Values 1 to 45 follow the key names in
 * alphabetical order, and the tab keys and pay4LastOrderOk are added after them.
 */
package com.app.choumei.hairstyle;

/**
 * 页面的键：PageManage 按键打开页面，DataManage 按键保存页面数据
 */
public class PageDataKey {
	/**
	 * A new page key takes the next free value, 51, and is not slotted inside 1 to 45; renumbering
	 * an existing key changes which registration and which saved data it reaches.
	 */
	public static final int activationCode = 1;
	public static final int activityDetail = 2;
	public static final int alipay = 3;
	public static final int allEvaluation = 4;
	public static final int applyRefund = 5;
	public static final int backConsumptionDetals = 6;
	public static final int bindingMobliePhone = 7;
	public static final int changeMobliePhone = 8;
	public static final int changePayPwdSetNew = 9;
	public static final int choumeiTicket = 10;
	public static final int code = 11;
	public static final int collection = 12;
	public static final int commonOrderOk = 13;
	public static final int consumptionDetails = 14;
	public static final int evaluate = 15;
	public static final int evaluateDetails = 16;
	public static final int hasPayDetails = 17;
	public static final int home = 18;
	public static final int itemDetail = 19;
	public static final int login = 20;
	public static final int more = 21;
	public static final int myAccount = 22;
	public static final int myExpenseCalendar = 23;
	public static final int myOrder = 24;
	public static final int myWallet = 25;
	public static final int noConsumptionDetals = 26;
	public static final int noPayDetails = 27;
	public static final int orderSuccess = 28;
	public static final int payPasswordDialog = 29;
	public static final int photoTextDetail = 30;
	public static final int salonDetail = 31;
	public static final int salonHome = 32;
	public static final int salonPhotoList = 33;
	public static final int salonSearch = 34;
	public static final int salonSubList = 35;
	public static final int save = 36;
	public static final int setNewPassword = 37;
	public static final int setPassword = 38;
	public static final int setPayPassword = 39;
	public static final int setPayPwdAuthcode = 40;
	public static final int softDeal = 41;
	public static final int submitOrder = 42;
	public static final int uppay = 43;
	public static final int wechatPay = 44;
	public static final int zoneBigImage = 45;
	// 主页的标签页
	public static final int homeTab = 46;
	/**
	 * The tab keys 46 to 49 sit outside the alphabetical block and are bound to their Activities
	 * in MyApplication.onCreate.
	 */
	public static final int salonTab = 47;
	public static final int discoverTab = 48;
	public static final int myTab = 49;
	// 买单（类名打开）
	public static final int pay4LastOrderOk = 50;
}
