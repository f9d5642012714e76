/*
 * A pull-to-refresh list of the user's collected items, loaded page by page from the collect_list
 * business call under the "Salonitem/" path. The constructor inflates the layout, wires the list
 * and sends the first request at once. The shared page field picks which page request asks for:
 * refresh resets it to 1 and load raises it. Results come back through the IBusinessHandle
 * callbacks, which fill or extend the adapter or roll back the page. Tapping a row opens the item
 * detail page with that item's id.
 */
package com.app.choumei.hairstyle.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.IBusinessHandle;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.salon.adapter.SalonHomeItemListAdapter;
import com.donson.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemsCollectionView implements IBusinessHandle{
	private CollectionActivity activity;
	private View centerView;
	private RefreshListView list_collection;
	private LinearLayout ll_background;
	private ImageView iv_collection_line;
	
	/**
	 * Last successful response; later page requests hand it to ListRequestParams along with its
	 * "data" array.
	 */
	private JSONObject itemData;
	/**
	 * One-based page number, set by refresh and load before each request and lowered again when a
	 * later page fails.
	 */
	private int page=1;
	private SalonHomeItemListAdapter adapter;
	
	public ItemsCollectionView(CollectionActivity activity) {
		this.activity=activity;
		this.centerView=LayoutInflater.from(activity).inflate(R.layout.activity_salon_collection, null);
		init(centerView);
		// Loading starts as soon as the view is built, which happens when the pager first asks for
		// this page.
		request();
	}
	
	public View getView(){
		return this.centerView;
	}

	private void init(View centerView) {
		list_collection = (RefreshListView) centerView.findViewById(R.id.list_collection);
		list_collection.setOnItemClickListener(itemClick);
		ll_background = (LinearLayout) centerView.findViewById(R.id.ll_background);
		iv_collection_line = (ImageView) centerView.findViewById(R.id.iv_collection_line);
		iv_collection_line.setVisibility(View.GONE);
		list_collection.setPageCount(20);
		list_collection.setonRefreshListener(refresh);
		list_collection.setonLoadListener(load);
	}

	private void request() {
		// Later pages are appended to the data already loaded
		RequestEntity requestEntity = new RequestEntity(EBusinessType.collect_list, this
				, page==1?null:new FRequestEntity.ListRequestParams(itemData,"data"));
		requestEntity.setUrlCut("Salonitem/");
		MyBean myBean = requestEntity.getRequestParam();
		myBean.put("page", page);
		myBean.put("user_id", LocalBusiness.getInstance().getUserId(activity));
		myBean.put("_@isShowLoading",false);
		
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}
	
	private void setData() {
		// Nothing is shown until a response has arrived.
		if (null==itemData) {
			return;
		}
		ll_background.setVisibility(View.GONE);
		iv_collection_line.setVisibility(View.GONE);
		list_collection.setVisibility(View.VISIBLE);
		JSONArray jsonArray=itemData.optJSONArray("data");
		// The first page builds a new adapter over the "data" array and closes the refresh
		// indicator; later pages only notify the adapter built for page 1 and close the load
		// indicator.
		if (page==1) {
			adapter=new SalonHomeItemListAdapter(activity, jsonArray);
			list_collection.setAdapter(adapter);
			list_collection.onRefreshComplete(page);
			return;
		}
		adapter.notifyDataSetChanged();
		list_collection.onLoadComplete(page);
	}

	@Override
	public Context getContext() {
		return activity;
	}

	@Override
	public void onCancel(EBusinessType type, Object extra) {
	}

	@Override
	public void onErrorResult(EBusinessType type, String key, String msg, Object extra) {
		switch (type) {
		case collect_list:
			// When the first page fails, the empty background replaces the list. On later pages
			// the data shown stays, the failed page is asked for again by the next load, and the
			// refresh and load indicators are closed.
			if (page==1) {
				ll_background.setVisibility(View.VISIBLE);
				list_collection.setVisibility(View.GONE);
				break;
			}
			page--;
			// Both indicators are closed because the code does not track whether a refresh or a
			// load was in progress.
			list_collection.onRefreshComplete(page);
			list_collection.onLoadComplete(page);
			break;
		}
	}

	@Override
	public void onSucceed(EBusinessType type, boolean cache, JSONObject jsonObject, Object extra) {
		switch (type) {
		case collect_list:
			itemData= jsonObject;
			setData();
			break;
		}
	}
	private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Going back to page 1 drops the list parameters, so setData builds a fresh adapter.
			page = 1;
			request();
		}
	};
	private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {
		@Override
		public void onLoad() {
			page++;
			request();
		}
	};
	
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
			UmengCountUtils.onEvent(activity, "U4-0-0_W_4-8-2-1");
			// Row 0 is not an item, so it is ignored, and pos - 1 maps the rest onto the adapter:
			// row 1 opens adapter item 0. The event is recorded before this check, so it is
			// counted even for row 0.
			if (pos<1) {
				return;
			}
			JSONObject itemInfo=(JSONObject) adapter.getItem(pos-1);
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			// Only the item's "itemid" string is passed on, under the same key.
			bundle.putString("itemid", itemInfo.optString("itemid"));
			intent.putExtras(bundle);
			PageManage.toPageKeepOldPageState(PageDataKey.itemDetail, intent);
		}
		
	};
}
