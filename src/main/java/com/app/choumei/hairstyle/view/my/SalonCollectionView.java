/*
 * Shows the user's collected salons as a paged list with pull-to-refresh, built for
 * CollectionActivity to place through getView. The constructor inflates the layout, wires the
 * listeners and sends the first request with a loading box. Pull-to-refresh resets page to 1 and
 * load-more raises it; both then call request without the box. Replies come back through
 * onSucceed, which stores the JSON and either builds a new adapter or notifies the existing one,
 * while onErrorResult undoes the page step. Tapping a row opens the salon home page with that
 * row's salon id.
 */
package com.app.choumei.hairstyle.view.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.app.choumei.hairstyle.view.home.adapter.RecommendItemListAdapter;
import com.donson.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalonCollectionView implements IBusinessHandle {
	private CollectionActivity activity;

	private RefreshListView list_collection;
	private LinearLayout ll_background;
	private View centerView;
	private RecommendItemListAdapter adapter;

	/**
	 * page is state shared across the class: the listeners change it before request, and setData
	 * and onErrorResult read it to choose between first-page and later-page handling.
	 */
	private int page = 1;
	/**
	 * Holds the last reply. For later pages it is passed to ListRequestParams under the "salons"
	 * key, and setData then only notifies the existing adapter instead of building a new one.
	 */
	private JSONObject salonData;

	public SalonCollectionView(CollectionActivity activity) {
		this.activity = activity;
		this.centerView = LayoutInflater.from(activity).inflate(
				R.layout.activity_salon_collection, null);
		init(centerView);
		request(true);
	}

	public View getView() {
		return centerView;
	}

	private void init(View view) {
		list_collection = (RefreshListView) view
				.findViewById(R.id.list_collection);
		list_collection.setOnItemClickListener(salonItemClick);
		ll_background = (LinearLayout) view.findViewById(R.id.ll_background);

		// Sets the list's page size to 20, which goes with the page number passed to
		// onRefreshComplete and onLoadComplete.
		list_collection.setPageCount(20);
		list_collection.setonRefreshListener(refresh);
		list_collection.setonLoadListener(load);
	}

	// 下拉刷新
	private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			page = 1;
			request(false);
		}
	};

	// 上拉加载
	private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {

		@Override
		public void onLoad() {
			page++;
			request(false);
		}
	};

	// 美发店item点击跳转
	private AdapterView.OnItemClickListener salonItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			UmengCountUtils.onEvent(activity, "U4-0-0_W_4-8-1-1");

			// The click position is one ahead of the adapter index, so position 3 reads adapter
			// item 2, and position 0 opens nothing.
			if (position >= 1) {
				JSONObject item = (JSONObject) adapter.getItem(position - 1);
				// 跳转到美发店详情页
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// 传递美发店id
				bundle.putString("salonId", item.optString("salonid"));
				intent.putExtras(bundle);
				PageManage.toPageKeepOldPageState(PageDataKey.salonHome,
						intent);
			}
		}
	};

	/**
	 * 获得数据
	 * 
	 * @param isShowLoading 是否显示加载框
	 */
	private void request(boolean isShowLoading) {
		// Page 1 sends no list parameters so the list starts fresh, while later pages send the
		// previous reply.
		RequestEntity requestEntity = new RequestEntity(
				EBusinessType.collect_sl_list, this,
				(page == 1) ? null : new FRequestEntity.ListRequestParams(
						salonData, "salons"));
		requestEntity.setUrlCut("Person/");

		MyBean formData = requestEntity.getRequestParam();

		formData.put("page", page);
		formData.put("user_id",
				LocalBusiness.getInstance().getUserId(activity));
		// Coordinates are sent only when the longitude is non-zero, so a 0.0 longitude leaves both
		// keys out.
		if (LocalBusiness.getInstance().longitude != 0.0) {
			formData.put("addrlong", LocalBusiness.getInstance().longitude);
			formData.put("addrlati", LocalBusiness.getInstance().latitude);
		}

		// This flag is true only for the constructor's first request.
		formData.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	private void setData() {
		// A null reply leaves the views as they were.
		if (salonData != null) {
			ll_background.setVisibility(View.GONE);
			list_collection.setVisibility(View.VISIBLE);

			JSONArray salons = salonData.optJSONArray("salons");
			if (page == 1) {
				adapter = new RecommendItemListAdapter(activity, salons);
				list_collection.setAdapter(adapter);
				list_collection.onRefreshComplete(page);
			} else {
				adapter.notifyDataSetChanged();
				list_collection.onLoadComplete(page);
			}
		}
	}

	@Override
	public Context getContext() {
		return activity;
	}

	@Override
	public void onCancel(EBusinessType type, Object handleData) {
	}

	@Override
	public void onErrorResult(EBusinessType type, String errorCode,
			String errorInfo, Object handleData) {
		switch (type) {
		case collect_sl_list:
			// If the first page fails, the placeholder background is shown instead of the list. A
			// failed later page is asked for again by the next load and ends the refresh and load
			// indicators.
			if (page == 1) {
				ll_background.setVisibility(View.VISIBLE);
				list_collection.setVisibility(View.GONE);
			} else {
				// Undoes the raise made in onLoad: if page 3 fails, page goes back to 2, so the
				// next load is again page 3.
				page--;
				list_collection.onRefreshComplete(page);
				list_collection.onLoadComplete(page);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSucceed(EBusinessType type, boolean isCache,
			JSONObject jsonObject, Object handleData) {
		switch (type) {
		case collect_sl_list:
			// isCache is not checked, so cached and fresh replies are handled alike.
			this.salonData = jsonObject;
			setData();
			break;

		default:
			break;
		}
	}

}
