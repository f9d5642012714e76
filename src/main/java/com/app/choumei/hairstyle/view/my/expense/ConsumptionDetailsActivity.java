/*
 * Shows the details of one past bill. getCenterView inflates the content, reads the order id from
 * the launching intent, binds the views and sends an itemcostcord request through PortBusiness.
 * The base class then calls back onSucceed or onErrorResult. A successful reply goes through
 * setFeedbackItemData to setData, which fills the shop name, item count, totals, payment split,
 * order number and time, and binds the items array to a list whose height is set to fit every row.
 * getCenterView calls init before the request, so the fields hold bound views when setData writes
 * to them.
 */
package com.app.choumei.hairstyle.view.my.expense;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.MyUtils;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.my.expense.adpter.ConsumptionDetailsAdapter;

import org.json.JSONObject;

/**
 * 
 * 功能：历史账单详情
 *
 */
public class ConsumptionDetailsActivity extends BaseActivity{

	/** 美店名称 */
	private TextView tv_shop_name;
	/** 返回 */
	private LinearLayout layout_back;
	/** 标题 */
	private TextView tv_title;
	/** 共计项目数量 */
	private TextView tv_consumption_total_number;
	/** 合计 */
	private TextView tv_total;
	/** 消费明细list */
	private ListView lv_consumption_details;
	
	/** 余额支付 */
	private RelativeLayout layout_choumei_balance;
	private TextView tv_choumei_pay;
	/** 其他支付方式 */
	private TextView tv_other_payment;
	/** 其他支付金额 */
	private TextView tv_other_pay;
	
	/** 消费方式 */
	private TextView tv_consumption_patterns;
	/** 账单编号 */
	private TextView tv_order_number;
	/** 消费时间 */
	private TextView tv_consumption_time;
	/** 订单信息 param */
	private String orderid;
	/** list适配器 */
	private ConsumptionDetailsAdapter adapter;

	@Override
	protected View getTopView() {
		// Inflated with a null parent. initTile then binds the back button, whose clicks reach
		// onClick, and sets the title text.
		View view = getLayoutInflater().inflate(R.layout.view_title, null);
		initTile(view);
		return view;
	}

