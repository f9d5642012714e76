/*
 * Shows a paged list of salons that can be filtered by region and ordered by a sort type, with the
 * current located address shown above the list. getCenterView builds the views, configures a
 * location client and sends three requests (salon list, regions, sort types); the replies come
 * back through onSucceed, which stores the list response and hands the region and sort arrays to
 * their adapters. Pull-to-refresh resets page to 1 and starts location, and the location callback
 * stops it and re-sends all three requests without a loading indicator. request reads the shared
 * page, regionSelection and distanceSelection fields, so they must be set before it is called.
 */
package com.app.choumei.hairstyle.view.salon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.anaf.control.FK;
import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.model.net.NetUtil;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.map.MyLocationListenner;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.home.adapter.RecommendItemListAdapter;
import com.app.choumei.hairstyle.view.salon.adapter.DistanceListAdapter;
import com.app.choumei.hairstyle.view.salon.adapter.RegionListAdapter;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.donson.refresh_list.RefreshListView;
import com.tencent.weibo.sdk.android.api.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发型圈
 */
public class SalonActivity extends BaseActivity {

	private ImageView iv_title_search;
	private LinearLayout layout_salon_region, layout_salon_distance;
	private ImageView iv_salon_region, iv_salon_region_arrow, iv_salon_distance, iv_salon_distance_arrow;
	private TextView tv_salon_current, tv_salon_region, tv_salon_distance;
	private ProgressBar pb_salon_current_refresh;

	private RefreshListView list_salon;
	private LinearLayout layout_salon_choose_data;
	private ListView list_salon_region, list_salon_distance;
	private LinearLayout layout_salon_net_error, layout_salon_net_none;
	private TextView tv_salon_net_error;

	private RecommendItemListAdapter adapter;
	private RegionListAdapter regionAdapter;
	private DistanceListAdapter distanceAdapter;

	/**
	 * Starts at 1 and is reset to 1 by pull-to-refresh and by each filter pick, incremented by
	 * load-more and decremented in onErrorResult when a later page fails; setData and
	 * onErrorResult use page == 1 to tell a first load from load-more.
	 */
	private int page = 1;// 当前要请求第几页
	/**
	 * Holds the latest getLists response; setData reads its "salons" array, and for page > 1
	 * request passes it with the key "salons" into the list request params.
	 */
	private JSONObject salonData;
	/**
	 * Only the array from the last non-empty area response; regionAdapter is built from it.
	 */
	private JSONArray regionData;

	/**
	 * Index into regionAdapter; while it is 0 request sends no "tid".
	 */
	private int regionSelection = 0;// 0为不限
	/**
	 * Index into distanceAdapter; while it is 0 request sends no "sortid".
	 */
	private int distanceSelection = 0;// 0为默认排序

