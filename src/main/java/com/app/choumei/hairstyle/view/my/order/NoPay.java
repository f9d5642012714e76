/*
 * Loads and shows the user's unpaid orders in a pull-to-refresh list with paging, and opens an
 * order's detail page on tap. The constructor inflates the layout, wires the listeners and fires
 * the first request with a loading dialog. Pull-to-refresh resets page to 1, and load-more
 * increments it, before each calls requestNoPay again. Results come back through onSucceed or
 * onErrorResult, which store the response in noPayData, rebuild or refresh the adapter, switch
 * between the list and the empty-order layout, and step page back after a failed load.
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
 * 订单---未付款
 *
 */
public class NoPay implements IBusinessHandle {


	/**
	 * Latest successful response. Its "data" array backs the list, and it is also passed into the
	 * request for every page after the first.
	 */
	private JSONObject noPayData;
	
	private View rootView;// 资源文件变成view的根布局
	private Context context;
	private RefreshListView list_zone_topic;
	private RelativeLayout layout_ticket_empty;
	
	private MyOrderAdapter adpter;	//订单列表的适配器
	
	/**
	 * 设置为第一页
	 */
	private int page=1;
	
	public NoPay(Context context ){
		this.context=context;
		
		rootView = LayoutInflater.from(context).inflate(R.layout.view_zone_all, null);
		init();
		setListener();
		
		requestNoPay(true);
	}
	
	private void init(){
		list_zone_topic=(RefreshListView) rootView.findViewById(R.id.list_zone_topic);
		// The list is told that each page holds 20 orders.
		list_zone_topic.setPageCount(20);
		
		//暂无订单
		layout_ticket_empty=(RelativeLayout) rootView.findViewById(R.id.layout_ticket_empty);
		ImageView iv_not_ticket=(ImageView) rootView.findViewById(R.id.iv_not_ticket);
		iv_not_ticket.setBackgroundResource(R.drawable.dingdan_wudan);
		TextView tv_not_ticket=(TextView) rootView.findViewById(R.id.tv_not_ticket);
		tv_not_ticket.setText(context.getString(R.string.order_empty));
	}
	
	public View getView(){
		return rootView;
	}
	
	/**
	 * 设置页面监听器
	 */
	protected void setListener() {
		list_zone_topic.setOnItemClickListener(orderItemClick);
		list_zone_topic.setonRefreshListener(refresh);
		list_zone_topic.setonLoadListener(load);
	}
	
	/**
	 * 订单条目监听器
	 */
	private AdapterView.OnItemClickListener orderItemClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			UmengCountUtils.onEvent(context, "U4-0-0_W_4-3-1-1");
			
			// List positions are one ahead of the adapter's items, so position 0 opens nothing and
			// position n reads item n-1.
			if(position >= 1){
				JSONObject order = (JSONObject) adpter.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("orderid", order.optString("orderid"));
				intent.putExtra("ordersn", order.optString("ordersn"));
				PageManage.toPageKeepOldPageState(PageDataKey.noPayDetails, intent);
			}

		}
	};
	
	private RefreshListView.OnRefreshListener refresh=new RefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			page=1;
			requestNoPay(false);
		}
	};
	
	private RefreshListView.OnLoadListener load=new RefreshListView.OnLoadListener() {

		@Override
		public void onLoad() {
			page+=1;
			requestNoPay(false);
		}
	};
	
	/**
	 * 未付款的订单列表
	 */
	private void requestNoPay(boolean isShowLoadingDialog){
		// The first page sends no list parameters; later pages hand the current noPayData and its
		// "data" key to FRequestEntity.ListRequestParams.
		RequestEntity entity = new RequestEntity(EBusinessType.getMyorder, this,page==1? null :new FRequestEntity.ListRequestParams(noPayData, "data"));
		entity.setUrlCut("Person/");
		MyBean bean = entity.getRequestParam();
		bean.put("user_id",LocalBusiness.getInstance().getUserId(getContext()));
		bean.put("type", 0);
		bean.put("page", page);
		// The constructor passes true here to show a loading dialog, while refresh and load pass
		// false.
		bean.put("_@isShowLoading", isShowLoadingDialog);
		PortBusiness.getInstance().startBusiness(entity,null );
	}
	
	
	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,	JSONObject result, Object session) {
		switch (businessType) {
			case getMyorder:
				// Each successful response replaces noPayData wholesale before the list is
				// redrawn.
				setFeedbackCostRecord(result);
				setData();
			break;
	
			default:
			break;
		}
	}

	private void setFeedbackCostRecord(JSONObject result) {
		noPayData=result;
	}
	
	/**
	 * 填充订单列表数据
	 */
	private void setData() {
		if (noPayData != null) {
			JSONArray data = noPayData.optJSONArray("data");
			if (data != null && data.length() > 0) {
	
				// Page 1 builds a new adapter over the array and ends the refresh; later pages
				// keep the existing adapter, only notify it, and end the load.
				if (page == 1) {
					adpter = new MyOrderAdapter(context, 0, data);
					list_zone_topic.setAdapter(adpter);
					list_zone_topic.onRefreshComplete(page);
				} else {
					adpter.notifyDataSetChanged();
					list_zone_topic.onLoadComplete(page);
				}
				
				list_zone_topic.setVisibility(View.VISIBLE);
				layout_ticket_empty.setVisibility(View.GONE);
			}else{
				// A missing or empty "data" array hides the list and shows the empty layout,
				// whatever page was requested.
				list_zone_topic.setVisibility(View.GONE);
				layout_ticket_empty.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		
		// On error the list stays visible if stored data has orders, and with nothing stored the
		// empty layout shows; a stored but empty response leaves visibility as it was.
		if (noPayData!=null) {

			JSONArray data = noPayData.optJSONArray("data");
			if (data != null && data.length() > 0) {
				list_zone_topic.setVisibility(View.VISIBLE);
				layout_ticket_empty.setVisibility(View.GONE);
			}
		} else {
			list_zone_topic.setVisibility(View.GONE);
			layout_ticket_empty.setVisibility(View.VISIBLE);
		}
		
		// The no-more-data message steps page back, e.g. from 4 to 3, so the next load asks for 4
		// again; any other error is shown as a toast and steps a failed load back the same way (a
		// failed refresh stays at page 1).
		if("没有更多数据".equals(errorInfo)){
			page-=1;
		}else{
			DialogUtils.showToast(context, errorInfo);
			if (page > 1) {
				page-=1;
			}
		}
		
		// Both completions are called because the error may follow either a refresh or a load.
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