	private void initTile(View view) {
		layout_back = (LinearLayout) view.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.my_expense_calendar_title));
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(R.layout.activity_consumption_detali, null);
		
		// orderid stays null when there is no intent or no "orderid" extra, and that null is still
		// put into the request.
		Intent intent = getIntent();
		if (intent!=null) {
			orderid = intent.getStringExtra("orderid");
		}
		
		// Views are bound before the request is sent, because the reply handler writes straight
		// into these fields.
		init(view);
		requestItemCostCord(true);
		return view;
	}

	/**
	 * 历史账单详情
	 */
	private void requestItemCostCord(boolean isShowLoading) {
		// The itemcostcord type is the value onSucceed switches on to route the reply to setData.
		RequestEntity requestEntity = new RequestEntity(EBusinessType.itemcostcord, this);
		requestEntity.setUrlCut("Myorder/");
		MyBean bean = requestEntity.getRequestParam();
		bean.put("user_id", LocalBusiness.getInstance().getUserId(this));
		bean.put("orderid", orderid);
		// The caller's isShowLoading choice travels in the parameter bean under this key;
		// getCenterView passes true.
		bean.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	private void init(View view) {
		tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
		lv_consumption_details = (ListView) view.findViewById(R.id.lv_consumption_details);
		tv_consumption_total_number = (TextView) view.findViewById(R.id.tv_consumption_total_number);
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		layout_choumei_balance = (RelativeLayout) view.findViewById(R.id.layout_choumei_balance);
		tv_choumei_pay = (TextView) view.findViewById(R.id.tv_choumei_pay);
		tv_other_payment = (TextView) view.findViewById(R.id.tv_other_payment);
		tv_other_pay = (TextView) view.findViewById(R.id.tv_other_pay);
		tv_consumption_patterns = (TextView) view.findViewById(R.id.tv_consumption_patterns);
		tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
		tv_consumption_time = (TextView) view.findViewById(R.id.tv_consumption_time);
	}


	@Override
	public void onClick(View v) {
		// The base class handles the click first; only the back button gets extra handling here,
		// which leaves the page through PageManage.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_back:
			PageManage.goBack();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSucceed(EBusinessType type, boolean fromCache,
			JSONObject response, Object param) {
		// Replies of any other business type are passed to the base class only and otherwise
		// ignored.
		super.onSucceed(type, fromCache, response, param);
		
		switch (type) {
		case itemcostcord:
			setFeedbackItemData(response);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 历史账单详情
	 * @param response
	 */
	private void setFeedbackItemData(JSONObject response) {
		setData(response);
	}

	/**
	 * 初始化数据
	 */
	private void setData(JSONObject response) {
		if (response!=null) {
			JSONObject jsonObject = response.optJSONObject("data");
			tv_shop_name.setText(jsonObject.optString("salonname"));// 美店名称
			// A num of 3 gives the text "共3项目".
			tv_consumption_total_number.setText("共"+jsonObject.optInt("num")+"项目");// 共计项目数量
			tv_total.setText(MyUtils.getMoneyStyle(jsonObject.optDouble("priceall")));// 合计总额
			
			
			double chouemeiMoney = jsonObject.optDouble("costmoney");// 余额支付
			// The balance row is hidden only when costmoney equals 0 exactly. Any other value,
			// e.g. 12.5, shows the row with the formatted amount prefixed by a minus sign.
			if (chouemeiMoney==0) {
				layout_choumei_balance.setVisibility(View.GONE);
			}else {
				layout_choumei_balance.setVisibility(View.VISIBLE);
				tv_choumei_pay.setText("-"+MyUtils.getMoneyStyle(chouemeiMoney));
			}
			
			double extramoney = jsonObject.optDouble("extramoney");// 其它支付方式
			int ftype = jsonObject.optInt("ftype");// 支付类型
			// getFtype gives null for codes other than 2, 3 and 4, so the label then gets null
			// text.
			tv_other_payment.setText(getFtype(ftype));
			tv_other_pay.setText("-"+MyUtils.getMoneyStyle(extramoney));
			
			tv_consumption_patterns.setText(jsonObject.optString("salonname"));// 消费方式
			tv_order_number.setText(jsonObject.optString("ordersn"));// 账单号
			tv_consumption_time.setText(jsonObject.optString("use_time"));// 消费时间
			
			/** list数据 */
			if (adapter==null) {
				adapter = new ConsumptionDetailsAdapter(this, jsonObject.optJSONArray("items"));
				lv_consumption_details.setAdapter(adapter);
				// Called after setAdapter because setListViewHeight reads the adapter back from
				// the list.
				setListViewHeight(lv_consumption_details);
			}else {
				adapter.notifyDataSetChanged();
			}
				
		}
	}
	
	/**
	 * 动态设置ListView的高度
	 */
	public void setListViewHeight(ListView listView) {
		// Adds up the measured height of a freshly built view for each row, plus one divider
		// between each pair of rows. For example, 3 rows of 100px with 2px dividers give 300 + 2 ×
		// 2 = 304.
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			int len = adapter.getCount();

			for (int i = 0; i < len; i++) {
				View listItem = adapter.getView(i, null, listView);
				// measure(0, 0) passes unspecified specs in both directions, so each row reports
				// its natural size.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight+ listView.getDividerHeight() * (adapter.getCount()- 1);
			 
			listView.setLayoutParams(params);
		}

		return;
	}
	
	/** 
	 * 设置ftype
	 * @param ftype
	 * @return
	 */
	private CharSequence getFtype(int ftype) {
		// Codes 2, 3 and 4 map to the Alipay, WeChat and UnionPay string resources; every other
		// code returns null.
		CharSequence string = null;
		switch (ftype) {
		case 2:
			string = getString(R.string.alipay);
			break;
		case 3:
			string = getString(R.string.weixin);
			break; 
		case 4:
			string = getString(R.string.unionpay);
			break;
		default:
			break;
		}
		return string;
	}
	
	@Override
	public void onErrorResult(EBusinessType type, String errorCode,
			String message, Object param) {
		super.onErrorResult(type, errorCode, message, param);
		// For a failure of any request type, the server's message is shown as a toast after the
		// base class handling.
		DialogUtils.showToast(this, message);
	}
}
