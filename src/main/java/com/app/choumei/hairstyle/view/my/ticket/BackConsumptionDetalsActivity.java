/*
 * Shows the refund details of one consumption ticket. getCenterView reads the refund status and
 * ticket id from the launching Intent, binds the views, sets the status badge, then asks the
 * server for the ticket's data. The reply reaches onSucceed, which fills in the shop and item,
 * purchase time, ticket code, refund route, amount and a list of refund steps. The steps list is
 * sized to the total height of its rows so every row shows without scrolling inside the list. A
 * refund reply instead returns the user to the ticket list page, and any error is shown as a
 * toast.
 */
package com.app.choumei.hairstyle.view.my.ticket;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.my.ticket.adpter.RefundStepsAdapter;

import org.json.JSONObject;

/**
 * 消费退款详情
 * 
 */

public class BackConsumptionDetalsActivity extends BaseActivity {

	private ImageView iv_choumei_ticket_item;
	private LinearLayout layout_back;
	private TextView tv_title, tv_shop_name, tv_shopping_time,
			tv_chouemi_pwd, tv_refund_status, tv_refund_money;
	private RelativeLayout layout_itme;
	private ListView lv_refund_process;
	private RefundStepsAdapter adapter;
	// 退款中
	private final int NO_BACK = 6;
	// 已退款
	private final int HAS_BACK = 7;
	/**
	 * Set from the Intent's "status" extra, or 0 when it is absent; only the values 6 and 7 change
	 * the badge image.
	 */
	private int status;
	/**
	 * Taken first from the Intent and sent with the request, then replaced by the id in the
	 * server's reply.
	 */
	private String order_ticket_id;