	private LocationClient mLocClient;
	/**
	 * Wraps addrListener and is registered on mLocClient in getCenterView.
	 */
	public MyLocationListenner myListener;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title_salon, null);
		initTop(topView);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_salon, null);
		init(centerView);

		// The client is configured here but only started from onRefresh; with a 5000 ms scan span
		// it would keep delivering fixes every 5 seconds, which is why the callback and the
		// lifecycle methods stop it.
		mLocClient = new LocationClient(this.getApplicationContext());
		myListener = new MyLocationListenner(addrListener);
		mLocClient.registerLocationListener(myListener);// 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		// Shows the stored address with the hint prefix, or the no-location text when it is empty;
		// after this the list, region and sort requests are sent with a loading indicator.
		if (!TextUtils.isEmpty(LocalBusiness.MyLocation)) {
			tv_salon_current.setText(new StringBuilder(getString(R.string.salon_current_hint)).append(LocalBusiness.MyLocation).toString());
		} else {
			tv_salon_current.setText(getString(R.string.salon_no_get_location));
		}
		
		// 默认请求数据
		request(true);
		// 获取地区数据
		requestRegion(true);
		// 获取距离数据
		requestDistance(true);
		return centerView;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates while the page is not in front; nothing here restarts them on
		// resume, so the next start comes from a pull-to-refresh.
		closeGPS();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeGPS();
	}

	/**
	 * The null check covers calls made before getCenterView has created the client.
	 */
	private void closeGPS(){
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
	// 请求定位回调
	private MyLocationListenner.addAddressResultListener addrListener = new MyLocationListenner.addAddressResultListener() {
		// Refreshes the address label from LocalBusiness.MyLocation rather than from the location
		// argument, hides the refresh spinner and stops the client so each refresh takes one fix,
		// then reloads the list, regions and sort types quietly.
		@Override
		public void getAddress(BDLocation location) {
			if (!TextUtils.isEmpty(LocalBusiness.MyLocation)) {
				tv_salon_current.setText(new StringBuilder(getString(R.string.salon_current_hint)).append(LocalBusiness.MyLocation).toString());
			} else {
				tv_salon_current.setText(getString(R.string.salon_no_get_location));
			}
			pb_salon_current_refresh.setVisibility(View.GONE);
			closeGPS();
			// 获取列表
			request(false);
			// 获取地区数据
			requestRegion(false);
			// 获取距离数据
			requestDistance(false);
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_salon_net_error:// 重新加载
			// Retry keeps the error panel and only shows a toast when offline; otherwise it
			// reloads the current page with a loading indicator.
			if (!Util.isNetworkAvailable(this)) {
				DialogUtils.showToast(this, R.string.msg_network_out);
				return;
			}
			request(true);
			break;
		case R.id.layout_salon_region:// 点击了地区按钮
			UmengCountUtils.onEvent(this, "U4-0-0_DP_2-2");
			// Both lists share layout_salon_choose_data, so any tap on the region button while the
			// popup is open closes it; tapping region while the sort list is showing closes the
			// popup instead of switching lists.
			if (layout_salon_choose_data.getVisibility() == View.VISIBLE) {
				showOrHideRegion(false);
			} else {
				showOrHideRegion(true);
			}
			break;
		case R.id.layout_salon_distance:// 点击了排序按钮
			if (layout_salon_choose_data.getVisibility() == View.VISIBLE) {
				showOrHideDistance(false);
			} else {
				showOrHideDistance(true);
			}
			break;
		// Tapping the popup backdrop closes whichever list is open, because
		// showOrHideRegion(false) resets both buttons.
		case R.id.layout_salon_choose_data:// 点击了弹出的子项目，关闭它
			showOrHideRegion(false);
			break;
		case R.id.iv_title_search:
			UmengCountUtils.onEvent(this, "U4-0-0_DP_2-1");
			PageManage.toPageKeepOldPageState(PageDataKey.salonSearch);
			break;
		default:
			break;
		}
	}

	/**
	 * Showing the region list hides the sort list in the same container; hiding resets the styles
	 * of both the region and sort buttons, so this is the close path for both lists.
	 */
	private void showOrHideRegion(boolean isShow) {// 控制地区排序是否显示
		if (isShow) {
			layout_salon_choose_data.setVisibility(View.VISIBLE);
			list_salon_region.setVisibility(View.VISIBLE);
			list_salon_distance.setVisibility(View.GONE);
			iv_salon_region.setBackgroundResource(R.drawable.btn_diyushaixuan_pressed);
			tv_salon_region.setTextColor(getResources().getColor(R.color.title_bg));
			iv_salon_region_arrow.setBackgroundResource(R.drawable.btn_jiantou_pressed);

		} else {
			layout_salon_choose_data.setVisibility(View.GONE);
			iv_salon_region.setBackgroundResource(R.drawable.btn_salon_region);
			tv_salon_region.setTextColor(getResources().getColor(R.color.zone_list_button));
			iv_salon_region_arrow.setBackgroundResource(R.drawable.btn_jiantou_normal);
			iv_salon_distance.setBackgroundResource(R.drawable.btn_salon_distance);
			tv_salon_distance.setTextColor(getResources().getColor(R.color.zone_list_button));
			iv_salon_distance_arrow.setBackgroundResource(R.drawable.btn_jiantou_normal);
		}
	}

	/**
	 * Only the show branch is its own; hiding delegates to showOrHideRegion(false), which resets
	 * both buttons.
	 */
	private void showOrHideDistance(boolean isShow) {// 控制排序方式是否显示
		if (isShow) {
			layout_salon_choose_data.setVisibility(View.VISIBLE);
			list_salon_region.setVisibility(View.GONE);
			list_salon_distance.setVisibility(View.VISIBLE);
			iv_salon_distance.setBackgroundResource(R.drawable.btn_paixun_pressed);
			tv_salon_distance.setTextColor(getResources().getColor(R.color.title_bg));
			iv_salon_distance_arrow.setBackgroundResource(R.drawable.btn_jiantou_pressed);

		} else {
			showOrHideRegion(false);
		}
	}

	private void initTop(View topView) {
		iv_title_search = (ImageView) topView.findViewById(R.id.iv_title_search);
		iv_title_search.setOnClickListener(this);

	}

	private void init(View centerView) {
		layout_salon_region = (LinearLayout) centerView.findViewById(R.id.layout_salon_region);
		layout_salon_region.setOnClickListener(this);
		iv_salon_region = (ImageView) centerView.findViewById(R.id.iv_salon_region);
		tv_salon_region = (TextView) centerView.findViewById(R.id.tv_salon_region);
		iv_salon_region_arrow = (ImageView) centerView.findViewById(R.id.iv_salon_region_arrow);
		layout_salon_distance = (LinearLayout) centerView.findViewById(R.id.layout_salon_distance);
		layout_salon_distance.setOnClickListener(this);
		iv_salon_distance = (ImageView) centerView.findViewById(R.id.iv_salon_distance);
		tv_salon_distance = (TextView) centerView.findViewById(R.id.tv_salon_distance);
		iv_salon_distance_arrow = (ImageView) centerView.findViewById(R.id.iv_salon_distance_arrow);
		pb_salon_current_refresh = (ProgressBar) centerView.findViewById(R.id.pb_salon_current_refresh);
		tv_salon_current = (TextView) centerView.findViewById(R.id.tv_salon_current);

		list_salon = (RefreshListView) centerView.findViewById(R.id.list_salon);
		// Created with null data so that adapter is non-null when onErrorResult and onCancel check
		// its count before the first list arrives; it is only attached to the list in setData.
		adapter = new RecommendItemListAdapter(this, null);
		list_salon.setOnItemClickListener(salonItemClick);

		layout_salon_choose_data = (LinearLayout) centerView.findViewById(R.id.layout_salon_choose_data);
		layout_salon_choose_data.setOnClickListener(this);
		list_salon_region = (ListView) centerView.findViewById(R.id.list_salon_region);
		list_salon_region.setOnItemClickListener(regionItemClick);
		list_salon_distance = (ListView) centerView.findViewById(R.id.list_salon_distance);
		list_salon_distance.setOnItemClickListener(distanceItemClick);
		layout_salon_net_error = (LinearLayout) centerView.findViewById(R.id.layout_salon_net_error);
		tv_salon_net_error = (TextView) centerView.findViewById(R.id.tv_salon_net_error);
		layout_salon_net_error.setOnClickListener(this);
		layout_salon_net_none = (LinearLayout) centerView.findViewById(R.id.layout_salon_net_none);

		// List paging is driven by the page field; onRefreshComplete and onLoadComplete receive
		// the page number.
		list_salon.setPageCount(20);
		// 设置下拉刷新侦听器
		list_salon.setonRefreshListener(refresh);
		// 设置加载更多侦听器
		list_salon.setonLoadListener(load);
	}

	private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Does not request the list itself; the reload happens in addrListener once a location
			// fix arrives, and the offline check only shows a toast after location has already
			// been started.
			page = 1;
			UmengCountUtils.onEvent(SalonActivity.this, "U4-0-0_DP_2-5");// 友盟统计之，刷新人数统计
			mLocClient.start();
			pb_salon_current_refresh.setVisibility(View.VISIBLE);
			if (!NetUtil.isNetworkAvailable(SalonActivity.this)) {
				DialogUtils.showToast(SalonActivity.this, R.string.msg_network_out);
				return;
			}
		}
	};

	private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {
		@Override
		public void onLoad() {
			// Advances the page before requesting so request sends the next page with salonData as
			// the list params; a failure rolls page back in onErrorResult.
			page++;
			request(false);
		}
	};

	private AdapterView.OnItemClickListener salonItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is ignored and the rest are shifted by one, e.g. tapping position 3 opens
			// adapter item 2.
			if (position >= 1) {
				UmengCountUtils.onEvent(SalonActivity.this, "U4-0-0_DP_2-6");// 友盟统计之，发型圈访问人数统计
				JSONObject salon = (JSONObject) adapter.getItem(position - 1);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The item's "salonid" value is passed to the salon home page under the extra key
				// "salonId".
				bundle.putString("salonId", salon.optString("salonid"));
				intent.putExtras(bundle);
				PageManage.toPageKeepOldPageState(PageDataKey.salonHome, intent);
			}
		}
	};

	private AdapterView.OnItemClickListener regionItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Stores the index, marks it in the adapter, closes the popup, shows the region's
			// "tname" and reloads from page 1; picking index 0 makes request omit "tid".
			regionSelection = position;
			regionAdapter.setSelectPos(regionSelection);
			showOrHideRegion(false);
			JSONObject data = (JSONObject) regionAdapter.getItem(regionSelection);
			tv_salon_region.setText(data.optString("tname"));
			page = 1;
			request(true);
		}
	};

	private AdapterView.OnItemClickListener distanceItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same flow as the region pick, closing through showOrHideRegion(false) and showing
			// the "sortname"; index 0 makes request omit "sortid".
			distanceSelection = position;
			distanceAdapter.setSelectPos(distanceSelection);
			showOrHideRegion(false);
			JSONObject data = (JSONObject) distanceAdapter.getItem(distanceSelection);
			tv_salon_distance.setText(data.optString("sortname"));
			page = 1;
			request(true);
		}
	};

	// 请求地区数据
	private void requestRegion(boolean isShowLoading) {
		// setRegion rebuilds the region adapter on every successful reply regardless of the
		// isCache flag, and regionSelection is kept across rebuilds.
		RequestEntity requestEntity = new RequestEntity(EBusinessType.getArea, this);
		requestEntity.setUrlCut("Salon/");
		MyBean myBean = requestEntity.getRequestParam();
		myBean.put("user_id", LocalBusiness.getInstance().getUserId(this));
		myBean.put("_@cacheType", FK.request.control.CacheType.ShowCacheAndNet);
		myBean.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	// 请求排序数据
	private void requestDistance(boolean isShowLoading) {
		// Sort types use the same path and cache settings as regions; the reply is read from its
		// "sort" array.
		RequestEntity requestEntity = new RequestEntity(EBusinessType.getSorttype, this);
		requestEntity.setUrlCut("Salon/");
		MyBean myBean = requestEntity.getRequestParam();
		myBean.put("user_id", LocalBusiness.getInstance().getUserId(this));
		myBean.put("_@cacheType", FK.request.control.CacheType.ShowCacheAndNet);
		myBean.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	// 请求发型圈数据
	private void request(boolean isShowLoading) {
		// Being offline only shows a toast; the request is still sent and its failure is handled
		// in onErrorResult.
		if (!Util.isNetworkAvailable(this)) {
			DialogUtils.showToast(this, R.string.msg_network_out);
		}
		// Page 1 is sent without list params; later pages pass the previous response and its
		// "salons" key.
		RequestEntity requestEntity = new RequestEntity(EBusinessType.getLists, this,
				page == 1 ? null : new FRequestEntity.ListRequestParams(salonData, "salons"));
		requestEntity.setUrlCut("Salon/");
		MyBean myBean = requestEntity.getRequestParam();
		myBean.put("page", page);
		myBean.put("user_id", LocalBusiness.getInstance().getUserId(this));
		// Filters are added only when not at the default index, e.g. regionSelection 2 sends the
		// "tid" of region item 2; both adapters must already be loaded for a non-zero selection.
		if (regionSelection != 0) {
			myBean.put("tid", ((JSONObject) regionAdapter.getItem(regionSelection)).optString("tid"));// 地区ID
		}
		if (distanceSelection != 0) {
			myBean.put("sortid", ((JSONObject) distanceAdapter.getItem(distanceSelection)).optString("sortid"));// 排序方式
		}
		// A longitude of exactly 0 is treated as no fix, and then neither coordinate is sent.
		if (LocalBusiness.getInstance().longitude != 0) {
			myBean.put("addrlong", LocalBusiness.getInstance().longitude);// 当前位置经度
			myBean.put("addrlati", LocalBusiness.getInstance().latitude);// 当前位置纬度
		}
		myBean.put("_@isShowLoading", isShowLoading);
		myBean.put("_@cacheType", FK.request.control.CacheType.ShowCacheAndNet);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	// 设置发型圈显示数据
	private void setData() {
		// On page 1 a new adapter is built from the "salons" array and the list is shown, or the
		// empty panel when the array is missing or empty; later pages only call
		// notifyDataSetChanged on the existing adapter, and no rows are appended here.
		if (salonData != null) {
			JSONArray datas = salonData.optJSONArray("salons");
			if (page == 1) {
				if (datas != null && datas.length() > 0) {
					layout_salon_net_error.setVisibility(View.GONE);
					layout_salon_net_none.setVisibility(View.GONE);
					list_salon.setVisibility(View.VISIBLE);
					// 初始化adapter
					adapter = new RecommendItemListAdapter(SalonActivity.this, datas);
					list_salon.setAdapter(adapter);
				} else {
					layout_salon_net_none.setVisibility(View.VISIBLE);
					layout_salon_net_error.setVisibility(View.GONE);
					list_salon.setVisibility(View.GONE);
				}
				// 获取第一页时，下拉刷新已经显示在屏幕上
				list_salon.onRefreshComplete(page);
			} else {
				// 加载更多后，历史列表底部显示加载按钮
				adapter.notifyDataSetChanged();
				// Passes the current page so the list can finish its load-more state.
				list_salon.onLoadComplete(page);
			}
		}
	}

	// 设置地区显示数据
	private void setRegion(JSONObject response) {
		// A null reply or a missing or empty "data" array keeps the previous region adapter.
		if (response != null) {
			regionData = response.optJSONArray("data");
			if (regionData != null && regionData.length() > 0) {
				// 初始化adapter
				regionAdapter = new RegionListAdapter(SalonActivity.this, regionData);
				list_salon_region.setAdapter(regionAdapter);
			}
		}
	}

	// 设置距离排序显示数据
	private void setDistance(JSONObject response) {
		// A null reply or a missing or empty "sort" array keeps the previous sort adapter.
		if (response != null) {
			JSONArray sortData = response.optJSONArray("sort");
			if (sortData != null && sortData.length() > 0) {
				// 初始化adapter
				distanceAdapter = new DistanceListAdapter(SalonActivity.this, sortData);
				list_salon_distance.setAdapter(distanceAdapter);
			}
		}
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session) {
		// The whole list response is stored before setData reads it; region and sort replies are
		// not kept beyond their adapters.
		super.onSucceed(businessType, isCache, response, session);
		switch (businessType) {
		case getLists:
			this.salonData = response;
			setData();
			break;
		case getArea:
			setRegion(response);
			break;
		case getSorttype:
			setDistance(response);
			break;

		default:
			break;
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		switch (businessType) {
		case getLists:
			// The first two branches compare errorCode with a fixed text and with the
			// connection_error string, and they show the error panel only when the list is empty,
			// each with its own message; any other error on page 1 shows the empty panel and
			// toasts errorInfo.
			if (errorCode.contains("\u65e0\u6cd5\u8bbf\u95ee\u7f51\u7edc")) {
				if (adapter.getCount() == 0) {
					layout_salon_net_error.setVisibility(View.VISIBLE);
					tv_salon_net_error.setText(R.string.msg_net_error_list);
					layout_salon_net_none.setVisibility(View.GONE);
					list_salon.setVisibility(View.GONE);
				}
			} else if (errorCode.contains(getString(R.string.connection_error))) {
				if (adapter.getCount() == 0) {
					layout_salon_net_error.setVisibility(View.VISIBLE);
					tv_salon_net_error.setText(R.string.msg_net_error_refresh);
					layout_salon_net_none.setVisibility(View.GONE);
					list_salon.setVisibility(View.GONE);
				}
			} else {// 如果第一页请求时没有返回数据，则弹出提示
				if (page == 1) {
					layout_salon_net_none.setVisibility(View.VISIBLE);
					layout_salon_net_error.setVisibility(View.GONE);
					list_salon.setVisibility(View.GONE);
					DialogUtils.showToast(this, errorInfo);

				}
			}
			// A failed load-more asks for the same page next time; no more data keeps the page.
			if (page > 1 && !PortBusiness.NO_MORE_DATA.equals(errorInfo)) {
				page--;
			}
			// Both completion calls are made because the error path does not track which gesture
			// started the request, e.g. page 3 failing with an ordinary error rolls back to 2 and
			// both receive 2.
			list_salon.onRefreshComplete(page);
			// 加载更多后，历史列表底部显示加载按钮
			list_salon.onLoadComplete(page);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCancel(EBusinessType businessType, Object session) {
		super.onCancel(businessType, session);
		// Applies to every business type; the error panel and toast appear only when the list
		// adapter holds no rows.
		if (adapter.getCount() == 0) {
			DialogUtils.showToast(this, R.string.connection_error);
			layout_salon_net_error.setVisibility(View.VISIBLE);
			tv_salon_net_error.setText(R.string.msg_net_error_refresh);
			layout_salon_net_none.setVisibility(View.GONE);
			list_salon.setVisibility(View.GONE);
		}
	}

}
