/*
 * Builds and drives a paged list of paid orders. The constructor inflates the layout, finds its
 * views, attaches listeners and asks for page 1 with a loading indicator. Pull-to-refresh resets
 * `page` to 1, and load-more increments it. Each path calls `requestHasPay`, whose `getMyorder`
 * result comes back through `onSucceed` or `onErrorResult`. All of them share `page` and
 * `hasPayData`, which decide whether a fresh adapter is built and whether the list or the empty
 * placeholder is shown.
 */
package com.app.choumei.hairstyle.view.my.order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.app.choumei.hairstyle.view.my.order.adpter.MyOrderAdapter;
import com.donson.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已支付订单
 */
public class HasPay implements IBusinessHandle{
	private Context context;
	/**
	 * Latest successful response; its "data" array feeds the adapter and is passed back when
	 * asking for later pages.
	 */
	private JSONObject hasPayData;
	private RefreshListView list_zone_topic;
	private RelativeLayout layout_ticket_empty;
	private MyOrderAdapter adpter;
	/**
	 * One-based page number; the listeners change it before a request and the error path steps it
	 * back.
	 */
	private int page=1;
	private View rootView;
	
	public HasPay(Context context) {
		this.context = context;
		rootView=LayoutInflater.from(context).inflate(R.layout.view_zone_all, null);
		init();
		setListener();
		requestHasPay(true);
	}
	
	private void init() {
		list_zone_topic = (RefreshListView) rootView.findViewById(R.id.list_zone_topic);
		// Pages are 20 rows each, matching what the refresh list expects when it is told which
		// page finished.
		list_zone_topic.setPageCount(20);
		layout_ticket_empty = (RelativeLayout) rootView.findViewById(R.id.layout_ticket_empty);
		ImageView iv_not_ticket = (ImageView) rootView.findViewById(R.id.iv_not_ticket);
		iv_not_ticket.setBackgroundResource(R.drawable.dingdan_wudan);
		TextView tv_not_ticket = (TextView) rootView.findViewById(R.id.tv_not_ticket);
		tv_not_ticket.setText(context.getString(R.string.order_empty));
	}

	public View getView(){
		return rootView;
	}
	
	protected void setListener() {
		list_zone_topic.setOnItemClickListener(orderItemClick);
		list_zone_topic.setonRefreshListener(refresh);
		list_zone_topic.setonLoadListener(load);
	}
	
	private AdapterView.OnItemClickListener orderItemClick =new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//已支付详情
			UmengCountUtils.onEvent(context, "U4-0-0_W_4-3-2-1");
			// Position 0 is not an order row, so order rows are offset by one: position 3 reads
			// adapter item 2.
			if(position>=1){
				JSONObject order=(JSONObject)adpter.getItem(position-1);
				Intent intent=new Intent();
				intent.putExtra("orderid", order.optString("orderid"));
				PageManage.toPageKeepOldPageState(PageDataKey.hasPayDetails, intent);
			}
		}
	};
	private RefreshListView.OnRefreshListener refresh=new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			page=1;
			// Only the constructor's first request passes true, so a refresh or load never shows
			// the loading dialog.
			requestHasPay(false);
		}

	};
	
	private RefreshListView.OnLoadListener load=new RefreshListView.OnLoadListener() {
		@Override
		public void onLoad() {
			page++;
			requestHasPay(false);
		}
	};
	
	private void requestHasPay(boolean isShowLoading){
		// Page 1 sends no list parameters; any later page passes the held response and its "data"
		// key to `ListRequestParams`.
		RequestEntity hasPayRequest=new RequestEntity(EBusinessType.getMyorder, this, page==1?null:new FRequestEntity.ListRequestParams(hasPayData,"data"));
		hasPayRequest.setUrlCut("Person/");
		MyBean hasPayParam=hasPayRequest.getRequestParam();
		hasPayParam.put("user_id",LocalBusiness.getInstance().getUserId(getContext()));
		// Type 1 selects this paid-order list from the shared `getMyorder` call.
		hasPayParam.put("type", 1);
		hasPayParam.put("page",page);
		hasPayParam.put("_@isShowLoading",isShowLoading);
		PortBusiness.getInstance().startBusiness(hasPayRequest,null);
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,JSONObject jsonObj, Object session) {
		switch (businessType) {
		case getMyorder://支付历史记录
			setFeedbackCostRecord(jsonObj);
			setData();
			break;
		default:
			break;
		}
	}
	
	private void setFeedbackCostRecord(JSONObject jsonObj){
		hasPayData=jsonObj;
	}
	
	private void setData() {
		if(hasPayData!=null){
			JSONArray orders=hasPayData.optJSONArray("data");
			if(orders!=null&&orders.length()>0){
				// Page 1 builds a new adapter over the returned array. Later pages keep the
				// current adapter and only notify it, so it shows whatever its array holds at that
				// moment.
				if(page==1){
					adpter=new MyOrderAdapter(context,1,orders);
					list_zone_topic.setAdapter(adpter);
					list_zone_topic.onRefreshComplete(page);	
				}else{
					adpter.notifyDataSetChanged();
					list_zone_topic.onLoadComplete(page);
				}
				list_zone_topic.setVisibility(View.VISIBLE);
				layout_ticket_empty.setVisibility(View.GONE);
			}else{
				// An empty or missing "data" array swaps the list for the empty-order placeholder.
				list_zone_topic.setVisibility(View.GONE);
				layout_ticket_empty.setVisibility(View.VISIBLE);
			}
			
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo,Object session) {
		// With earlier data the list stays as it was. It is only shown again when that data had
		// rows, while no data at all shows the placeholder.
		if(hasPayData!=null){
			JSONArray orders=hasPayData.optJSONArray("data");
			if(orders!=null&&orders.length()>0){
				list_zone_topic.setVisibility(View.VISIBLE);
				layout_ticket_empty.setVisibility(View.GONE);
			}
		}else{
			list_zone_topic.setVisibility(View.GONE);
			layout_ticket_empty.setVisibility(View.VISIBLE);
		}
		// This server message means the last page was passed. The page is stepped back silently,
		// so after a failed load of page 3, `page` returns to 2 and no toast is shown.
		if ("没有更多数据".equals(errorInfo)) {
			page--;
		}else{
			DialogUtils.showToast(context, errorInfo);
			// A failed load is asked for again by the next one; a failed refresh stays at page 1.
			if (page > 1) {
				page--;
			}
		}
		// Both completion calls are made because this handler cannot tell whether a refresh or a
		// load was pending.
		list_zone_topic.onRefreshComplete(page);	
		list_zone_topic.onLoadComplete(page);
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void onCancel(EBusinessType businessType, Object session) {
		
	}
}
