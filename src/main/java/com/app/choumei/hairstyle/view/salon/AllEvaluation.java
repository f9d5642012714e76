/*
 * Shows a paged list of comments for one item or for one salon, with pull-to-refresh and
 * load-more. The shared page counter drives the flow: refresh sets it to 1, load-more adds 1, and
 * requsetCommentList sends it together with itemid or salonid. onSucceed keeps the response in
 * commentData, and setData either builds a new adapter (page 1) or notifies the existing one, then
 * puts the total count in the title. onErrorResult steps the page back after a failed load-more
 * and ends both list states.
 */
package com.app.choumei.hairstyle.view.salon;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.inject.FRequestEntity.ListRequestParams;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.salon.adapter.AllEvaluationAdapter;
import com.donson.refresh_list.RefreshListView;
import com.donson.refresh_list.RefreshListView.OnLoadListener;
import com.donson.refresh_list.RefreshListView.OnRefreshListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  全部评价
 *
 */
public class AllEvaluation extends BaseActivity {
	
	//标题
	private LinearLayout layout_back;
	private TextView  tv_title;
	
	
	
	/**
	 * Last response body; for pages after the first it is passed to ListRequestParams with the key
	 * "data", while page 1 sends null there.
	 */
	private JSONObject commentData;
	
	
	/**
	 * Number of the most recently requested page, starting at 1.
	 */
	private int page = 1;
	
	private RefreshListView list_zone_topic;
	
	private AllEvaluationAdapter adpter;
	
	private String salonid;

	private String itemid;
	
	@Override
	protected View getTopView() {
		View top = getLayoutInflater().inflate(R.layout.view_title,
				null);
	    initTile(top);
	    // initData must run before the first request, because the request reads salonid and
	    // itemid.
	    initData();
		// Only this first request passes true and shows the loading indicator; refresh and
		// load-more pass false.
		requsetCommentList(true);
		return top;
	}

	private void initData() {
		salonid = selfData.getString("salonid");
		itemid = selfData.getString("itemid");
	}

	private void initTile(View top) {
		layout_back=(LinearLayout)top.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title=(TextView)top.findViewById(R.id.tv_title);
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(R.layout.view_zone_all,
				null);
		init(view);
		return view;
	}
	
	private void init(View view) {
		list_zone_topic = (RefreshListView)view.findViewById(R.id.list_zone_topic);
		// Sets a page size of 20 rows on the list.
		list_zone_topic.setPageCount(20);
		setListener();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}
	
	
	
	protected void setListener() {
		list_zone_topic.setonRefreshListener(refresh);
		list_zone_topic.setonLoadListener(load);
		
	}
	
	private OnRefreshListener refresh = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Restarting at page 1 makes setData build a fresh adapter instead of notifying the
			// old one.
			page = 1;
			requsetCommentList(false);
		}
	};

	private OnLoadListener load = new OnLoadListener() {

		@Override
		public void onLoad() {
			// The page is advanced before the request; onErrorResult undoes this on failure.
			page +=1;
			requsetCommentList(false);
		}
	};
	
	/**
	 * 
	 * 请求全部评价
	 */
	private void requsetCommentList(boolean isShowLoading) {
		RequestEntity requestEntity = new RequestEntity(
				EBusinessType.commentlist, AllEvaluation.this,
				page == 1 ? null : new ListRequestParams(commentData, "data")) ;
		requestEntity.setUrlCut("Salon/");
		MyBean bean = requestEntity.getRequestParam();
		// itemid takes precedence: when it is non-empty only itemid is sent; otherwise salonid is
		// sent.
		if(!TextUtils.isEmpty(itemid)){
			bean.put("itemid",itemid);
		} else {
			bean.put("salonid",salonid);
		}
		bean.put("page", page);
		bean.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}
	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		switch (businessType) {
		case commentlist:
			setFeedbackCommentList(response);
			setData();
			break;

		default:
			break;
		}
	};
	
	/**
	 *  
	 * 保存全部评价
	 */
	private void setFeedbackCommentList(JSONObject response) {
		commentData = response;
	}
	
	
	/**
	 * 设置评价里面的数据
	 */
	private void setData() {
		// Does nothing until at least one response has been stored.
		if(commentData == null)
			return ;
		JSONArray commentArray = commentData.optJSONArray("data");
		if (commentArray != null && commentArray.length() > 0) {
			if (page == 1) {
				adpter = new AllEvaluationAdapter(this,commentArray);
				list_zone_topic.setAdapter(adpter);
				list_zone_topic.onRefreshComplete(page);
			} else {
				// Later pages do not pass the new array; they only notify the adapter that was
				// built on page 1.
				adpter.notifyDataSetChanged();
				list_zone_topic.onLoadComplete(page);
			}
		} else {
			// An empty or missing "data" array ends both the refresh and the load states,
			// whichever one started the request.
			list_zone_topic.onRefreshComplete(page);
			list_zone_topic.onLoadComplete(page);
		}
		// optInt yields 0 when "count" is missing; a count of 12 gives the title text followed by
		// "(12)".
		int commentCount = commentData.optInt("count");
		tv_title.setText(getResources().getString(R.string.all_evaluation_title)+"("+commentCount+")");
	}
	
	
	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		// A failed load-more asks for the same page next time; no more data keeps the page.
		if (page > 1 && !PortBusiness.NO_MORE_DATA.equals(errorInfo)) {
			// For example, a failed request for page 3 sets page back to 2, so the next load-more
			// asks for page 3 again.
			page -=1;
		}
		// Both states are ended whatever the failure, so neither the refresh nor the load
		// indicator is left pending.
		list_zone_topic.onRefreshComplete(page);
		list_zone_topic.onLoadComplete(page);
	}

}
