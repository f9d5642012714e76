/*
 * Names the server operations; PortBusiness puts a constant's exact name at the end of the request
 * URL, so renaming a constant changes the address it calls. getArea and getarea are two different
 * paths, since the names are case-sensitive.
 */
package com.app.choumei.hairstyle.business;

/**
 * 接口业务类型：请求地址为 基础地址 + urlCut + 名称
 */
public enum EBusinessType {
	allItemtype, banner, changepwd, checkauthcode, collect, collect_list,
	collect_sl, collect_sl_list, commentitem, commentlist, confirm_order, confirm_pay,
	confirmcostpwd, costrecord, detail, getArea, getGradeMoney, getInfo,
	getLists, getMyorder, getSorttype, getarea, getauthcode, getcoupon,
	getticket, group, grouprefresh, index, itemcostcord, mobileSdk,
	modifyinfo, order_pay, order_pay_do, orderdetail, salonDetail, salonIndexNew,
	setcostpwd, special, subList, submit_order, submit_order_info, ticketFlow,
	ticketInfo, ticketRefund, ticketRefundDo, ticketRefundNotDo, usecoupon, workList,
	// 登录、注册、重置密码 (Userlogin/)
	login, register, resetpwd
}
