/*
 * Builds the unused-ticket page of a ticket ViewPager. It inflates a pull-to-refresh list and
 * requests the user's tickets with status "notuse", page by page. Each response fills the list and
 * two count labels. Requests go through PortBusiness with this object as handler, so results come
 * back to onSucceed or onErrorResult. The page counter and the last response are shared state: the
 * request builder, the refresh and load listeners and the result handlers all read or change them.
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

public class ChoumeiTicketNoConsumption implements IBusinessHandle {

	private RefreshListView list_zone_topic;
	/**
	 * Latest response. setData reads its "data" and "count", and a request for any page above 1
	 * passes it back as list parameters.
	 */
	private JSONObject noConsumptionData;
	private ChoumeiTicketAdapter adpter;
	/**
	 * 1-based number of the last requested page; 1 means a fresh list.
	 */
	private int page = 1;
	private Context context;
	private ViewPager vp_choumei_ticket;
	private TextView tv_no_consumption, tv_back_consumption;
	private RelativeLayout layout_ticket_empty;
	private View rootView;

	public ChoumeiTicketNoConsumption(Context context,
			TextView tv_no_consumption, TextView tv_back_consumption,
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
		// Tells the list that a full page holds 20 items.
		list_zone_topic.setPageCount(20);
		setListener();
		// Only this first request shows the loading indicator; refreshes and loads pass false.
		requestTicketNoConsumption(true);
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
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position 0 is the list header
			if (position >= 1) {
				UmengCountUtils.onEvent(context, "U4-0-0_W_4-1-1-1");
				// Row positions are shifted by the header, so row 3 reads adapter item 2.
				JSONObject json = (JSONObject) adpter.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("order_ticket_id",
						json.optString("order_ticket_id"));
				PageManage.toPageKeepOldPageState(PageDataKey.noConsumptionDetals, intent);
			}
		}
	};

	private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {
		public void onRefresh() {
			refreshData();
		}
	};

	private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {
		public void onLoad() {
			// The page is raised before the request; onErrorResult lowers it again when no more
			// data comes back or the load fails.
			page++;
			requestTicketNoConsumption(false);
		}
	};

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		page = 1;
		// Back at page 1, the request sends no list parameters and setData builds a new adapter.
		requestTicketNoConsumption(false);
	}

	/**
	 * 请求未消费美券
	 */
	private void requestTicketNoConsumption(boolean isShowLoading) {
		// Page 1 sends no list parameters. Later pages hand the previous response and its "data"
		// key to the request, and setData then only notifies the adapter it already has.
		RequestEntity entity = new RequestEntity(EBusinessType.ticketFlow,
				this, page == 1 ? null : new FRequestEntity.ListRequestParams(
						noConsumptionData, "data"));
		entity.setUrlCut("Fundflow/");
		MyBean bean = entity.getRequestParam();
		bean.put("user_id",
				LocalBusiness.getInstance().getUserId(getContext()));
		bean.put("status", "notuse");
		bean.put("page", page);
		// Cache-then-network mode can deliver a cached result as well as the network one. isCache
		// is not checked, so both pass through setData.
		bean.put("_@cacheType", FK.request.control.CacheType.ShowCacheAndNet);
		bean.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(entity, null);
	}

	public void onSucceed(EBusinessType type, boolean isCache, JSONObject json,
			Object session) {
		switch (type) {
		case ticketFlow:
			setFeedbackCostRecord(json);
			setData();
			break;
		default:
			break;
		}
	}

	private void setFeedbackCostRecord(JSONObject json) {
		noConsumptionData = json;
	}

	private void setData() {
		if (noConsumptionData != null) {
			JSONArray datas = noConsumptionData.optJSONArray("data");
			// An empty or missing "data" array leaves the adapter and the list's refresh or load
			// state untouched, but the counts below are still applied.
			if (datas != null && datas.length() > 0) {
				if (page == 1) {
					adpter = new ChoumeiTicketAdapter(getContext(), 0, datas);
					list_zone_topic.setAdapter(adpter);
					list_zone_topic.onRefreshComplete(page);
				} else {
					adpter.notifyDataSetChanged();
					list_zone_topic.onLoadComplete(page);
				}
			}
			// The counts drive the labels: nouse 3 and refund 1 give "label(3)" and "label(1)".
			// Zero unused tickets hide the list behind the empty layout even if rows were
			// returned. A missing "count" object leaves labels and visibility as they were.
			JSONObject count = noConsumptionData.optJSONObject("count");
			if (count != null) {
				int nouse = count.optInt("nouse");
				int refund = count.optInt("refund");
				tv_no_consumption.setText(this.context
						.getString(R.string.choumei_ticket_no_pay) + "("
						+ nouse + ")");
				tv_back_consumption.setText(this.context
						.getString(R.string.refund_ticket) + "(" + refund + ")");
				if (nouse == 0) {
					list_zone_topic.setVisibility(View.GONE);
					layout_ticket_empty.setVisibility(View.VISIBLE);
				} else {
					list_zone_topic.setVisibility(View.VISIBLE);
					layout_ticket_empty.setVisibility(View.GONE);
				}
			}
		}
	}


	public void onErrorResult(EBusinessType type, String code, String info,
			Object session) {
		// The page counter is only adjusted while the pager shows its first item; otherwise it
		// keeps the value onLoad raised it to.
		if (vp_choumei_ticket.getCurrentItem() == 0) {
			// The no-more-data message only undoes the page raised in onLoad, without showing a
			// toast.
			if ("没有更多数据".equals(info)) {
				page--;
			} else {
				DialogUtils.showToast(context, info);
				// A failed load is asked for again by the next one; a failed refresh stays at 1.
				if (page > 1) {
					page--;
				}
			}
		}
		// The failed call may have been a refresh or a load, so both are completed, also when
		// the other tab is shown by now.
		list_zone_topic.onRefreshComplete(page);
		list_zone_topic.onLoadComplete(page);
	}

	public Context getContext() {
		return context;
	}

	public void onCancel(EBusinessType type, Object session) {
	}
}
