/*
 * Lets the user request a refund for one order ticket. Building the center view reads the ticket
 * id from the launching intent, preselects reason "0", and sends a ticketRefund request whose
 * reply fills in the ticket code, order number and refund amount. Clicks switch refundWay between
 * its two constants and toggle reason ids in refundCase. Submitting joins those ids with commas
 * and sends a ticketRefundDo request. Both replies arrive in onSucceed, which dispatches on
 * business type; a successful submit broadcasts a local intent and, after one second, navigates
 * back to the consumption details page.
 */
package com.app.choumei.hairstyle.view.my.ticket;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 申请退款
 */
public class ApplyRefundActivity extends BaseActivity {

	private RelativeLayout layout_refund_way1, layout_refund_way2,
			layout_case1, layout_case2, layout_case3, layout_case4,
			layout_case5, layout_case6;
	private ImageView iv_refund_way1, iv_refund_way2, iv_case1, iv_case2,
			iv_case3, iv_case4, iv_case5, iv_case6;
	private TextView tv_choumei_ticket_pwd, tv_order, tv_cash;
	/**
	 * The chosen value is sent as the "retype" parameter: 1 returns money along the original
	 * payment path and 2 credits it to a ticket.
	 */
	private final int WAY_TO_RETURN = 1, WAY_TO_CHOUMEI_TICKET = 2; // 退款方式为原路线上退款，抵扣到臭美券
	private int refundWay = WAY_TO_RETURN; // 默认为抵用到原路返回
	private Button btn_refund_commit;
	private String order_ticket_id; // 券id
	/**
	 * Holds reason ids "0" to "5" in click order with no duplicates, because setCurrentCaseState
	 * removes an id that is already present instead of adding it again.
	 */
	private List<String> refundCase; // 选中的退款原因编号
	private LinearLayout layout_back;
	private TextView tv_title;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		initTile(topView);
		return topView;
	}

	private void initTile(View topView) {
		layout_back = (LinearLayout) topView.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.apply_refund));
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(
				R.layout.activity_apply_refund, null);
		// Must run before requsetTicketRefund, since that request reads order_ticket_id.
		getData();
		refundCase = new ArrayList<String>();
		// The first reason starts selected, so the first click on layout_case1 removes "0" rather
		// than adding it.
		refundCase.add("0");
		init(centerView);
		requsetTicketRefund(true);
		return centerView;
	}

	private void getData() {
		Intent intent = getIntent();
		if (intent != null) {
			order_ticket_id = intent.getStringExtra("order_ticket_id");
		}
	}

	private void init(View centerView) {
		tv_choumei_ticket_pwd = (TextView) centerView
				.findViewById(R.id.tv_choumei_ticket_pwd); // 臭美券密码
		tv_order = (TextView) centerView.findViewById(R.id.tv_order); // 订单号
		tv_cash = (TextView) centerView.findViewById(R.id.tv_cash); // 退款金额
		
		iv_refund_way1 = (ImageView) centerView
				.findViewById(R.id.iv_refund_way1);
		layout_refund_way1 = (RelativeLayout) centerView
				.findViewById(R.id.layout_refund_way1); // 返回原路径
		layout_refund_way1.setOnClickListener(this);
		iv_refund_way2 = (ImageView) centerView
				.findViewById(R.id.iv_refund_way2);
		layout_refund_way2 = (RelativeLayout) centerView
				.findViewById(R.id.layout_refund_way2); // 抵扣到臭美券
		layout_refund_way2.setOnClickListener(this);
		iv_case1 = (ImageView) centerView.findViewById(R.id.iv_case1);
		layout_case1 = (RelativeLayout) centerView
				.findViewById(R.id.layout_case1);
		layout_case1.setOnClickListener(this);
		iv_case2 = (ImageView) centerView.findViewById(R.id.iv_case2);
		layout_case2 = (RelativeLayout) centerView
				.findViewById(R.id.layout_case2);
		layout_case2.setOnClickListener(this);
		iv_case3 = (ImageView) centerView.findViewById(R.id.iv_case3);
		layout_case3 = (RelativeLayout) centerView
				.findViewById(R.id.layout_case3);
		layout_case3.setOnClickListener(this);
		iv_case4 = (ImageView) centerView.findViewById(R.id.iv_case4);
		layout_case4 = (RelativeLayout) centerView
				.findViewById(R.id.layout_case4);
		layout_case4.setOnClickListener(this);
		iv_case5 = (ImageView) centerView.findViewById(R.id.iv_case5);
		layout_case5 = (RelativeLayout) centerView
				.findViewById(R.id.layout_case5);
		layout_case5.setOnClickListener(this);
		iv_case6 = (ImageView) centerView.findViewById(R.id.iv_case6);
		layout_case6 = (RelativeLayout) centerView
				.findViewById(R.id.layout_case6);
		layout_case6.setOnClickListener(this);
		btn_refund_commit=(Button) centerView.findViewById(R.id.btn_refund_commit); // 申请退款提交 
		btn_refund_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_refund_way1:
			// Each row logs its own analytics event string before its state changes.
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-1-1-1-2-1");
			refundWay = WAY_TO_RETURN;
			iv_refund_way1.setBackgroundResource(R.drawable.xuanzhong);
			iv_refund_way2.setBackgroundResource(R.drawable.weixuanzhong);
			break;
		case R.id.layout_refund_way2:
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-1-1-1-2-2");
			refundWay = WAY_TO_CHOUMEI_TICKET;
			iv_refund_way1.setBackgroundResource(R.drawable.weixuanzhong);
			iv_refund_way2.setBackgroundResource(R.drawable.xuanzhong);
			break;
		case R.id.layout_case1:
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-1-1-1-2-3");
			setCurrentCaseState("0", iv_case1);
			break;
		case R.id.layout_case2:
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-1-1-1-2-4");
			setCurrentCaseState("1", iv_case2);
			break;
		case R.id.layout_case3:
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-1-1-1-2-5");
			setCurrentCaseState("2", iv_case3);
			break;
		case R.id.layout_case4:
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-1-1-1-2-6");
			setCurrentCaseState("3", iv_case4);
			break;
		case R.id.layout_case5:
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-1-1-1-2-7");
			setCurrentCaseState("4", iv_case5);
			break;
		case R.id.layout_case6:
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-1-1-1-2-8");
			setCurrentCaseState("5", iv_case6);
			break;
		case R.id.btn_refund_commit: // 提交申请退款
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-1-1-1-2-9");
			
			// Guards the join below: with an empty list getreFundCaseStr would call substring with
			// end index -1.
			if(refundCase.size()==0){
				DialogUtils.showToast(ApplyRefundActivity.this,"请选择至少一项退款原因");
				return;
			}
			requestTicketRefundDo(true, getreFundCaseStr(refundCase));
			break;
		case R.id.layout_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * Appends each id followed by a comma, then cuts the final character; for ["0","3"] the loop
	 * builds "0,3," and the result is "0,3". Callers must pass a non-empty list.
	 */
	private String getreFundCaseStr(List<String> refundCase) {
		String str="";
		for(String id:refundCase){
			str=str+id+",";
		}
		
		return str.substring(0, str.length()-1).trim();
	}

	/**
	 * Toggles one reason. A present id is removed and its icon shows unselected; an absent one is
	 * appended and shown selected. Because id is a String, remove takes the Object overload and
	 * removes by value, not by index.
	 */
	private void setCurrentCaseState(String id, ImageView imageView) {
		if (refundCase.contains(id)) {
			refundCase.remove(id);
			imageView.setBackgroundResource(R.drawable.weixuanzhong);
		} else {
			refundCase.add(id);
			imageView.setBackgroundResource(R.drawable.xuanzhong);
		}
	}

	// 申请退款初始化
	private void requsetTicketRefund(boolean isShowLoading) {
		RequestEntity requestEntity = new RequestEntity(
				EBusinessType.ticketRefund, this);
		// Both requests use the same "Fundflow/" URL part and differ only in business type and
		// parameters.
		requestEntity.setUrlCut("Fundflow/");
		MyBean myBean = requestEntity.getRequestParam();
		myBean.put("user_id", LocalBusiness.getInstance().getUserId(getContext()));
		myBean.put("order_ticket_id",order_ticket_id);
		myBean.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	// 提交申请
	private void requestTicketRefundDo(boolean isShowLoading,String rereason) {
		RequestEntity requestEntity = new RequestEntity(
				EBusinessType.ticketRefundDo, this);
		requestEntity.setUrlCut("Fundflow/");
		MyBean myBean = requestEntity.getRequestParam();
		myBean.put("user_id", LocalBusiness.getInstance().getUserId(getContext()));
		myBean.put("order_ticket_id",order_ticket_id);
		// retype is refundWay (1 or 2) and rereason is the comma-joined reason list.
		myBean.put("retype",refundWay);
		myBean.put("rereason",rereason);
		myBean.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject jobjResult, Object session) {
		super.onSucceed(businessType, isCache, jobjResult, session);
		// Replies are routed by the business type set when each RequestEntity was built, so one
		// callback serves both requests.
		switch (businessType) { // 成功返回
		case ticketRefund: // 申请退款初始化
			setBackRefundData(jobjResult);
			break;
		case ticketRefundDo: // 申请退款提交
			setBackRefundDoData(jobjResult);
			break;
		default:
			break;
		}
	}

	private void setBackRefundDoData(JSONObject jobjResult) {
		// The toast at the end of this method shows at once, while this task runs 1000 ms later on
		// the Timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Receivers registered with LocalBroadcastManager for this action learn that a
				// refund was requested before the page is left.
				LocalBroadcastManager.getInstance(ApplyRefundActivity.this)
				        .sendBroadcast(new Intent("com.app.choumei.Refund"));
				PageManage.popTobPage();
				finish();
				PageManage.toPageKeepOldPageState(PageDataKey.backConsumptionDetals);
				
				// The second navigation passes status 6 and the ticket id as extras to the details
				// page.
				Intent intent=new Intent();
				intent.putExtra("status",6);
				intent.putExtra("order_ticket_id", order_ticket_id);
				PageManage.toPageKeepOldPageState(PageDataKey.backConsumptionDetals,intent );
				// Cancelling after the single run ends the Timer's thread.
				timer.cancel();
			}
		}, 1000);
		DialogUtils.showToast(this, "申请退款成功，请耐心等待");
	}

	private void setBackRefundData(JSONObject jobjResult) {
		if (jobjResult != null) {
			// When "data" is absent, the texts keep their layout values. A missing field gives
			// optString's empty string or optDouble's NaN.
			JSONObject jobj = jobjResult.optJSONObject("data");
			if (jobj != null) {
				setChoumeiTicketPwd(jobj.optString("ticketno"));
				setOrder(jobj.optString("ordersn"));
				setCash(jobj.optDouble("price_dis"));
			}
		}
	}

	private void setCash(double price_dis) { // 设置退款金额
		tv_cash.setText(MyUtils.getMoneyStyle(price_dis));
	}

	private void setOrder(String ordersn) { // 设置退款订单号
		tv_order.setText(ordersn);
	}

	private void setChoumeiTicketPwd(String ticketno) { // 设置臭美券密码
		tv_choumei_ticket_pwd
				.setText(MyUtils.getChoumeiTicketPwdStyle(ticketno));
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String message, Object session) {
		super.onErrorResult(businessType, errorCode, message, session);
		// Errors from either request show the server message as a toast; the page stays open and
		// the selections are kept.
		DialogUtils.showToast(this, message);
	}
}
