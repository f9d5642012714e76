/*
 * Shows the outcome of a placed order. Building the center view reads the order number from the
 * launching intent and sends a ticket request for that order and the current user. When the result
 * callback arrives, it shows either a success panel or an error panel. The success panel is a list
 * whose header shows the points earned and the order number, with returned items bound through an
 * adapter. Buttons open the ticket page, open the home page with a tab extra of salon, retry the
 * same request, or dial the underlined support number.
 */
package com.app.choumei.hairstyle.view.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.LogUtil;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.CallUpUtils;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.shoppingcart.adapter.OrderListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSuccessActivity extends BaseActivity {
	/** 头部 */
	private LinearLayout layout_back; // 返回
	private TextView tv_title; // 标题

	private Button btn_order_success_to_ticket_list;
	private Button btn_order_success_shopping;
	private RelativeLayout layout_success;

	private RelativeLayout layout_error;
	private Button btn_order_error_refresh;
	private Button btn_order_error_shopping;

	private TextView tv_order_success_point; // 获得的积分
	private TextView tv_order_success_ordernum; // 流水号
	private ListView list_order_success;

	private TextView tv_call_us;

	/**
	 * Starts empty so the request carries an empty string when the intent has no extras; if extras
	 * exist but lack the key, getString returns null and replaces this default.
	 */
	private String ordersn = "";

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater()
				.inflate(R.layout.view_title, null);
		initTop(topView);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View mainView = getLayoutInflater().inflate(
				R.layout.activity_order_success, null);
		// Order matters here: views must be bound before a callback can write into them, and
		// initData must set ordersn before request sends it.
		init(mainView);
		initData();
		request();
		UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-14-5");
		return mainView;
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ordersn = bundle.getString("ordersn");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Built on every click, though only the two home-page cases pass it on.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("tab", "salon");
		intent.putExtras(bundle);

		switch (v.getId()) {
		case R.id.btn_order_success_to_ticket_list:
			UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-14-3-2");
			PageManage.toPage(PageDataKey.choumeiTicket); // 跳转至抵用券
			PageManage.popTobPage();
			break;
		case R.id.btn_order_success_shopping:
			UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-14-3-3");
			PageManage.toPage(PageDataKey.home, intent); // 跳转至首页
			break;
		// Re-sends the request with the stored ordersn; the panels change only when a new callback
		// arrives.
		case R.id.btn_order_error_refresh: // 刷新
			request();
			break;
		case R.id.btn_order_error_shopping:
			UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-14-3-3");
			PageManage.toPage(PageDataKey.home, intent); // 跳转至首页
			break;
		case R.id.tv_call_us: // 联系我们
			// Dials whatever text tv_call_us shows, which init sets to the call_us_phone string.
			CallUpUtils.callUpBySystem(this, tv_call_us.getText().toString());
			break;

		default:
			break;
		}
	}

	private void initTop(View parent) {
		layout_back = (LinearLayout) parent.findViewById(R.id.layout_back);
		tv_title = (TextView) parent.findViewById(R.id.tv_title);
		// Hides the back control in the shared title bar for this screen.
		layout_back.setVisibility(View.GONE);

		tv_title.setText(R.string.shopping_success);
	}

	private void init(View mainView) {
		layout_success = (RelativeLayout) mainView
				.findViewById(R.id.layout_success);

		list_order_success = (ListView) mainView
				.findViewById(R.id.list_order_success);
		btn_order_success_to_ticket_list = (Button) mainView
				.findViewById(R.id.btn_order_success_to_ticket_list); // 抵扣
		btn_order_success_to_ticket_list.setOnClickListener(this);
		btn_order_success_shopping = (Button) mainView
				.findViewById(R.id.btn_order_success_shopping); // 继续购买
		btn_order_success_shopping.setOnClickListener(this);

		layout_error = (RelativeLayout) mainView
				.findViewById(R.id.layout_error);

		btn_order_error_refresh = (Button) mainView
				.findViewById(R.id.btn_order_error_refresh); // 刷新
		btn_order_error_refresh.setOnClickListener(this);
		btn_order_error_shopping = (Button) mainView.findViewById(R.id.btn_order_error_shopping); // 前去购买
		btn_order_error_shopping.setOnClickListener(this);
		
		tv_call_us = (TextView) mainView.findViewById(R.id.tv_call_us);
		tv_call_us.setOnClickListener(this);
		
		SpannableString content = new SpannableString(getString(R.string.call_us_phone));
		// Underlines the whole string, from index 0 to its length, so an 11-character number gets
		// a span over 0 to 11.
		content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_call_us.setText(content);
		
		initHead();
	}

	private void initHead() {
		View listHead = getLayoutInflater().inflate(R.layout.view_order_success,
				null);
		tv_order_success_point = (TextView) listHead
				.findViewById(R.id.tv_order_success_point); // 获得的积分
		tv_order_success_ordernum = (TextView) listHead
				.findViewById(R.id.tv_order_success_ordernum); // 流水号
		// The header is added here, before setData sets any adapter, which older ListView versions
		// require.
		list_order_success.addHeaderView(listHead);
	}

	/**
	 * 兑换成功后可以使用的抵用券列表数据请求
	 * 
	 */
	private void request() {
		RequestEntity request = new RequestEntity(EBusinessType.getticket, this);
		// Targets the Order/ URL segment; the null second argument passes no session to the
		// callbacks.
		request.setUrlCut("Order/");
		MyBean mb = request.getRequestParam();
		mb.put("user_id", LocalBusiness.getInstance().getUserId(this));
		mb.put("ordersn", ordersn);
		PortBusiness.getInstance().startBusiness(request, null);
	}

	/**
	 * 绑定数据
	 * 
	 * @param reqObj
	 */
	private void setData(JSONObject reqObj) {
		// A null result leaves both panels and the title exactly as they were.
		if (reqObj != null) {
			layout_error.setVisibility(View.GONE);
			layout_success.setVisibility(View.VISIBLE);

			// optInt yields 0 when point is missing or not numeric, so the header then reads "0".
			tv_order_success_point.setText(reqObj.optInt("point") + "");
			tv_order_success_ordernum.setText(reqObj.optString("ordersn"));
			JSONArray array = reqObj.optJSONArray("data");
			// An absent or empty array keeps whatever adapter an earlier successful call set.
			if (array != null && array.length() > 0) {
				OrderListAdapter adapter = new OrderListAdapter(this, array);
				list_order_success.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onSucceed(EBusinessType type, boolean isCache, JSONObject obj,
			Object session) {
		super.onSucceed(type, isCache, obj, session);
		switch (type) {
		case getticket:
			// Resets the title because an earlier failed attempt switched it to the error text.
			tv_title.setText(R.string.shopping_success);
			setData(obj);
			break;

		default:
			break;
		}
	}

	@Override
	public void onErrorResult(EBusinessType type, String errType,
			String errInfo, Object session) {
		super.onErrorResult(type, errType, errInfo, session);
		switch (type) {
		case getticket:
			tv_title.setText(R.string.shopping_error);
			// Shows the error panel with its retry button and hides the success panel; a later
			// success reverses both in setData.
			layout_error.setVisibility(View.VISIBLE);
			layout_success.setVisibility(View.GONE);
			LogUtil.e("net", "getticket:" + errInfo);
			break;

		default:
			break;
		}
	}
}
