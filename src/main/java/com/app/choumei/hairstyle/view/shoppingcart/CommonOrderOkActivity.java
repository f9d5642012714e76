/*
 * Shows a confirmation page for an existing order and lets the user pay it from their account
 * balance or with one of three outside payment methods. The order id and serial number come from
 * the intent extras, a confirm_order request fetches the order, and setData fills the views and
 * the shared payment fields. When the response marks the balance as enough, the payment-method
 * section is hidden and confirming goes through a pay password: the user is asked to set one, or
 * the password page opens. On return, onResume reads the passwordOk flag from selfData and sends
 * confirm_pay. Otherwise the chosen payType picks which payment page to open, and onSucceed and
 * onErrorResult route each response by its business type.
 */
package com.app.choumei.hairstyle.view.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.CommonDialog;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.BaseActivity;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 提交订单页面
 */
public class CommonOrderOkActivity extends BaseActivity {
	private TextView tv_title;
	
	private LinearLayout layout_back;
	
	private TextView tv_order_ok_saving;
	private TextView tv_order_ok_salon;

	private TextView tv_item_title;
	private TextView tv_item_money;
	private TextView tv_submit_order_style;
	private TextView tv_submit_order_num;
	private TextView tv_order_ok_pro_total;
	private TextView tv_order_ok_choumei_surplus;
	private TextView tv_order_ok_pay;
	private TextView tv_pay_method;

	private LinearLayout layout_pay_method;
	private ImageView iv_order_ok_uppay_icon;
	private ImageView iv_order_ok_alipay_icon;
	private ImageView iv_order_ok_wechat_icon;

	private Button btn_order_ok;

	/**
	 * Balance minus the item total, stored as an absolute value; it is written only in setData and
	 * drives the shown remaining-balance text.
	 */
	private double payMoney = 0d;
	/**
	 * Server's paymoney string, kept as text; it is shown as the amount to pay and passed as
	 * paynum to the alipay page.
	 */
	private String userToPay = "0";

	private String itemName = "";
	/**
	 * Used only as the key of the confirm_order request; ordersn from the intent goes to the
	 * payment pages, while orderNumber comes from the response.
	 */
	private String orderId = "";
	private String ordersn = "";

	/**
	 * The ordersn returned by confirm_order, used for confirm_pay, the alipay pay_order field and
	 * the success page.
	 */
	private String orderNumber = "";
	/**
	 * Stays 0 until a confirm_order response carries a user object, so onResume keeps
	 * re-requesting the order until then.
	 */
	private int hasSettingPassword = 0; // 是否已设置支付密码 0：未设置 1：已设置
	/**
	 * Set from selfData in onResume and cleared after either confirm_pay result, so a failed
	 * payment asks for the password again.
	 */
	boolean isPayPasswordOk = false;

	/**
	 * 0, 1 and 2 select the uppay, alipay and wechat pages in orderSend and changePayMethod.
	 */
	private int payType = 1;	//默认为支付宝支付
	
	/**
	 * Static, so the toggle is shared by every instance of this page until onDestroy resets it.
	 */
	public static boolean canWechatPay = true;
	
