/*
 * Shows the details of an unpaid order. The base class builds the screen through getTopView and
 * getCenterView: they inflate a title bar and a body and bind their views, read the order id and
 * number from the launching Intent, then send an order-detail request. On success, onSucceed
 * passes the response to setBackData, which reads its "data" object and hands each field to a
 * small setter that writes one view. A failed request shows its error text as a toast. The order
 * button forwards the same id and number to another page while keeping this page's state.
 */
package com.app.choumei.hairstyle.view.my.order;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.MyUtils;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.widget.MyImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoPayDetailsAvtivity extends BaseActivity {

	/**
	 * 返回
	 */
	private LinearLayout layout_back;

	/**
	 * 标题
	 */
	private TextView tv_title;

	/**
	 * 店名
	 */
	private TextView tv_has_pay_details_shop;

	/**
	 * 项目名
	 */
	private TextView tv_has_pay_details_item;

	/**
	 * 店铺图片
	 */
	private MyImageView iv_has_pay_details_shop;

	/**
	 * 优惠价
	 */
	private TextView tv_discount_price;
	/**
	 * 原价
	 */
	private TextView tv_price;

	/**
	 * 销售量
	 */
	private TextView tv_has_pay_details_number;

	/**
	 * 我的订单
	 */
	private Button btn_my_order;

	/**
	 * 订单号
	 */
	private TextView tv_order_number;

	/**
	 * 电话
	 */
	private TextView tv_buy_phone_number;

	/**
	 * 时间
	 */
	private TextView tv_order_time;

	/**
	 * 头发长度
	 */
	private TextView tv_hair_size;

	/**
	 * 订单数量
	 */
	private TextView tv_order_count;

	/**
	 * 合计数额
	 */
	private TextView tv_item_total;

	/**
	 * 订单id
	 */
	private String orderid;
	/**
	 * 订单号
	 */
	private String ordersn;

	@Override
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.view_title, null);
		initTile(view);
		return view;
	}

	private void initTile(View view) {
		layout_back = (LinearLayout) view.findViewById(R.id.layout_back);
		// Back clicks go to this activity's onClick, which handles them under the layout_back id.
		layout_back.setOnClickListener(this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.order_details));
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(
				R.layout.activity_no_pay_details, null);
		// The order matters: views must be bound before a response can reach the setters, and
		// getData must fill orderid before requestOrderDetail puts it into the request parameters.
		init(view);
		getData();
		requestOrderDetail(true);
		return view;
	}

	private void getData() {
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null for an absent extra, so either field can stay null; with
			// no Intent at all, both stay null.
			orderid = intent.getStringExtra("orderid");
			ordersn = intent.getStringExtra("ordersn");
		}
	}

	private void init(View view) {
		tv_has_pay_details_shop = (TextView) view
				.findViewById(R.id.tv_has_pay_details_shop);
		tv_has_pay_details_item = (TextView) view
				.findViewById(R.id.tv_has_pay_details_item);
		iv_has_pay_details_shop = (MyImageView) view
				.findViewById(R.id.iv_has_pay_details_shop);
		tv_discount_price = (TextView) view
				.findViewById(R.id.tv_discount_price);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_has_pay_details_number = (TextView) view
				.findViewById(R.id.tv_has_pay_details_number);
		btn_my_order = (Button) view.findViewById(R.id.btn_my_order);
		btn_my_order.setOnClickListener(this);

		tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
		tv_buy_phone_number = (TextView) view
				.findViewById(R.id.tv_buy_phone_number);
		tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
		tv_hair_size = (TextView) view.findViewById(R.id.tv_hair_size);
		tv_order_count = (TextView) view.findViewById(R.id.tv_order_count);
		tv_item_total = (TextView) view.findViewById(R.id.tv_item_total);
	}

	@Override
	public void onClick(View v) {
		// The base handling runs first, then this switch adds the page-specific actions.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_back:
			PageManage.goBack();
			break;
		case R.id.btn_my_order:
			// 点击我的订单，友盟统计
			UmengCountUtils.onEvent(NoPayDetailsAvtivity.this,
					"U4-0-0_W_4-3-1-1-1");

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The values read in getData, possibly null, are passed on under the same key names
			// this screen reads.
			bundle.putString("orderid", orderid);
			bundle.putString("ordersn", ordersn);
			intent.putExtras(bundle);
			PageManage.toPageKeepOldPageState(PageDataKey.commonOrderOk, intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 订单详情
	 * 
	 * @param isShowLoading
	 */
	private void requestOrderDetail(boolean isShowLoading) {
		// The request carries the current user id, a fixed type of 0, the order id and the loading
		// flag, then goes to PortBusiness with a null second argument.
		RequestEntity entity = new RequestEntity(EBusinessType.orderdetail,
				this);
		entity.setUrlCut("Person/");
		MyBean bean = entity.getRequestParam();
		bean.put("user_id",
				LocalBusiness.getInstance().getUserId(getContext()));
		bean.put("type", 0);
		bean.put("orderid", orderid);
		bean.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(entity, null);
	}

	@Override
	public void onSucceed(EBusinessType type, boolean isFromCache,
			JSONObject responseObject, Object session) {
		super.onSucceed(type, isFromCache, responseObject, session);
		switch (type) {
		// Only orderdetail results fill the views; results of any other type are passed to the
		// base class and ignored here.
		case orderdetail:
			setBackData(responseObject);
			break;
		default:
			break;
		}
	}

	private void setBackData(JSONObject responseObject) {
		// A null response or a missing "data" object leaves every view as it is. Inside "data",
		// absent keys fall back to the org.json defaults: "" for optString, 0 for optInt and NaN
		// for optDouble. For example, a missing "price_dis" passes NaN to getMoneyStyle.
		if (responseObject != null) {
			JSONObject data = responseObject.optJSONObject("data");
			if (data != null) {
				setShopName(data.optString("salonname"));// 店名
				setItemName(data.optString("itemname"));// 项目名
				setShopImage(data.optString("logo"));// 店铺图片
				setDiscountPrice(data.optDouble("price_dis"));// 优惠价
				setPrice(data.optString("price"));// 原价
				setSaleNumber(data.optInt("salenum"));// 销售量
				setOrderNumber(data.optString("ordersn"));// 订单号
				setBuyPhoneNum(data.optString("mobilephone"));// 购买电话
				setOrderTime(data.optString("add_time"));// 订单下达时间
				setOrderCount(data.optInt("num")); // 订单数量
				setTotal(data.optDouble("priceall")); // 合计

				setStandard(data.optInt("hasrule"),
						data.optJSONArray("pricecate"));// 头发长度
			}
		}
	}

	/**
	 * 设置头发长度的说明
	 * 
	 * @param hasrule
	 * @param array 
	 */
	private void setStandard(int hasrule, JSONArray array) {
		// The "not" text is shown when hasrule is 0, the array is absent, or the array is empty.
		// Any nonzero hasrule with at least one entry hands the formatting to MyUtils.getStandard.
		if (hasrule == 0 || array == null || array.length() == 0) {
			tv_hair_size.setText(getString(R.string.not));
		} else {
			String standard = MyUtils.getStandard(this, array, false);
			tv_hair_size.setText(standard);
		}
	}

	/**
	 * 合计
	 * 
	 * @param total
	 */
	private void setTotal(double total) {
		tv_item_total.setText(MyUtils.getMoneyStyle(total));
	}

	/**
	 * 订单数量
	 * 
	 * @param orderCount
	 */
	private void setOrderCount(int orderCount) {
		// The int is turned into a String first because TextView.setText(int) would treat the
		// number as a string resource id.
		tv_order_count.setText(orderCount + "");
	}

	/**
	 * 头发长度
	 * 
	 * @param hairSize
	 */
	@SuppressWarnings("unused")
	private void setHairSize(int hairSize) {

		// Codes 0 to 3 each select a string resource; any other value leaves the view's current
		// text unchanged.
		switch (hairSize) {
		case 0:
			tv_hair_size.setText(getString(R.string.hair_other));
			break;
		case 1:
			tv_hair_size.setText(getString(R.string.hair_shot));
			break;
		case 2:
			tv_hair_size.setText(getString(R.string.hair_middle));
			break;
		case 3:
			tv_hair_size.setText(getString(R.string.hair_long));
			break;

		default:
			break;
		}
	}

	/**
	 * 订单下达时间
	 * 
	 * @param time
	 */
	private void setOrderTime(String time) {
		tv_order_time.setText(time);
	}

	/**
	 * 购买电话
	 * 
	 * @param phoneNumber
	 */
	private void setBuyPhoneNum(String phoneNumber) {
		tv_buy_phone_number.setText(phoneNumber);
	}

	/**
	 * 订单号
	 * 
	 * @param orderNumber
	 */
	private void setOrderNumber(String orderNumber) {
		tv_order_number.setText(orderNumber);
	}

	/**
	 * 销售量
	 * 
	 * @param number
	 */
	private void setSaleNumber(int number) {
		// Appends the fixed suffix to the count, so 25 is shown as "25人购买".
		tv_has_pay_details_number.setText(number + "人购买");
	}

	/**
	 * 原价
	 * 
	 * @param price
	 */
	private void setPrice(String price) {
		// The original price is shown as the raw string from the response, unlike the discount
		// price and total, which go through getMoneyStyle.
		tv_price.setText(price);
		// Strike-through marks this as the original price beside the discount price; the paint's
		// other flags stay.
		tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	/**
	 * 优惠价
	 * 
	 * @param disPrice
	 */
	private void setDiscountPrice(double disPrice) {
		tv_discount_price.setText(MyUtils.getMoneyStyle(disPrice));
	}

	/**
	 * 店铺图片
	 * 
	 * @param imageUrl
	 */
	private void setShopImage(String imageUrl) {
		// The zhanweitu drawable is handed to the image loader together with the URL and the
		// target view.
		ImageLoderUtils.displayOptImage(imageUrl, iv_has_pay_details_shop,
				getResources().getDrawable(R.drawable.zhanweitu));
	}

	/**
	 * 项目名
	 * 
	 * @param itemName
	 */
	private void setItemName(String itemName) {
		tv_has_pay_details_item.setText(itemName);
	}

	/**
	 * 设置店名
	 * 
	 * @param shopName
	 */
	private void setShopName(String shopName) {
		tv_has_pay_details_shop.setText(shopName);
	}

	@Override
	public void onErrorResult(EBusinessType type, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(type, errorCode, errorInfo, session);
		// errorInfo is toasted for a failure of any request type, after the base class has handled
		// the error.
		DialogUtils.showToast(this, errorInfo);
	}

}
