/*
 * Drives a recommended-photo list (it sends recommend=1): it inflates a loading layout and a
 * waterfall XListView, starts a refresh request at once, and feeds server pages into
 * HairScanListAdapter. Pulling down calls onRefresh, which sends a grouprefresh request; reaching
 * the end calls onLoadMore, which sends a group request with since_time. Both requests answer
 * through onSucceed or onErrorResult, which switch on business type. setData updates addTime and
 * leftpage, and those two fields decide whether the next load-more is sent. Tapping an item opens
 * ScanInfoActivity with that item's name and group id.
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
import com.app.choumei.hairstyle.waterfall.widget.PLA_AdapterView.OnItemClickListener;
import com.app.choumei.hairstyle.waterfall.widget.XListView;
import com.app.choumei.hairstyle.waterfall.widget.XListView.IXListViewListener;

import java.util.List;

import org.json.JSONObject;

/**
 * 找发型-->推荐
 * 
 * @ClassName: HairScanRecommendView.java
 * 
 */
public class HairScanRecommendView implements IXListViewListener,
		OnItemClickListener, IBusinessHandle {

	private View rootView;
	private HairScanActivity activity;
	private LinearLayout layout_loading;
	private XListView water_list;
	private HairScanListAdapter adapter;
	/**
	 * Stays empty until a page of at least 20 items arrives, and onLoadMore sends nothing while it
	 * is empty.
	 */
	private String addTime = "";
	// 是否还有下一页 1有 0没有
	private int leftpage = 1;

	public HairScanRecommendView(HairScanActivity activity) {
		this.activity = activity;
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.view_hair_recomm, null);
		init(rootView);

		water_list.setVisibility(View.GONE);
		layout_loading.setVisibility(View.VISIBLE);
		requestRefresh(true);
	}

	public View getView() {
		return rootView;
	}

	private void init(View view) {
		layout_loading = (LinearLayout) view.findViewById(R.id.layout_loading);
		water_list = (XListView) view.findViewById(R.id.water_list);
		water_list.setPullLoadEnable(true);
		water_list.setXListViewListener(HairScanRecommendView.this);
		water_list.setOnItemClickListener(HairScanRecommendView.this);
		// On the first run no refresh time is stored, so the current time is saved and shown, and
		// the header always has a value.
		if (SharedPreferencesUtils.getFindHairTime("find_hair_last_time") == null) {
			String last_time = Tools.timeToString(System.currentTimeMillis());
			water_list.setRefreshTime(last_time);
			SharedPreferencesUtils.setFindHairTime("find_hair_last_time",
					last_time);
		} else {
			water_list.setRefreshTime(SharedPreferencesUtils
					.getFindHairTime("find_hair_last_time"));
		}
		adapter = new HairScanListAdapter(activity);
		water_list.setAdapter(adapter);

	}
	/**
	 * @Title: requestRefresh 
	 * @Description: 发起下拉刷新请求
	 * @param isShowLoading
	 */
	private void requestRefresh(boolean isShowLoading) {
		RequestEntity mEntity = new RequestEntity(
				EBusinessType.grouprefresh, this);
		mEntity.setUrlCut("Mcmnewphotos/");
		MyBean mb = mEntity.getRequestParam();
		mb.put("recommend", 1);
		mb.put("user_id", LocalBusiness.getInstance().getUserId(activity));
		mb.put("_@isShowLoading", isShowLoading);
		mb.put("_@method", "GET");
		// The header time set after this call is read from storage, which setData updates only
		// when a refresh succeeds, so the header shows the previous successful refresh.
		PortBusiness.getInstance().startBusiness(mEntity, null);
		// 刷新时间
		water_list.setRefreshTime(SharedPreferencesUtils
				.getFindHairTime("find_hair_last_time"));
	}
	/**
	 * @Title: requestLoadMore 
	 * @Description: 发起加载更多请求
	 */
	private void requestLoadMore() {
		RequestEntity mEntity = new RequestEntity(EBusinessType.group, this);
		mEntity.setUrlCut("Mcmnewphotos/");
		MyBean mb = mEntity.getRequestParam();
		mb.put("recommend", 1);
		mb.put("user_id", LocalBusiness.getInstance().getUserId(activity));
		// Set to the add_time of the last item of the latest full page, so the server continues
		// after that item.
		mb.put("since_time", addTime);
		mb.put("_@isShowLoading", false);
		mb.put("_@method", "GET");
		PortBusiness.getInstance().startBusiness(mEntity, null);
	}

	@Override
	public void onRefresh() {
		requestRefresh(false);
	}

	@Override
	public void onLoadMore() {
		// Both conditions must hold. For example, a first page of 12 items leaves addTime empty,
		// so no request is sent even when leftpage is 1.
		if (!TextUtils.isEmpty(addTime) && leftpage == 1) {
			requestLoadMore();
		}
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is one ahead of the adapter, so tapped row 1 reads adapter item 0.
		PosterEntity pe = (PosterEntity) adapter.getItem(position - 1);
		Intent mIntent = new Intent(activity, ScanInfoActivity.class);
		mIntent.putExtra("title", pe.getName());
		mIntent.putExtra("groupId", pe.getGroupId());
		activity.startActivity(mIntent);
	}
	/**
	 * @param response 
	 * @Title: setData 
	 * @Description: 解析数据
	 */
	private void setData(JSONObject response, EBusinessType businessType) {
		HairScanImpl hi = new HairScanImpl();
		List<PosterEntity> li = hi.getList(response.toString());
		// A page of fewer than 20 items counts as the last one. With 20 items, addTime comes from
		// item 19 and load-more stays on. With 19 items, load-more is turned off and addTime keeps
		// its old value.
		if (li != null && li.size() >= 20) {
			PosterEntity pe = li.get(li.size() - 1);
			if (pe != null) {
				addTime = pe.getAdd_time();
				water_list.setPullLoadEnable(true);
			} else {
				water_list.setPullLoadEnable(false);
			}
		} else {
			water_list.setPullLoadEnable(false);
		}
		// optInt gives 0 when the key is missing, which blocks any further load-more.
		leftpage = response.optInt("leftpage");
		if (businessType == EBusinessType.grouprefresh) {
			// Refresh results are put at the top and load-more results at the end. Each branch
			// also stops its own XListView indicator.
			adapter.addItemTop(li);
			adapter.notifyDataSetChanged();
			water_list.stopRefresh();
			// Records this successful refresh so the next request shows its time.
			SharedPreferencesUtils.setFindHairTime("find_hair_last_time",
					Tools.timeToString(System.currentTimeMillis()));
		} else if (businessType == EBusinessType.group) {
			water_list.stopLoadMore();
			adapter.addItemLast(li);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public Context getContext() {
		return activity;
	}

	@Override
	public void onCancel(EBusinessType businessType, Object extra) {

	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object extra) {
		switch (businessType) {
		case grouprefresh:
			// The toast appears only while the activity's pager shows item 0.
			if (activity.vp_findhair.getCurrentItem() == 0) {
				DialogUtils.showToast(activity, errorInfo);
			}
			// 停止刷新
			water_list.stopRefresh();
			// After a failed refresh, load-more is turned off until a later page of at least 20
			// items turns it back on.
			water_list.setPullLoadEnable(false);
			if (water_list.getVisibility() == View.GONE) {
				water_list.setVisibility(View.VISIBLE);
				layout_loading.setVisibility(View.GONE);
			}
			break;
		case group:
			water_list.stopLoadMore();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isLocal,
			JSONObject response, Object extra) {
		switch (businessType) {
		case grouprefresh:
			if (water_list.getVisibility() == View.GONE) {
				water_list.setVisibility(View.VISIBLE);
				layout_loading.setVisibility(View.GONE);
			}
			setData(response, businessType);
			break;
		case group:
			setData(response, businessType);
			break;
		default:
			break;
		}
	}
}