	@Override
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.view_title, null);
		initTop(view);
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(
				R.layout.activity_common_order_ok, null);
		// init must run before the request so the views exist when setData fills them, and
		// initData must run before it so the request carries the order id.
		init(view);
		initData();
		request();
		return view;
	}

	/**
	 *  @Description: 未设置支付密码时刷新订单；否则检测支付密码是否正确，正确后发起支付请求
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The user may come back from the set-password page, and reloading is what picks up the
		// new issetpwd value.
		if (hasSettingPassword == 0) {	//当前未设置支付密码，需要在onResume方法中进行刷新
			request();
		} else {
			isPayPasswordOk = selfData.getBoolean("passwordOk");
			if (isPayPasswordOk) {
				requestPaySurplus();
				// Clearing the flag stops a later resume from sending a second payment with the
				// same password.
				selfData.putBoolean("passwordOk", false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		canWechatPay = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only shows a toast and still passes the key to the base class, so back navigation is not
		// blocked.
		if (PageManage.getBackPageKey() == PageDataKey.submitOrder) {
			DialogUtils.showToast(CommonOrderOkActivity.this, R.string.order_build);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 
	 * @Title: onClick 
	 * @Description: 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_order_ok_alipay_icon: // 支付宝支付
			// Tapping the method already selected does nothing, so no analytics event is logged
			// twice.
			if (payType != 1) {
				// 友盟统计
				UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-14-1");
				payType = 1;
				changePayMethod();
			}
			break;
		case R.id.iv_order_ok_wechat_icon: // 微信支付
			if (payType != 2) {
				// 友盟统计
				UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-14-2");
				payType = 2;
				changePayMethod();
			}
			break;
		case R.id.iv_order_ok_uppay_icon: // 银联支付
			if (payType != 0) {
				// 友盟统计
				UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-14-3");
				payType = 0;
				changePayMethod();
			}
			break;
		case R.id.btn_order_ok: // 确认订单
			this.orderSend();
			break;
		case R.id.layout_back:
			if (PageManage.getBackPageKey() == PageDataKey.submitOrder) {
				DialogUtils.showToast(CommonOrderOkActivity.this, R.string.order_build);
			}
			PageManage.goBack();
			break;
		}
	}

	private void initTop(View view) {
		layout_back = (LinearLayout) view.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(R.string.order_ok);
	}

	private void init(View view) {
		tv_order_ok_saving = (TextView) view.findViewById(R.id.tv_order_ok_saving);
		tv_order_ok_salon = (TextView) view.findViewById(R.id.tv_order_ok_salon);

		tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
		tv_item_money = (TextView) view.findViewById(R.id.tv_item_money);
		tv_submit_order_style = (TextView) view.findViewById(R.id.tv_submit_order_style);
		tv_submit_order_num = (TextView) view.findViewById(R.id.tv_submit_order_num);
		tv_order_ok_pro_total = (TextView) view.findViewById(R.id.tv_order_ok_pro_total);
		tv_order_ok_choumei_surplus = (TextView) view.findViewById(R.id.tv_order_ok_choumei_surplus);
		tv_order_ok_pay = (TextView) view.findViewById(R.id.tv_order_ok_pay);
		tv_pay_method = (TextView) view.findViewById(R.id.tv_pay_method);

		layout_pay_method = (LinearLayout) view.findViewById(R.id.layout_pay_method);
		iv_order_ok_uppay_icon = (ImageView) view.findViewById(R.id.iv_order_ok_uppay_icon);
		iv_order_ok_uppay_icon.setOnClickListener(this);
		iv_order_ok_alipay_icon = (ImageView) view.findViewById(R.id.iv_order_ok_alipay_icon);
		iv_order_ok_alipay_icon.setOnClickListener(this);
		iv_order_ok_wechat_icon = (ImageView) view.findViewById(R.id.iv_order_ok_wechat_icon);
		iv_order_ok_wechat_icon.setOnClickListener(this);

		btn_order_ok = (Button) view.findViewById(R.id.btn_order_ok);
		btn_order_ok.setOnClickListener(this);
	}

	/**
	 * 根据payType的值显示选中的支付方式
	 */
	private void changePayMethod() {
		switch (payType) {
		case 0:
			iv_order_ok_uppay_icon.setBackgroundResource(R.drawable.xuanzhong);
			iv_order_ok_alipay_icon
					.setBackgroundResource(R.drawable.weixuanzhong);
			iv_order_ok_wechat_icon
			.setBackgroundResource(R.drawable.weixuanzhong);
			break;
		case 1:
			iv_order_ok_uppay_icon.setBackgroundResource(R.drawable.weixuanzhong);
			iv_order_ok_alipay_icon.setBackgroundResource(R.drawable.xuanzhong);
			iv_order_ok_wechat_icon
			.setBackgroundResource(R.drawable.weixuanzhong);
			break;
		case 2:
			iv_order_ok_uppay_icon.setBackgroundResource(R.drawable.weixuanzhong);
			iv_order_ok_alipay_icon.setBackgroundResource(R.drawable.weixuanzhong);
			iv_order_ok_wechat_icon
			.setBackgroundResource(R.drawable.xuanzhong);
			break;
		}
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			orderId = bundle.getString("orderid");
			ordersn = bundle.getString("ordersn");
		}

	}

	private void request() {
		RequestEntity requestEntity = new RequestEntity(
				EBusinessType.confirm_order, this);
		requestEntity.setUrlCut("Order/");
		// The map returned here is filled in place, so parameters must be added before
		// startBusiness sends the request.
		MyBean value = requestEntity.getRequestParam();
		value.put("user_id", LocalBusiness.getInstance().getUserId(this));
		value.put("orderid", orderId);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	//检测支付密码并发起支付请求接口
	private void requestPaySurplus() {
		RequestEntity requestEntity = new RequestEntity(
				EBusinessType.confirm_pay, this);
		requestEntity.setUrlCut("Order/");
		MyBean value = requestEntity.getRequestParam();
		value.put("user_id", LocalBusiness.getInstance().getUserId(this));
		value.put("ordersn", orderNumber);
		// The password is read from selfData, where the password page is expected to have left it
		// before passwordOk was set.
		value.put("password", selfData.getString("password"));
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	/**
	 * @Title: orderSend
	 * @Description: 选择支付方式请求订单
	 */
	private void orderSend() {
		// The method section is GONE only when setData saw isenough equal to 1, so this branch is
		// the balance payment.
		if (layout_pay_method.getVisibility() == View.GONE) {
			// 友盟统计
			UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-14-4");

			if (hasSettingPassword == 0) {
				CommonDialog.getInstance(this).showDialog(
						CommonOrderOkActivity.this,
						"",
						getString(R.string.msg_setting_pay_password),
						getString(R.string.cancel),
						getString(R.string.set_pay_password_title),
						new View.OnClickListener() {
							public void onClick(View v) {
								CommonDialog.getInstance(CommonOrderOkActivity.this).closeDialog();
							}
						}, new View.OnClickListener() {
							public void onClick(View v) {
								CommonDialog.getInstance(CommonOrderOkActivity.this).closeDialog();
								PageManage.toPageKeepOldPageState(PageDataKey.setPayPwdAuthcode);
							}
						});
			} else if (!isPayPasswordOk) {
				PageManage.toPageKeepOldPageState(PageDataKey.payPasswordDialog);
			}

		} else {

			// 友盟统计
			UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-14-3-1");

			switch (payType) {
			case 0: // 银联支付
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ordersn", ordersn);
				intent.putExtras(bundle);
				PageManage.toPageKeepOldPageState(PageDataKey.uppay, intent);
				break;
			case 1: // 支付宝支付
				// The alipay page's shared data bean is filled before navigating so that page can
				// read these values.
				MyBean alipay = DataManage.LookupPageData(PageDataKey.alipay);
				alipay.put("itemname", itemName);
				alipay.put("salonname", tv_order_ok_salon.getText().toString());
				alipay.put("pay_order", orderNumber);
				// The key orderid is given the ordersn from the intent, not the numeric order id.
				alipay.put("orderid", ordersn);
				alipay.put("paynum", userToPay);
				PageManage.toPageKeepOldPageState(PageDataKey.alipay);
				break;
			case 2: // 微信支付
				// Alternates per tap: the first opens the wechat page and sets false, the next
				// only shows a toast and sets true, and a third opens it again.
				if (canWechatPay) {
					MyBean wechat = DataManage.LookupPageData(PageDataKey.wechatPay);
					wechat.put("ordersn", ordersn);
					PageManage.toPageKeepOldPageState(PageDataKey.wechatPay);
					canWechatPay = false;
				} else {
					DialogUtils.showToast(this, R.string.get_wechat_pay);
					canWechatPay = true;
				}
				break;
			default:
				DialogUtils.showToast(this, R.string.msg_pay_method_choose);
				break;
			}
		}
	}

	private void setData(JSONObject result) {
		if (null != result) {
			tv_order_ok_saving.setText(this.getString(R.string.choumei_saving)
					+ getString(R.string.money)
					+ result.optString("savemoney"));
			JSONObject itemObj = result.optJSONObject("item");
			// Remains 0 when the item object is missing, so the balance is then compared against
			// zero.
			float priceall = 0.0f;
			if (null != itemObj) {
				itemName = itemObj.optString("itemname");
				tv_item_title.setText(itemName);
				tv_item_money.setText(getString(R.string.money)
						+ itemObj.optString("price_dis"));
				tv_submit_order_num.setText("X" + itemObj.optInt("num"));
				try {
					// optString returns an empty string for a missing key, and parsing it throws,
					// so a missing priceall also shows as 0.0.
					priceall = Float.parseFloat(itemObj.optString("priceall"));
				} catch (NumberFormatException e) {
					priceall = 0.0f;
				}
				tv_order_ok_pro_total.setText(getString(R.string.money)
						+ priceall);
				JSONArray pricecate = itemObj.optJSONArray("pricecate");
				if (null != pricecate && pricecate.length() > 0) {
					// For entries (color, red) and (size, L) this builds "color:red;  size:L;  ";
					// if the array is missing or empty the style view keeps its current
					// visibility.
					String styles = "";
					for (int i = 0; i < pricecate.length(); i++) {
						JSONObject item = pricecate.optJSONObject(i);
						if (null != item) {
							styles += (item.optString("formats_name") + ":");
							styles += (item.optString("format_name") + ";  ");
						}
					}
					if (TextUtils.isEmpty(styles)) {
						tv_submit_order_style.setVisibility(View.GONE);
					} else {
						tv_submit_order_style.setVisibility(View.VISIBLE);
						tv_submit_order_style.setText(styles);
					}
				}
			}
			JSONObject salonObj = result.optJSONObject("salon");
			if (null != salonObj) {
				tv_order_ok_salon.setText(salonObj.optString("salonname"));
			}

			JSONObject userObj = result.optJSONObject("user");
			if (null != userObj) {
				double money = 0d;
				try {
					// A missing or non-numeric balance counts as 0, making payMoney the negative
					// item total.
					money = Double.parseDouble(userObj.optString("money"));
				} catch (NumberFormatException e) {
					money = 0d;
				}

				userToPay = result.optString("paymoney");
				// With balance 100 and total 120.5, -20.5 becomes 20.5 and the remaining balance
				// shows 0; with balance 150 it is 29.5 and shows 29.50.
				payMoney = money - priceall;
				if (payMoney < 0) {
					payMoney = Math.abs(payMoney);
					tv_order_ok_choumei_surplus.setText(getString(R.string.money) + "0");
					tv_order_ok_pay.setText(getString(R.string.money) + userToPay);
				} else {
					// Building the BigDecimal from the double's string form keeps the short
					// decimal text, and setScale then rounds half up to two places.
					BigDecimal bd = new BigDecimal(payMoney + "");
					bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
					tv_order_ok_choumei_surplus.setText(getString(R.string.money) + bd);
					tv_order_ok_pay.setText(getString(R.string.money) + userToPay);
				}
				// Updated only when the user object is present; otherwise the previous value
				// stays.
				hasSettingPassword = userObj.optInt("issetpwd");
			}
			int isEnough = result.optInt("isenough");
			// Any value other than 1, including a missing key read as 0, shows the method choice
			// and resets the selection to alipay on each refresh.
			if (isEnough != 1) {
				tv_pay_method.setVisibility(View.VISIBLE);
				layout_pay_method.setVisibility(View.VISIBLE);
				payType = 1;
				changePayMethod();
			} else {
				tv_pay_method.setVisibility(View.GONE);
				layout_pay_method.setVisibility(View.GONE);
			}
			orderNumber = result.optString("ordersn");
		}
	}

	@Override
	public void onSucceed(EBusinessType business, boolean isCache,
			JSONObject result, Object session) {
		super.onSucceed(business, isCache, result, session);
		switch (business) {
		case confirm_order:
			this.setData(result);
			break;
		case confirm_pay:
			// Cleared so a later confirm on the balance path asks for the password again instead
			// of doing nothing.
			isPayPasswordOk = false;
			DialogUtils.showToast(CommonOrderOkActivity.this, R.string.msg_order_pay_success);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The success page gets the serial number from the response, not the one from the
			// intent.
			bundle.putString("ordersn", orderNumber);
			intent.putExtras(bundle);
			PageManage.toPage(PageDataKey.orderSuccess, intent);
			PageManage.popTobPage();
			PageManage.popTobPage();
			break;
		}
	}

	@Override
	public void onErrorResult(EBusinessType business, String errno,
			String errmsg, Object session) {
		super.onErrorResult(business, errno, errmsg, session);
		switch (business) {
		case confirm_order:
		case confirm_pay:
			// Both failures clear the password flag and show the server message, so after a failed
			// confirm_pay the next tap opens the password page again.
			isPayPasswordOk = false;
			DialogUtils.showToast(CommonOrderOkActivity.this, errmsg);
			break;
		}
	}
}
