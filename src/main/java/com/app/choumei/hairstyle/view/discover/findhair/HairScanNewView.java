/*
 * Builds the newest-hairstyles list page for HairScanActivity. It inflates a layout holding a
 * pull-to-refresh waterfall list and sends a refresh request from the constructor. Refresh and
 * load-more both call the same endpoint with recommend set to 0, and their replies come back
 * through the IBusinessHandle callbacks, which pass them to setData by business type. The fields
 * addTime and leftpage are set from each full page and decide whether onLoadMore sends a request.
 * The last refresh time is stored in shared preferences under one key and shown on the list.
 */
package com.app.choumei.hairstyle.view.discover.findhair;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.bean.PosterEntity;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.impl.HairScanImpl;
import com.app.choumei.hairstyle.inject.IBusinessHandle;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.SharedPreferencesUtils;
import com.app.choumei.hairstyle.util.Tools;
import com.app.choumei.hairstyle.view.discover.findhair.adapter.HairScanListAdapter;
import com.app.choumei.hairstyle.waterfall.widget.PLA_AdapterView;
import com.app.choumei.hairstyle.waterfall.widget.XListView;

import java.util.List;

import org.json.JSONObject;

/**
 * 找发型-最新发型
 */
public class HairScanNewView implements XListView.IXListViewListener,
		PLA_AdapterView.OnItemClickListener, IBusinessHandle {
	private LinearLayout layout_loading;
	private XListView water_list;
	private HairScanListAdapter adapter;
	private HairScanActivity activity;
	/**
	 * Stays empty until a reply with at least 20 items arrives; while it is empty, onLoadMore
	 * sends nothing.
	 */
	private String addTime = "";
	private View rootView;
	/**
	 * Copied from the reply's "leftpage" value; load-more requests go out only while it equals 1.
	 */
	private int leftpage = 1;
	
	public HairScanNewView(HairScanActivity activity) {
		this.activity = activity;
		rootView = LayoutInflater.from(activity).inflate(R.layout.view_hair_recomm, null);
		init(rootView);
		requestRefresh(false);
	}

	public View getView() {
		return rootView;
	}

	/**
	 * description:对象初始化
	 */
	private void init(View rootView) {
		
		layout_loading = (LinearLayout) rootView.findViewById(R.id.layout_loading);
		water_list = (XListView) rootView.findViewById(R.id.water_list);
		water_list.setPullLoadEnable(true);
		water_list.setXListViewListener(this);
		water_list.setOnItemClickListener(this);
		adapter = new HairScanListAdapter(activity);
		water_list.setAdapter(adapter);
		// On first use there is no stored time, so the current time is saved and shown, giving the
		// list a value to display.
		if (SharedPreferencesUtils.getFindHairTime("find_new_hair_last_time") == null) {
			String time = Tools.timeToString(System.currentTimeMillis());
			water_list.setRefreshTime(time);
			SharedPreferencesUtils.setFindHairTime("find_new_hair_last_time",time);
		} else {
			water_list.setRefreshTime(SharedPreferencesUtils.getFindHairTime("find_new_hair_last_time"));
		}
	}

	private void requestRefresh(boolean isShowLoading) {
		RequestEntity request = new RequestEntity(EBusinessType.grouprefresh,this);
		request.setUrlCut("Mcmnewphotos/");
		MyBean bean = request.getRequestParam();
		bean.put("recommend", 0);								// Int 1推荐, 0最新
		bean.put("user_id", LocalBusiness.getInstance().getUserId(activity)); 	// String : 用户ID
		bean.put("_@isShowLoading", isShowLoading);
		bean.put("_@method", "GET");
		PortBusiness.getInstance().startBusiness(request, null);
		// Set as soon as the request is sent, so it shows the time stored by the last successful
		// refresh; setData stores the new time only after data arrives.
		water_list.setRefreshTime(SharedPreferencesUtils.getFindHairTime("find_new_hair_last_time"));
	}
	
	private void requestLoadMore() {
		RequestEntity request = new RequestEntity(EBusinessType.group, this);
		request.setUrlCut("Mcmnewphotos/");
		MyBean bean = request.getRequestParam();
		bean.put("recommend", 0);								// Int 1推荐, 0最新
		bean.put("user_id", LocalBusiness.getInstance().getUserId(activity)); 	// String : 用户ID
		// The add time of the last item from the previous full page, used as the paging cursor.
		bean.put("since_time", addTime);
		bean.put("_@isShowLoading", false);
		bean.put("_@method", "GET");
		PortBusiness.getInstance().startBusiness(request, null);
	}
	
	/**
	 * 解析列表数据
	 * @param response
	 */
	private void setData(JSONObject response,EBusinessType eBusinessType) {
		List<PosterEntity> mPosterEntities = new HairScanImpl().getList(response.toString());
		
		// A null list or fewer than 20 items counts as the last page: loading more is turned off
		// and addTime and leftpage keep their old values. For example, 20 items store the 20th
		// item's add time, while 19 items end paging.
		if (null != mPosterEntities && mPosterEntities.size() >= 20) {
			PosterEntity mPosterEntity = mPosterEntities.get(mPosterEntities.size() - 1);
			if (null != mPosterEntity) {
				addTime = mPosterEntity.getAdd_time();
				// optInt gives 0 when the key is missing, which stops any further load-more
				// request.
				leftpage = response.optInt("leftpage");
				water_list.setPullLoadEnable(true);
			}else{
				water_list.setPullLoadEnable(false);
			}
		}else{
			water_list.setPullLoadEnable(false);
		}
		if (eBusinessType == EBusinessType.grouprefresh) {
			// Refresh results go to the top of the adapter and load-more results go to the end;
			// neither path clears existing items here.
			adapter.addItemTop(mPosterEntities);
			adapter.notifyDataSetChanged();
			water_list.stopRefresh();
			SharedPreferencesUtils.setFindHairTime("find_new_hair_last_time",Tools.timeToString(System.currentTimeMillis()));
		} else if (eBusinessType == EBusinessType.group) {
			water_list.stopLoadMore();
			adapter.addItemLast(mPosterEntities);
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onRefresh() {
		requestRefresh(false);
	}

	@Override
	public void onLoadMore() {
		// Both checks must pass: a cursor from a full page, and a leftpage of 1 from the last full
		// reply.
		if (!TextUtils.isEmpty(addTime) && leftpage == 1) {
			requestLoadMore();
		}
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is shifted down by one to get the adapter index, so a tap at position
		// 1 reads adapter item 0.
		PosterEntity pe = (PosterEntity) adapter.getItem(position - 1);
		Intent mIntent = new Intent(activity,
				ScanInfoActivity.class);
		mIntent.putExtra("title", pe.getName());
		mIntent.putExtra("groupId", pe.getGroupId());
		activity.startActivity(mIntent);
	}

	@Override
	public void onErrorResult(final EBusinessType eBusinessType, String errorNo,
			final String msg, Object extra) {
		switch (eBusinessType) {
		case grouprefresh:
			// The toast appears only while the activity's pager shows page index 1.
			if (activity.vp_findhair.getCurrentItem() == 1) {
				DialogUtils.showToast(activity, msg);
			}
			water_list.stopRefresh();
			// After a failed refresh, loading more stays off until a full page arrives.
			water_list.setPullLoadEnable(false);
			if (water_list.getVisibility() == View.GONE) {
				water_list.setVisibility(View.VISIBLE);
				layout_loading.setVisibility(View.GONE);
			}
			break;
		case group:
			// A failed load-more leaves addTime unchanged, so the next pull sends the same
			// since_time again.
			water_list.stopLoadMore();
			break;
		default:
			break;
		}

	}

	@Override
	public void onSucceed(EBusinessType eBusinessType, boolean isImmediately,
			JSONObject response, Object extra) {
		switch (eBusinessType) {
		case grouprefresh:
			// Shows the list and hides the loading layout the first time data arrives; the error
			// path does the same.
			if (water_list.getVisibility() == View.GONE) {
				water_list.setVisibility(View.VISIBLE);
				layout_loading.setVisibility(View.GONE);
			}
			setData(response,eBusinessType);
			break;
		case group:
			setData(response,eBusinessType);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(EBusinessType eBusinessType, Object extra) {

	}

	@Override
	public Context getContext() {
		return activity;
	}

	
}
