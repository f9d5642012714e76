/*
 * Shows the details of one unused ticket and lets the user open its item or apply for a refund.
 * getCenterView reads order_ticket_id from the launching intent, binds the views and sends a
 * ticketInfo request. onSucceed dispatches replies by business type: ticketInfo fills the salon
 * and item name, purchase time and formatted ticket number and stores itemId, while a ticketRefund
 * reply opens the refund page. Failed requests of either type show the returned message as a
 * toast.
 */
package com.app.choumei.hairstyle.view.my.ticket;

import android.content.Intent;
import android.os.Bundle;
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
import com.app.choumei.hairstyle.util.MyUtils;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONObject;

/***
 * 未消费详情
 * 
 */
public class NoConsumptionDetalsActivity extends BaseActivity {
	/** 顶部的布局 */
	private LinearLayout layout_back;
	/** title内容 */
	private TextView tv_title;
	/** 套票名字 */
	private RelativeLayout layout_itme;
	/** 商家名字 */
	private TextView tv_shop_name;
	/** 套票密码 */
	private TextView tv_chouemi_pwd;
	/** 购买时间 */
	private TextView tv_shopping_time;
	/** 申请退款按钮 */
	private Button btn_apply_refund;

	/**
	 * Read from the intent, possibly replaced by the ticket info reply, then sent with both
	 * requests and handed to the refund page.
	 */
	private String order_ticket_id;
	private String salon_name;
	private String ticke_no;
	/**
	 * Stays null until a ticketInfo reply arrives, so tapping the item earlier puts a null itemid
	 * into the bundle.
	 */
	private String itemId;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		initTile(topView);
		return topView;
	}

	private void initTile(View view) {
		// 顶部的布局
		layout_back = (LinearLayout) view.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		// title内容
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.choumei_ticket_details));

	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_choumei_ticket_no_consumptions_details, null);
		// getData must run before requestTicketInfo so the request carries the id, and init must
		// run before any reply so the setters find bound views.
		getData();
		init(centerView);
		requestTicketInfo(true);
		return centerView;
	}

	private void getData() {
		Intent intent = getIntent();
		if (null != intent) {
			order_ticket_id = intent.getStringExtra("order_ticket_id");
		}

	}

	private void init(View view) {
		// 底部的布局
		/** 套餐名字（包含商家名字） */
		layout_itme = (RelativeLayout) view.findViewById(R.id.layout_itme);
		layout_itme.setOnClickListener(this);
		/** 申请退款 */
		btn_apply_refund = (Button) view.findViewById(R.id.btn_apply_refund);
		btn_apply_refund.setOnClickListener(this);
		/** 套餐密码 */
		tv_chouemi_pwd = (TextView) view.findViewById(R.id.tv_chouemi_pwd);
		/** 购买时间 */
		tv_shopping_time = (TextView) view.findViewById(R.id.tv_shopping_time);
		/** 商家名字 */
		tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);

	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the switch reacts only to the three ids
		// this page binds.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_itme:
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-1-1-1-1");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The receiving page reads the lowercase key "itemid", not the field name.
			bundle.putString("itemid", itemId);
			intent.putExtras(bundle);
			PageManage.toPageKeepOldPageState(PageDataKey.itemDetail, intent);
			break;
		// 申请退款
		case R.id.btn_apply_refund:
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-1-1-1-2");
			// This only sends the request; the refund page is opened later by setTicketRefund once
			// the reply succeeds.
			requsetTicketRefund(true);
			break;
		// 点击返回
		case R.id.layout_back:
			PageManage.goBack();
			break;
		}
	}

	/** 未消费详情 **/
	private void requestTicketInfo(boolean isShowLoading) {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.ticketInfo, this);
		// Both requests share this prefix and the same user_id and order_ticket_id parameters,
		// differing only in business type.
		requestEntity.setUrlCut("Fundflow/");

		MyBean myBean = requestEntity.getRequestParam();
		myBean.put("user_id", LocalBusiness.getInstance().getUserId(getContext()));
		myBean.put("order_ticket_id", order_ticket_id);

		myBean.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	/** 未消费详情申请退款 **/
	private void requsetTicketRefund(boolean isShowLoading) {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.ticketRefund, this);
		requestEntity.setUrlCut("Fundflow/");

		MyBean myBean = requestEntity.getRequestParam();
		myBean.put("user_id", LocalBusiness.getInstance().getUserId(getContext()));
		myBean.put("order_ticket_id", order_ticket_id);

		myBean.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject result, Object session) {
		super.onSucceed(businessType, isCache, result, session);
		// Types other than these two get no handling beyond the base class.
		switch (businessType) {
		case ticketInfo: // 未消费详情
			setTicketInfoData(result);
			break;
		case ticketRefund:
			setTicketRefund(result); // 申请退款
			break;
		default:
			break;
		}
	}

	private void setTicketRefund(JSONObject result) {
		// Any non-null reply opens the refund page; its contents are not inspected.
		if (result != null) {
			Intent intent = new Intent();
			intent.putExtra("order_ticket_id", order_ticket_id);
			PageManage.toPageKeepOldPageState(PageDataKey.applyRefund, intent);
		}
	}

	private void setTicketInfoData(JSONObject result) {
		if (result != null) {
			JSONObject json = result.optJSONObject("data");
			if (json != null) {

				salon_name = json.optString("salonname");
				// optString yields an empty string for a missing key, so a reply without itemname
				// shows a label such as "Salon·".
				setShopName(salon_name, json.optString("itemname"));
				setShoptime(json.optString("add_time"));
				ticke_no = json.optString("ticketno");
				setPwd(ticke_no);
				itemId = json.optString("itemid");
				// This replaces the intent's id with the server's; a reply without it keeps the
				// intent's id for the refund request and the refund page.
				order_ticket_id = json.optString("order_ticket_id", order_ticket_id);

			}
		}
	}

	private void setPwd(String ticke_no) {
		// The displayed form of the ticket number comes from MyUtils, so changing its layout means
		// changing that helper.
		tv_chouemi_pwd.setText(MyUtils.getChoumeiTicketPwdStyle(ticke_no));
	}

	private void setShoptime(String add_time) {
		tv_shopping_time.setText(add_time);
	}

	private void setShopName(String salon_name, String itemname) {
		// Joins the two names with a middle dot, so "A" and "B" display as "A·B".
		tv_shop_name.setText(salon_name + "\u00b7" + itemname);
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String resultCode, String message, Object session) {
		super.onErrorResult(businessType, resultCode, message, session);
		// The same toast covers failures of both the info and the refund request.
		DialogUtils.showToast(this, message);
	}

}
