/*
 * Shows a paged list of cost records fetched with iscomment 2, plus the counts on two tab labels
 * passed in by the caller. The constructor inflates the layout, finds the list and empty-state
 * views, attaches listeners and sends the first request. Refresh and load both change the shared
 * page number and send a new request. Each success stores the body and redraws the list and
 * counts. Each error rolls the page number back.
 */
package com.app.choumei.hairstyle.view.my.expense;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.control.FK;
import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.IBusinessHandle;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.my.expense.adpter.ExpenseCalendarAdapter;
import com.donson.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class HasEvaluate implements IBusinessHandle {
	private View rootView;
	private Context context;
	private ExpenseCalendarAdapter adpter;
	private TextView noEvaluate, hasEvaluate;
	private JSONObject hasEvaluateData;
	/**
	 * One-based page number, read by the request builder and setData and changed by the refresh,
	 * load and error paths.
	 */
	private int page = 1;
	private RefreshListView list_zone_topic;
	private RelativeLayout layout_ticket_empty;

	public HasEvaluate(Context context, TextView noEvaluate,
			TextView hasEvaluate) {
		this.context = context;
		this.noEvaluate = noEvaluate;
		this.hasEvaluate = hasEvaluate;
		rootView = LayoutInflater.from(context).inflate(
				R.layout.view_zone_all, null);
		init();
		setListener();
		// Only this first request asks for the loading display; refresh and load pass false.
		requestCostRecord(true);
	}

	private void init() {
		list_zone_topic = (RefreshListView) rootView
				.findViewById(R.id.list_zone_topic);
		// Sets the page size of 20 on the list.
		list_zone_topic.setPageCount(20);
		layout_ticket_empty = (RelativeLayout) rootView
				.findViewById(R.id.layout_ticket_empty);
		ImageView iv_not_ticket = (ImageView) rootView
				.findViewById(R.id.iv_not_ticket);
		iv_not_ticket.setBackgroundResource(R.drawable.xiaofeijilu_wujilu);
		TextView tv_not_ticket = (TextView) rootView
				.findViewById(R.id.tv_not_ticket);
		tv_not_ticket.setText(context.getString(R.string.expense_empty));

	}

	public View getView() {
		return rootView;
	}

	@Override
	public Context getContext() {
		return context;
	}

	private AdapterView.OnItemClickListener recordItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	};
	private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Resetting to 1 makes setData build a fresh adapter instead of notifying the old one.
			page = 1;
			requestCostRecord(false);
		}
	};

	private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {

		@Override
		public void onLoad() {
			// Incremented before the request is sent; onErrorResult decrements it again when the
			// request fails.
			page++;
			requestCostRecord(false);
		}

	};

	private void setListener() {
		list_zone_topic.setOnItemClickListener(recordItemClick);
		list_zone_topic.setonRefreshListener(refresh);
		list_zone_topic.setonLoadListener(load);
	}

	private void requestCostRecord(boolean isShowLoading) {
		// Later pages pass the previous response body and its "data" key as list parameters; page
		// 1 sends none.
		RequestEntity request = new RequestEntity(EBusinessType.costrecord,
				this,
				page == 1 ? null : new FRequestEntity.ListRequestParams(hasEvaluateData,
						"data"));
		request.setUrlCut("Fundflow/");
		MyBean params = request.getRequestParam();
		params.put("user_id", LocalBusiness.getInstance().getUserId(context));
		params.put("page", page);
		params.put("iscomment", 2);
		// With cached data shown before the network result, onSucceed can run twice for one
		// request, and isCache is ignored, so both bodies go through setData.
		params.put("_@cacheType",
				FK.request.control.CacheType.ShowCacheAndNet);
		params.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(request, null);
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject body, Object session) {
		switch (businessType) {
		case costrecord:
			setFeedbackCostRecord(body);
			setData();
			break;
		default:
			break;
		}
	}

	private void setFeedbackCostRecord(JSONObject body) {
		hasEvaluateData = body;
	}

	private void setData() {
		// Before any success the stored body is null, so nothing is drawn.
		if (hasEvaluateData != null) {
			JSONArray array = hasEvaluateData.optJSONArray("data");
			// A missing or empty "data" array leaves the list untouched, but the counts below are
			// still updated.
			if (array != null && array.length() > 0) {
				// For example, after loading to page 3 a refresh sets page to 1, so the adapter is
				// replaced rather than notified.
				if (page == 1) {
					adpter = new ExpenseCalendarAdapter(context, array, 1);
					list_zone_topic.setAdapter(adpter);
					list_zone_topic.onRefreshComplete(page);
				} else {
					// Relies on the adapter created by an earlier page-1 response.
					adpter.notifyDataSetChanged();
					list_zone_topic.onLoadComplete(page);
				}
			}
			// optInt returns 0 for a missing key, so a body without "count" shows the empty
			// layout.
			setEvaluateCount(hasEvaluateData.optInt("notcount"),
					hasEvaluateData.optInt("count"));
		}

	}

	private void setEvaluateCount(int no, int yes) {
		noEvaluate.setText(context.getResources().getString(R.string.no_evalute)+ "("+ no + ")");
		hasEvaluate.setText(context.getResources().getString(R.string.has_evalute)+ "(" + yes + ")");
		// Whether the list or the empty layout shows depends on the reported count, not on the
		// array length.
		if(yes==0){
			list_zone_topic.setVisibility(View.GONE);
			layout_ticket_empty.setVisibility(View.VISIBLE);
		}else{
			list_zone_topic.setVisibility(View.VISIBLE);
			layout_ticket_empty.setVisibility(View.GONE);
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String error_code,
			String error_info, Object session) {
		// This exact error text rolls back the page++ from onLoad, so the next load asks for the
		// same page again. Any other error is shown as a toast and rolls back a failed load the
		// same way; a failed refresh stays at page 1.
		if ("没有更多数据".equals(error_info)) {
			page--;
		} else {
			DialogUtils.showToast(context, error_info);
			if (page > 1) {
				page--;
			}
		}
		// Both completion calls are made because the failed request could have come from either
		// refresh or load.
		list_zone_topic.onRefreshComplete(page);
		list_zone_topic.onLoadComplete(page);
	}

	@Override
	public void onCancel(EBusinessType businessType, Object session) {

	}
}
