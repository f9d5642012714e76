/*
 * Shows a paged list of tickets fetched with status "refund" and keeps two tab counters up to
 * date. The constructor inflates the layout, attaches the item-click, refresh and load listeners,
 * and sends the first request with the loading indicator shown. Refresh resets `page` to 1 and
 * load increments it before requesting. `onSucceed` stores the response in `backConsumptionData`,
 * which `setData` then renders. `onErrorResult` rolls `page` back so the list stays in step with
 * what was actually loaded.
 */
package com.app.choumei.hairstyle.view.my.ticket;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.control.FK;
import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.IBusinessHandle;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.my.ticket.adpter.ChoumeiTicketAdapter;
import com.donson.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoumeiTicketBackConsumption implements IBusinessHandle {

	private Context context;
	private View rootView;
	private RefreshListView list_zone_topic;
	/**
	 * Last successful response; a request for any page above 1 hands it over as list parameters
	 * with the key "data".
	 */
	private JSONObject backConsumptionData;
	private ChoumeiTicketAdapter adpter;
	/**
	 * One-based page number shared by the request, the render step and error handling.
	 */
	private int page = 1;
	private RelativeLayout layout_ticket_empty;
	private TextView tv_no_consumption,tv_back_consumption;
	private ViewPager vp_choumei_ticket;

	public ChoumeiTicketBackConsumption(Context context,
			TextView tv_no_consumption,TextView tv_back_consumption,
			ViewPager vp_choumei_ticket) {
		this.context = context;
		this.tv_no_consumption = tv_no_consumption;
		this.tv_back_consumption = tv_back_consumption;
		this.vp_choumei_ticket = vp_choumei_ticket;
		rootView = LayoutInflater.from(context).inflate(
				R.layout.view_zone_all, null);
		list_zone_topic = (RefreshListView) rootView
				.findViewById(R.id.list_zone_topic);
		layout_ticket_empty = (RelativeLayout) rootView
				.findViewById(R.id.layout_ticket_empty);
		list_zone_topic.setPageCount(20);
		setListener();
		requestTicketBackConsumption(true);
	}

	public void notifyDataSetChanged() {
		if (adpter != null) {
			adpter.notifyDataSetChanged();
		}
	}

	public View getView() {
		return rootView;
	}

	protected void setListener() {
		list_zone_topic.setOnItemClickListener(ticketItemClick);
		list_zone_topic.setonRefreshListener(refresh);
		list_zone_topic.setonLoadListener(load);
	}

	private AdapterView.OnItemClickListener ticketItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions are offset by one, so position 0 is ignored and position 3 opens adapter
			// item 2.
			if (position>=1) {
				UmengCountUtils.onEvent(context, "U4-0-0_W_4-1-2-1");
				// The ticket's status and id are the only values passed to the detail page.
				JSONObject ticket = (JSONObject) adpter.getItem(position-1);
				Intent intent = new Intent();
				intent.putExtra("status", ticket.optInt("status"));
				intent.putExtra("order_ticket_id", ticket.optString("order_ticket_id"));
				PageManage.toPageKeepOldPageState(
						PageDataKey.backConsumptionDetals, intent);
			}
		}
	};

	public void refreshData() {
		page = 1;
		requestTicketBackConsumption(false);
	}

	private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refreshData();
		}
	};

	private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {
		@Override
		public void onLoad() {
			page++;
			requestTicketBackConsumption(false);
		}
	};

	private void requestTicketBackConsumption(boolean isShowLoading) {
		// Page 1 passes no list parameters, so a refresh starts from nothing rather than from the
		// previous response.
		RequestEntity rEntity = new RequestEntity(EBusinessType.ticketFlow,
				ChoumeiTicketBackConsumption.this,
				page == 1 ? null : new FRequestEntity.ListRequestParams(backConsumptionData,
						"data"));
		rEntity.setUrlCut("Fundflow/");
		MyBean mBean = rEntity.getRequestParam();
		mBean.put("user_id", LocalBusiness.getInstance()
				.getUserId(getContext()));
		mBean.put("status", "refund");
		mBean.put("page", page);
		// `isCache` is not checked in `onSucceed`, so cached and network responses are rendered
		// the same way.
		mBean.put("_@cacheType", FK.request.control.CacheType.ShowCacheAndNet);
		mBean.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(rEntity, null);
	}

	@Override
	public void onCancel(EBusinessType businessType, Object session) {

	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject responseData, Object session) {
		switch (businessType) {
		case ticketFlow:
			setFeedbackCostRecord(responseData);
			setData();
			break;
		default:
			break;
		}
	}

	private void setFeedbackCostRecord(JSONObject responseData) {
		backConsumptionData = responseData;
	}

	private void setData() {
		if (backConsumptionData != null) {
			JSONArray dataArray = backConsumptionData.optJSONArray("data");
			// A missing or empty array leaves the list and its refresh or load state untouched,
			// but the counters below are still updated.
			if (dataArray != null && dataArray.length() > 0) {
				if (page == 1) {
					// Each first-page success replaces the adapter with one built from the new
					// array.
					adpter = new ChoumeiTicketAdapter(getContext(), 1, dataArray);
					list_zone_topic.setAdapter(adpter);
					list_zone_topic.onRefreshComplete(page);
				} else {
					// Later pages reuse the existing adapter and only notify it, then report the
					// current page as loaded.
					adpter.notifyDataSetChanged();
					list_zone_topic.onLoadComplete(page);
				}
			}
			// The counters are updated whenever "count" is present, independent of whether any
			// rows arrived.
			JSONObject countObj = backConsumptionData.optJSONObject("count");
			if(countObj!=null){
				int nouse = countObj.optInt("nouse");
				int refund = countObj.optInt("refund");
				tv_no_consumption.setText(context.getString(R.string.choumei_ticket_no_pay)
						+ "(" + nouse + ")");
				tv_back_consumption.setText(context.getString(R.string.refund_ticket)
						+ "(" + refund + ")");
				// The empty layout depends on the refund count, not on the array; for example,
				// refund 0 hides the list even if rows were returned.
				if (refund == 0) {
					list_zone_topic.setVisibility(View.GONE);
					layout_ticket_empty.setVisibility(View.VISIBLE);
				} else {
					list_zone_topic.setVisibility(View.VISIBLE);
					layout_ticket_empty.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		// Page rollback and the toast only happen while index 1 of the pager is showing.
		if (vp_choumei_ticket.getCurrentItem()==1) {
			if ("没有更多数据".equals(errorInfo)) {
				// Going back one page means the next load requests the same page again; for
				// example, a failed page 3 leaves `page` at 2, and the next load asks for 3.
				page--;
			} else {
				DialogUtils.showToast(context, errorInfo);
				// A failed load is asked for again by the next one; a failed refresh stays at 1.
				if (page > 1) {
					page--;
				}
			}
		}
		// Completed also when the other tab is shown by now.
		list_zone_topic.onRefreshComplete(page);
		list_zone_topic.onLoadComplete(page);
	}

	@Override
	public Context getContext() {
		return context;
	}

}