	@Override
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.view_title, null);

		initTile(view);
		return view;
	}

	// *************************************************【设置标题geTitle区】
	private void initTile(View view) {

		layout_back = (LinearLayout) view.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.choumei_ticket_details));
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(
				R.layout.activity_choumei_ticket_back_consumptions_details,
				null);
		// The order matters: getData fills status and the id that setVisible and requestTicketInfo
		// read, and init binds the image view that setVisible changes.
		getData();
		init(view);
		setVisible();
		requestTicketInfo(true);
		return view;
	}

	// *************************************************【设置是否可见setVisible区】
	private void setVisible() {

		// Any other status, including the default 0, keeps the background set in the layout.
		if (status == NO_BACK) {// 退款中
			iv_choumei_ticket_item
					.setBackgroundResource(R.drawable.choumeiquan_tuikuanzhong_red);
		} else if (status == HAS_BACK) {// 已退款
			iv_choumei_ticket_item
					.setBackgroundResource(R.drawable.choumeiquan_yituikuan_red);
		}
	}

	private void getData() {
		Intent i = getIntent();
		if (null != i) {
			status = i.getIntExtra("status", 0);
			order_ticket_id = i.getStringExtra("order_ticket_id");
		}
	}

	// *************************************************【初始化】
	private void init(View view) {

		layout_itme = (RelativeLayout) view.findViewById(R.id.layout_itme);
		layout_itme.setOnClickListener(this);
		tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
		tv_shopping_time = (TextView) view.findViewById(R.id.tv_shopping_time);
		tv_chouemi_pwd = (TextView) view.findViewById(R.id.tv_chouemi_pwd);
		iv_choumei_ticket_item = (ImageView) view.findViewById(R.id.iv_choumei_ticket_item);
		tv_refund_status = (TextView) view.findViewById(R.id.tv_refund_status);
		tv_refund_money = (TextView) view.findViewById(R.id.tv_refund_money);
		lv_refund_process = (ListView) view.findViewById(R.id.lv_refund_process);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back button is handled here; a click on layout_itme reaches super.onClick and
		// then the empty default case.
		switch (v.getId()) {
		case R.id.layout_back:// 退出
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 优惠券信息
	 */
	private void requestTicketInfo(boolean ishowLoading) {
		RequestEntity re = new RequestEntity(EBusinessType.ticketInfo, this);
		// The URL segment and parameters go out with the request, and the result comes back
		// through onSucceed or onErrorResult on this activity.
		re.setUrlCut("Fundflow/");
		MyBean mb = re.getRequestParam();
		mb.put("user_id", LocalBusiness.getInstance().getUserId(getContext()));
		mb.put("order_ticket_id", order_ticket_id);
		// The caller's flag is passed under this key; getCenterView passes true.
		mb.put("_@isShowLoading", ishowLoading);
		PortBusiness.getInstance().startBusiness(re, null);
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject reqResult, Object sessionData) {
		super.onSucceed(businessType, isCache, reqResult, sessionData);
		switch (businessType) {
		case ticketInfo:
			setTicketInfoData(reqResult);
			break;
		case ticketRefundNotDo:// 退款
			setTicketRefundNotDo(reqResult);
			break;
		}
	}

	private void setTicketRefundNotDo(JSONObject reqResult) {
		if (null != reqResult) {
			DialogUtils.showToast(this,
					getString(R.string.refund_succeed));
			Intent i = new Intent();
			i.putExtra("whatPage", 1);
			// The top page record is popped and this activity finished before the ticket list
			// opens with its old state kept, and whatPage set to 1.
			PageManage.popTobPage();
			finish();
			PageManage.toPageKeepOldPageState(PageDataKey.choumeiTicket, i);
		}

	}

	private void setTicketInfoData(JSONObject reqResult) {
		if (null != reqResult) {
			JSONObject data = reqResult.optJSONObject("data");
			if (null != data) {
				setShopAnditemName(data.optString("salonname"),
						data.optString("itemname"));
				setShoptime(data.optString("add_time"));
				setPwd(data.optString("ticketno"));
				setRefundWay(data.optString("route"));
				// org.json's optDouble gives NaN when "price_dis" is missing or not numeric.
				setMoney(data.optDouble("price_dis"));
				order_ticket_id = data.optString("order_ticket_id");
				// Only the first reply builds the adapter from the "message" array and sizes the
				// list. Later replies only call notifyDataSetChanged.
				if (adapter == null) {
					adapter = new RefundStepsAdapter(this,
							data.optJSONArray("message"));
					lv_refund_process.setAdapter(adapter);
					setListViewHeight(lv_refund_process);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void setMoney(double d) {
		// The amount is formatted by MyUtils.getMoneyStyle, and the currency unit string is
		// appended after it.
		tv_refund_money.setText(new StringBuilder().append(
				MyUtils.getMoneyStyle(d)).append(getString(R.string.zh_money))
				.toString());
	}

	private void setRefundWay(String way) {
		tv_refund_status.setText(new StringBuilder()
				.append(getString(R.string.back_)).append(way).toString());
	}

	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			// Each row is inflated and measured with unspecified size specs, so its natural height
			// is added to the total.
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { 
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Dividers sit only between rows. For example, 3 rows of 40px with a 2px divider give
			// 120 + 2 × 2 = 124px.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	private void setPwd(String pwd) {
		tv_chouemi_pwd.setText(MyUtils.getChoumeiTicketPwdStyle(pwd));
	}

	private void setShoptime(String shoptime) {
		tv_shopping_time.setText(shoptime);

	}

	private void setShopAnditemName(String shopname, String itemname) {
		// Shop and item are joined with a middle dot, such as "SalonA·Cut". optString gives an
		// empty string for a missing key, so one side may be blank.
		tv_shop_name.setText(new StringBuilder().append(shopname)
				.append("·").append(itemname).toString());

	}

	@Override
	public void onErrorResult(EBusinessType businessType, String code,
			String errorMessage, Object sessionData) {
		super.onErrorResult(businessType, code, errorMessage, sessionData);
		// The server's message is shown for every failed business type, including the ticket info
		// request.
		DialogUtils.showToast(this, errorMessage);
	}

}
