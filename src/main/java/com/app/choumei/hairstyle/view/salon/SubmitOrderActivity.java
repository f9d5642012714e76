/*
 * Shows an order confirmation page for one item and sends the order. getCenterView wires the views
 * and reads the item id, style id and count from selfData. Each onResume sends a submit_order_info
 * request with those values, and onSucceed routes the reply to setData, which fills in prices,
 * style text, count, total and the bound phone. The submit button sends a submit_order request
 * carrying the same values, but only when the user is logged in and the phone field is non-empty.
 * That reply opens the order-success page with the order id and number.
 */
package com.app.choumei.hairstyle.view.salon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.Util;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitOrderActivity extends BaseActivity {

	// TOP
	private LinearLayout layout_back;
	private TextView tv_title;

	// CENTER
	private TextView tv_submit_order_saving;
	private TextView tv_submit_order_name;
	private TextView tv_submit_order_price;
	private TextView tv_submit_order_style;
	private TextView tv_submit_order_num;
	private TextView tv_submit_order_pro_total;
	private RelativeLayout layout_order_ok_bind_phone;
	private TextView tv_submit_order_phone_hint;
	private TextView tv_submit_order_phone;
	private TextView tv_submit_order_phone_change;
	private Button btn_submit_order;

	/**
	 * Set only by setData from the info reply, so it stays empty until that reply arrives. While
	 * it is empty, the submit button shows a toast instead of sending the order.
	 */
	private String phone = "";

	private String itemid = "";
	private String salonNormsId = "";
	/**
	 * The default of 1 is replaced in initData by the "num" value.
	 */
	private int buyNumber = 1;

	@Override
	protected View getTopView() {
		View v = getLayoutInflater().inflate(R.layout.view_title, null);
		initTop(v);
		return v;
	}

	@Override
	protected View getCenterView() {
		View v = getLayoutInflater().inflate(R.layout.activity_order_submit,
				null);
		init(v);
		initData();
		return v;
	}

	@Override
	protected void onResume() {

		super.onResume();
		// setData does not touch the hint while the user is logged out, so this text stays until a
		// login happens.
		if (!LocalBusiness.getInstance().isLogin(this)) {
			tv_submit_order_phone_hint.setText(R.string.mobilephone_unlogin);
		}
		// Runs on every resume, so returning from login or from the bind or change phone page
		// reloads the phone and price data.
		request();
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_order_ok_bind_phone:
			if (!LocalBusiness.getInstance().isLogin(this)) {
				Util.showLoginDialog(this, 19);
			} else {
				// When the user is logged in and a phone is already bound, tapping the row does
				// nothing; changing the number goes through tv_submit_order_phone_change instead.
				if (TextUtils.isEmpty(phone)) {
					PageManage.toPage(PageDataKey.bindingMobliePhone);
				}
			}
			break;
		case R.id.tv_submit_order_phone_change:
			UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-13");//统计修改绑定电话
			PageManage.toPage(PageDataKey.changeMobliePhone);
			break;
		case R.id.btn_submit_order:
			UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-14");//统计提交订单
			if (!LocalBusiness.getInstance().isLogin(this)) {
				UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-13-1");//登录提醒

				Util.showLoginDialog(this, 19);
			} else {
				// Ordering needs a bound phone: with an empty phone the user gets a toast and no
				// request is sent.
				if (TextUtils.isEmpty(phone))
					DialogUtils.showToast(this,R.string.msg_order_ok_bind_phone);
				else {
					submitOrder();
				}
			}
			break;
		case R.id.layout_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化TOP层
	 * 
	 * @param v
	 */
	private void initTop(View v) {
		layout_back = (LinearLayout) v.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(R.string.submit_order);
	}

	/**
	 * 初始化CENTER层
	 * 
	 * @param v
	 */
	private void init(View v) {
		tv_submit_order_saving = (TextView) v
				.findViewById(R.id.tv_submit_order_saving);
		tv_submit_order_name = (TextView) v
				.findViewById(R.id.tv_submit_order_name);
		tv_submit_order_price = (TextView) v
				.findViewById(R.id.tv_submit_order_price);
		tv_submit_order_style = (TextView) v
				.findViewById(R.id.tv_submit_order_style);
		tv_submit_order_num = (TextView) v
				.findViewById(R.id.tv_submit_order_num);
		tv_submit_order_pro_total = (TextView) v
				.findViewById(R.id.tv_submit_order_pro_total);
		layout_order_ok_bind_phone = (RelativeLayout) v
				.findViewById(R.id.layout_order_ok_bind_phone);
		layout_order_ok_bind_phone.setOnClickListener(this);
		tv_submit_order_phone_hint = (TextView) v
				.findViewById(R.id.tv_submit_order_phone_hint);
		tv_submit_order_phone = (TextView) v
				.findViewById(R.id.tv_submit_order_phone);
		tv_submit_order_phone_change = (TextView) v
				.findViewById(R.id.tv_submit_order_phone_change);
		tv_submit_order_phone_change.setOnClickListener(this);
		btn_submit_order = (Button) v.findViewById(R.id.btn_submit_order);
		btn_submit_order.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The "styleId" value is the one sent to the server as salon_norms_id.
		itemid = selfData.getString("itemid");
		salonNormsId = selfData.getString("styleId");
		buyNumber = selfData.getInt("num");
	}

	/**
	 * 请求订单信息
	 */
	private void request() {
		// Sends the same four parameters as submitOrder and differs only in business type, which
		// is how onSucceed and onErrorResult tell the two replies apart.
		RequestEntity entity = new RequestEntity(
				EBusinessType.submit_order_info, this);

		entity.setUrlCut("Order/");

		MyBean mb = entity.getRequestParam();
		mb.put("user_id", LocalBusiness.getInstance().getUserId(this));
		mb.put("itemid", itemid);
		mb.put("salon_norms_id", salonNormsId);
		mb.put("num", buyNumber);

		PortBusiness.getInstance().startBusiness(entity, null);
	}

	/**
	 * 提交订单请求
	 */
	private void submitOrder() {
		RequestEntity entity = new RequestEntity(
				EBusinessType.submit_order, this);

		entity.setUrlCut("Order/");

		MyBean mb = entity.getRequestParam();
		mb.put("user_id", LocalBusiness.getInstance().getUserId(this));
		mb.put("itemid", itemid);
		mb.put("salon_norms_id", salonNormsId);
		mb.put("num", buyNumber);

		PortBusiness.getInstance().startBusiness(entity, null);
	}

	/**
	 * 设置数据
	 * 
	 * @param response
	 */
	private void setData(JSONObject response) {
		if (response == null) {
			return;
		}
		JSONObject item = response.optJSONObject("item");
		if (item != null) {
			// Each price string is appended raw after the label and currency text; optString gives
			// an empty string for a missing key, so only the label and symbol show.
			tv_submit_order_saving.setText(getString(R.string.choumei_saving)
					+ getString(R.string.money)
					+ item.optString("price_red"));
			tv_submit_order_name.setText(item.optString("itemname"));
			tv_submit_order_price.setText(getString(R.string.money)
					+ item.optString("price_dis"));
			// optInt gives 0 when "num" is absent, which displays "X0".
			tv_submit_order_num.setText("X" + item.optInt("num"));
			tv_submit_order_pro_total.setText(getString(R.string.money)
					+ item.optString("priceall"));
			JSONArray pricecate = item.optJSONArray("pricecate");
			// When pricecate is missing or empty, the style view keeps whatever visibility and
			// text it already had.
			if (pricecate != null && pricecate.length() > 0) {
				String style = "";
				JSONObject obj = null;
				for (int i = 0; i < pricecate.length(); i++) {
					obj = pricecate.optJSONObject(i);
					if (obj == null)
						continue;
					// Example: entries {formats_name:"Length", format_name:"Short"} and
					// {formats_name:"Color", format_name:"Black"} build "Length:Short;
					// Color:Black;  ", trailing separator included. Null entries are skipped, and
					// if every entry is null the string stays empty and the view is hidden.
					style += obj.optString("formats_name") + ":";
					style += obj.optString("format_name") + ";  ";
				}
				if (TextUtils.isEmpty(style))
					tv_submit_order_style.setVisibility(View.GONE);
				else {
					tv_submit_order_style.setVisibility(View.VISIBLE);
					tv_submit_order_style.setText(style);
				}
			}
		}
		// This is read outside the item block, so a reply without "item" still updates the phone.
		phone = response.optString("mobilephone");
		// a reply came: the row a failed request disabled works again
		layout_order_ok_bind_phone.setEnabled(true);
		if (LocalBusiness.getInstance().isLogin(this)) {
			if (TextUtils.isEmpty(phone)) {
				tv_submit_order_phone_hint
						.setText(R.string.binding_mobile_phone_title);
				// The change link is hidden because there is no number to change; the bind row
				// then leads to binding.
				tv_submit_order_phone_change.setVisibility(View.GONE);
			} else {
				tv_submit_order_phone_hint.setText(R.string.is_binding);
				tv_submit_order_phone.setText(phone);
				tv_submit_order_phone_change.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 提交订单成功
	 * 
	 * @param response
	 */
	private void setSubmit(JSONObject response) {
		if (response == null) {
			return;
		}
		Intent intent = new Intent();
		Bundle b = new Bundle();
		// Either value is an empty string when the reply lacks that key.
		b.putString("orderid", response.optString("orderid"));
		b.putString("ordersn", response.optString("ordersn"));
		intent.putExtras(b);
		PageManage.toPageKeepOldPageState(PageDataKey.commonOrderOk, intent);
	}

	/** 返回相关 **/
	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object oIndex) {

		// The base class handles the reply first; this switch then chooses the screen update from
		// the request type.
		super.onSucceed(businessType, isCache, response, oIndex);
		switch (businessType) {
		case submit_order_info:
			setData(response);
			break;
		case submit_order:
			setSubmit(response);
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object oIndex) {

		super.onErrorResult(businessType, errorCode, errorInfo, oIndex);
		switch (businessType) {
		// Both request types fall through to the same handling, so a failed submit also puts the
		// network-error hint on the phone row and disables the row. Only a later successful info
		// reply in setData enables it again.
		case submit_order_info:
		case submit_order:
			DialogUtils.showToast(this, errorInfo);
			tv_submit_order_phone_hint.setText(R.string.msg_net_error);
			layout_order_ok_bind_phone.setEnabled(false);
			break;
		default:
			break;
		}
	}
}
