/*
 * Builds the home screen: a title bar with city, region, search and map controls, and a
 * pull-to-refresh list whose two header views hold a rotating ad gallery and a grid of current
 * activities, followed by recommended items. When the center view is built, the city labels are
 * filled either from LocalBusiness or from a one-shot location lookup. Two requests then go out
 * through PortBusiness: getarea for the region grid and index for the home data. Responses arrive
 * in onSucceed, which feeds setRegionData or stores the index response in homeData and calls
 * setData. The refresh, load-more and region listeners change the shared page and regionId fields
 * before calling request again.
 */
package com.app.choumei.hairstyle.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.control.FK;
import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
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
import com.app.choumei.hairstyle.view.home.adapter.ActivityListAdapter;
import com.app.choumei.hairstyle.view.home.adapter.AdListAdapter;
import com.app.choumei.hairstyle.view.home.adapter.RecommendItemListAdapter;
import com.app.choumei.hairstyle.view.home.adapter.RegionGridAdapter;
import com.app.choumei.hairstyle.widget.ImageGallery;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.donson.refresh_list.RefreshListView;
import com.tencent.weibo.sdk.android.api.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity {
	/**
	 * Error panel shown in place of the list when the first page cannot be loaded and no items are
	 * shown yet; tapping it sends the home request again.
	 */
	private LinearLayout layout_salon_net_error;
	private TextView tv_salon_net_error;
	private RefreshListView list_home;
	/**
	 * Replaced by a new adapter on every first-page response; later pages only notify it.
	 */
	private RecommendItemListAdapter itemAdapter;
	private LinearLayout layout_home_region;
	private TextView tv_home_current_city;
	private GridView grid_home_city;
	private RegionGridAdapter regionAdapter;
	/**
	 * Sent as tid with every home request; stays "0" until a region is picked in the grid.
	 */
	private String regionId = "0";

	// 标题
	private LinearLayout layout_home_title_city;
	private TextView tv_home_title_city;
	private TextView tv_home_title_area;
	private ImageView iv_home_title_map;
	private ImageView iv_home_title_search;
	/**
	 * Page number of the home request: 1 means a fresh load, larger values mean load-more. It is
	 * reset by pull-to-refresh and region changes, raised by load-more and lowered again when a
	 * load-more fails.
	 */
	private int page = 1;
	// 广告栏
	private ImageGallery ig_home_ad;
	private AdListAdapter adAdapter;
	private LinearLayout layout_home_ad_point;
	/**
	 * One dot per ad, in ad order, so changeIcon can use the gallery position as an index into
	 * this array.
	 */
	private ImageView[] iconViews;
	private boolean isRunImg = false;

	// 活动区域
	private GridView grid_home_activity;
	private LinearLayout layout_recommend_hint;
	private ActivityListAdapter activityAdapter;

	// 请求数据缓存
	private JSONObject homeData;
	
	/** 地理位置请求工具类 */
	private LocationClient mLocClient;
	/**
	 * Built only when no city is cached; it reports addresses to addrListener.
	 */
	public MyLocationListenner myListener;

	@Override
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.view_title_home, null);
		// initData later writes tv_home_title_city, which is assigned here, so the top view must
		// be built before the center view.
		initTop(view);
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(R.layout.activity_home, null);
		// init has to run first because initData and setData write views that init looks up.
		init(view);
		initData();
		// The region and home requests are independent; each answer is handled separately in
		// onSucceed by its business type.
		requestRegion();
		request(true);
		return view;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop whenever the screen is paused, even if no address has arrived yet.
		closeGPS();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeGPS();
		// The ad rotation stops at its next step instead of posting itself again.
		isRunImg = false;
	}

	/**
	 * Safe to call several times and when no location client was ever created, because stop is
	 * only called on an existing client.
	 */
	private void closeGPS() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_salon_net_error:
			request(true);
			break;
		case R.id.layout_home_region:
			showOrHideRegionView(false);
			break;
		case R.id.layout_home_title_city:// 当前区域
			UmengCountUtils.onEvent(this, "U4-0-0_SY_1-1");// 顶上地区
			// The title city acts as a toggle: a first tap shows the region panel and a second tap
			// hides it.
			toControlRegionView();
			break;
		case R.id.iv_home_title_search:// 搜索商家
			UmengCountUtils.onEvent(this, "U4-0-0_SY_1-2");// 顶上搜索
			PageManage.toPageKeepOldPageState(PageDataKey.salonSearch);
			break;
		case R.id.iv_home_title_map:// 查看地图
			DialogUtils.showToast(this, "地图");
			break;
		}
	}

	private void initTop(View view) {
		layout_home_title_city = (LinearLayout) view.findViewById(R.id.layout_home_title_city);
		layout_home_title_city.setOnClickListener(this);
		tv_home_title_city = (TextView) view.findViewById(R.id.tv_home_title_city);
		tv_home_title_area = (TextView) view.findViewById(R.id.tv_home_title_area);
		iv_home_title_map = (ImageView) view.findViewById(R.id.iv_home_title_map);
		iv_home_title_map.setOnClickListener(this);
		iv_home_title_search = (ImageView) view.findViewById(R.id.iv_home_title_search);
		iv_home_title_search.setOnClickListener(this);
		// Default labels, replaced by initData when a city is known.
		tv_home_title_city.setText(R.string.shenzhen);
		tv_home_title_area.setText(R.string.all_region);
	}

	private void init(View view) {
		layout_salon_net_error = (LinearLayout) view.findViewById(R.id.layout_salon_net_error);
		tv_salon_net_error = (TextView) view.findViewById(R.id.tv_salon_net_error);
		layout_salon_net_error.setOnClickListener(this);
		list_home = (RefreshListView) view.findViewById(R.id.list_home);
		// Created with no data so that onErrorResult and onCancel can call getCount before any
		// response has arrived.
		itemAdapter = new RecommendItemListAdapter(this, null);
		list_home.setOnItemClickListener(itemClick);
		layout_home_region = (LinearLayout) view.findViewById(R.id.layout_home_region);
		layout_home_region.setOnClickListener(this);
		grid_home_city = (GridView) view.findViewById(R.id.grid_home_city);
		grid_home_city.setOnItemClickListener(cityItemClick);
		tv_home_current_city = (TextView) view.findViewById(R.id.tv_home_current_city);
		// The ad and activity headers are added here, before any adapter is set on the list in
		// setData.
		initAdView();
		initActivityView();
		// Page size handed to the list for its load-more handling.
		list_home.setPageCount(20);
		list_home.setonRefreshListener(refresh);
		list_home.setonLoadListener(load);
		tv_home_current_city.setText(getString(R.string.current_city, getString(R.string.shenzhen)));

	}

	private void initAdView() {
		View view = getLayoutInflater().inflate(R.layout.view_home_ad, null);
		ig_home_ad = (ImageGallery) view.findViewById(R.id.ig_home_ad);
		ig_home_ad.setOnItemSelectedListener(adItemSelect);
		ig_home_ad.setOnItemClickListener(adItemClick);
		layout_home_ad_point = (LinearLayout) view.findViewById(R.id.layout_home_ad_point);
		list_home.addHeaderView(view);
	}

	private void initActivityView() {
		View view = getLayoutInflater().inflate(R.layout.view_home_activity, null);
		grid_home_activity = (GridView) view.findViewById(R.id.grid_home_activity);
		grid_home_activity.setOnItemClickListener(activityItemClick);
		layout_recommend_hint = (LinearLayout) view.findViewById(R.id.layout_recommend_hint);
		list_home.addHeaderView(view);
	}

	/** 初始化数据 */
	private void initData() {
		// A city that is already cached is used directly and no location request is started.
		if(!TextUtils.isEmpty(LocalBusiness.city)){
			tv_home_title_city.setText(LocalBusiness.city);
			tv_home_title_area.setText(LocalBusiness.region);
			tv_home_current_city.setText(getString(R.string.current_city, LocalBusiness.city));
		}else{
			// Without a cached city, a location client is started; its listener updates the labels
			// and then stops the client after the first address.
			mLocClient = new LocationClient(getApplicationContext());
			myListener = new MyLocationListenner(addrListener);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setOpenGps(true);
			option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
			option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
			option.setIsNeedAddress(true);//返回的定位结果包含地址信息
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
	}
	
	/** 经纬度转换地址监听 */
	private MyLocationListenner.addAddressResultListener addrListener = new MyLocationListenner.addAddressResultListener(){
		@Override
		public void getAddress(BDLocation address) {			
			// The labels change only if LocalBusiness.city has been filled by the time this
			// callback runs; otherwise they keep their defaults.
			if(!TextUtils.isEmpty(LocalBusiness.city)){
				tv_home_title_city.setText(LocalBusiness.city);
				tv_home_title_area.setText(LocalBusiness.region);
				tv_home_current_city.setText(getString(R.string.current_city, LocalBusiness.city));
			}
			// Runs whether or not a city was found, so only the first address result is ever used.
			closeGPS();//获取地址后即可关闭GPS服务
		}
		
	};

	/** 去控制地区显示或隐藏 */
	private void toControlRegionView() {
		// Anything that is not VISIBLE, including GONE, counts as hidden and leads to the panel
		// being shown.
		if (layout_home_region.getVisibility() == View.VISIBLE) {
			showOrHideRegionView(false);
		} else {
			showOrHideRegionView(true);
		}
	}

	/** 控制地区布局的显示或隐藏 */
	private void showOrHideRegionView(boolean isShow) {
		if (isShow) {
			layout_home_region.setVisibility(View.VISIBLE);
		} else {
			layout_home_region.setVisibility(View.GONE);
		}
	}

	/** 请求地区 */
	private void requestRegion() {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.getarea, this);
		requestEntity.setUrlCut("Event/");
		MyBean mb =requestEntity.getRequestParam();
		// Region loading runs in the background with no loading indicator.
		mb.put("_@isShowLoading", false);
		mb.put("_@cacheType", FK.request.control.CacheType.ShowCacheAndNet);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	/** 请求首页数据 */
	private void request(boolean isShowLoading) {
		// Only a toast is shown when offline; the request below is still sent, so its failure goes
		// through onErrorResult.
		if(!Util.isNetworkAvailable(this)){
			DialogUtils.showToast(this,R.string.msg_network_out);	
		}		
		// Page 1 passes no list parameters, and later pages pass the previous response with its
		// "data" key, so a region change or refresh always starts from a clean first page.
		RequestEntity requestEntity = new RequestEntity(EBusinessType.index, this, page==1?null:new FRequestEntity.ListRequestParams(homeData, "data"));
		requestEntity.setUrlCut("Event/");
		MyBean mb =requestEntity.getRequestParam();
		// Coordinates are taken from LocalBusiness when the request is built; if the location
		// arrives later, the next request picks it up.
		mb.put("addrlati", LocalBusiness.getInstance().latitude);
		mb.put("addrlong", LocalBusiness.getInstance().longitude);
		mb.put("tid", regionId);
		mb.put("page", page);
		mb.put("_@isShowLoading", isShowLoading);
		mb.put("_@cacheType", FK.request.control.CacheType.ShowCacheAndNet);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	// 初始化广告位置圆点
	private void initIconView(JSONArray adData, ImageGallery gallery, LinearLayout iconLayout) {
		// Old dots are always cleared, and new ones are drawn only when there are at least two
		// ads.
		iconLayout.removeAllViews();
		if (adData != null && adData.length() > 1) {
			iconViews = new ImageView[adData.length()];// new图标容器
			for (int i = 0; i < adData.length(); i++) {
				ImageView iv = new ImageView(this);
				// Each dot is 7.5 dp square with 3 dp on each side; at density 2 that is 15 px
				// with 6 px margins.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (7.5 * com.app.choumei.hairstyle.util.Util.getDensity(this)), (int) (7.5 * com.app.choumei.hairstyle.util.Util.getDensity(this)));
				params.setMargins((int) (3 * com.app.choumei.hairstyle.util.Util.getDensity(this)), 0, (int) (3 * com.app.choumei.hairstyle.util.Util.getDensity(this)), 0);
				iv.setLayoutParams(params);
				iv.setImageResource(R.drawable.icon_home_ad_normal);// 在容器中显示原点
				iconViews[i] = iv;
				iconLayout.addView(iv);
			}
		}
		// Highlights the dot for the current selection right away instead of waiting for the first
		// selection callback.
		changeIcon(gallery.getSelectedItemPosition());
		setImageRotation(gallery);
	}

	// 改变图标选中状态
	private void changeIcon(int position) {
		// Does nothing before any dots exist; a position beyond the array simply leaves every dot
		// in its normal state.
		if (iconViews != null && iconViews.length > 0) {
			for (int i = 0; i < iconViews.length; i++) {
				if (i == position) {
					iconViews[i].setImageResource(R.drawable.icon_home_ad_press);
				} else {
					iconViews[i].setImageResource(R.drawable.icon_home_ad_normal);
				}
			}
		}
	}

	/** 设置广告自动滚动 */
	private void setImageRotation(final ImageGallery gallery) {
		// isRunImg makes sure only one rotation runnable is ever posted. Only onDestroy sets it back
		// to false, so the loop starts at most once per activity, even when the ad data is
		// reloaded.
		if (gallery.getCount() <= 1 || isRunImg) {
			return;
		} else {
			// The first step fires 5 seconds after the posting; each step then posts itself again
			// with the same delay.
			gallery.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked on every step, so clearing isRunImg ends the loop at its next step.
					if (isRunImg) {
						int size = gallery.getCount();
						try {
							// Moves forward and wraps around: with 3 ads and selection 2, the
							// index becomes 3, which is not below 3, so it goes back to 0.
							int index = gallery.getSelectedItemPosition() + 1;
							if (index >= size) {
								index = 0;
							}
							gallery.setSelection(index);					//通过控制滚动的位置
							gallery.postDelayed(this, 5000);
						} catch (Exception e) {
							// After an exception the gallery goes back to the first ad, and this
							// step does not post itself again.
							gallery.setSelection(0);
							e.printStackTrace();
						}
					}
				}
			}, 5000);
			// Set after posting; the runnable only reads the flag 5 seconds later, so it sees true
			// by then.
			isRunImg = true;
		}
	}

	/**
	 * Applies homeData to the screen: page 1 rebuilds the list, headers and ad and activity
	 * sections, and any other page only ends the load-more state and refreshes the list.
	 */
	private void setData() {
		if (homeData != null) {
			if (page == 1) {
				layout_salon_net_error.setVisibility(View.GONE);
				list_home.setVisibility(View.VISIBLE);
				// Ends the pull-to-refresh indicator for this first page.
				list_home.onRefreshComplete(page);
				JSONArray recommendData = homeData.optJSONArray("data");		//热门会所数据
				itemAdapter = new RecommendItemListAdapter(this, recommendData);
				list_home.setAdapter(itemAdapter);
				// The recommendation hint in the activity header is shown only when there is at
				// least one recommended item.
				if (recommendData != null && recommendData.length() > 0) {
					layout_recommend_hint.setVisibility(View.VISIBLE);
				} else {
					layout_recommend_hint.setVisibility(View.GONE);
				}
				JSONArray adData = homeData.optJSONArray("eventbanner");	//广告页面数据
				// When the response has no ads, the previous ad adapter and dots are kept as they
				// were.
				if (adData != null && adData.length() > 0) {
					 adAdapter = new AdListAdapter(this, adData);
					 ig_home_ad.setAdapter(adAdapter);
					 // Must come after setAdapter so the gallery count and selection used for the
					 // dots and the rotation reflect the new ads.
					 initIconView(adData, ig_home_ad, layout_home_ad_point);//初始化广告滚动页面
				}
				JSONArray activityData = homeData.optJSONArray("eventspecial");	//现在活动数据
				if (activityData != null && activityData.length() > 0) {
					 
					// Counts items in pairs and rounds up: 5 activities give 2 + 1 = 3 rows, and 4
					// give 2.
					int activityRows = activityData.length() / 2 +(activityData.length() % 2 != 0 ? 1 : 0);	//活动行数
					// Each row is 75.5 dp high; 3 rows at density 2 give 453 px, so the grid shows
					// all rows inside the scrolling list.
					int height = (int) (75.5 * activityRows * com.app.choumei.hairstyle.util.Util.getDensity(this));						//动态GridView高度
					 activityAdapter = new ActivityListAdapter(this, activityData);
					 grid_home_activity.setAdapter(activityAdapter);
					 grid_home_activity.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
				}
			} else {
				// Only the indicator is ended and the existing adapter is told to refresh; no new
				// adapter is built for later pages.
				list_home.onLoadComplete(page);
				itemAdapter.notifyDataSetChanged();
			}
		}
	}

	private void setRegionData(JSONObject response) {
		if (response != null) {
			JSONArray regionData = response.optJSONArray("data");
			// An empty or missing region list keeps whatever grid adapter is already set.
			if (regionData != null && regionData.length() > 0) {
				regionAdapter = new RegionGridAdapter(this, regionData);
				grid_home_city.setAdapter(regionAdapter);
			}
		}
	}

	// 下拉刷新监听
	private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Going back to page 1 makes request send no list parameters and makes setData rebuild
			// everything.
			page = 1;
			request(false);
		}
	};

	// 滚动到底部加载监听
	private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {
		@Override
		public void onLoad() {
			// Raised before sending; onErrorResult lowers it again if this page fails.
			page += 1;
			request(false);
		}
	};

	private AdapterView.OnItemSelectedListener adItemSelect = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Keeps the dots in step with both manual swipes and the automatic rotation.
			changeIcon(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private AdapterView.OnItemClickListener adItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			UmengCountUtils.onEvent(HomeActivity.this, "U4-0-0_SY_1-3");// 轮播图
			
			// The shared activityDetail page data is filled before either branch, so it is also
			// set when the web view is opened.
			JSONObject adData = (JSONObject) adAdapter.getItem(position);
			String url = adData.optString("url");
			MyBean mb = DataManage.LookupPageData(PageDataKey.activityDetail);
			mb.put("isBanner", true);
			mb.put("activityUrl", url);
			mb.put("id", adData.optString("eventbannerid"));
			mb.put("name", adData.optString("name"));
			mb.put("share_url", adData.optString("share_url"));
			mb.put("sharecontent", adData.optString("sharecontent"));
			mb.put("logo", adData.optString("img"));
			mb.put("type", adData.optInt("etype"));
			mb.put("logo", adData.optString("img"));
			// etype 2 opens the in-app activity detail page; every other value opens
			// WebViewActivity with the URL and share fields as intent extras.
			if(adData.optInt("etype")==2){
				PageManage.toPageKeepOldPageState(PageDataKey.activityDetail);
			} else {
				Intent intent=new Intent(HomeActivity.this,WebViewActivity.class);
				intent.putExtra("img", adData.optString("img"));
				intent.putExtra("name", adData.optString("name"));
				intent.putExtra("sharecontent", adData.optString("sharecontent"));
				intent.putExtra("share_url", adData.optString("share_url"));
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
	};

	private AdapterView.OnItemClickListener activityItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			UmengCountUtils.onEvent(HomeActivity.this, "U4-0-0_SY_1-4");// 特惠活动
			
			// Same routing as the ad click, but the id comes from eventspecialid, the logo from
			// thumb, and isBanner is false.
			JSONObject activityData = (JSONObject) activityAdapter.getItem(position);
			String url = activityData.optString("url");
			MyBean mb = DataManage.LookupPageData(PageDataKey.activityDetail);
			mb.put("isBanner", false);
			mb.put("activityUrl", url);
			mb.put("id", activityData.optString("eventspecialid"));
			mb.put("name", activityData.optString("name"));
			mb.put("type", activityData.optInt("etype"));
			mb.put("logo", activityData.optString("thumb"));
			mb.put("share_url", activityData.optString("share_url"));
			if(activityData.optInt("etype")==2){
				PageManage.toPageKeepOldPageState(PageDataKey.activityDetail);
			} else {
				Intent intent=new Intent(HomeActivity.this,WebViewActivity.class);
				intent.putExtra("img", activityData.optString("img"));
				intent.putExtra("name", activityData.optString("name"));
				intent.putExtra("sharecontent", activityData.optString("sharecontent"));
				intent.putExtra("share_url", activityData.optString("share_url"));
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
	};

	/** 热门会所点击事件 */
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions 0 to 2 do not count as recommended items; for later positions, the
			// position minus 3 is the adapter index, so position 3 opens item 0.
			if (position >2) {
				UmengCountUtils.onEvent(HomeActivity.this, "U4-0-0_SY_1-5");// 会所item
				
				JSONObject data = (JSONObject) itemAdapter.getItem(position-3);
				Intent intent=new Intent();
				Bundle bName=new Bundle();
				bName.putString("salonId", data.optString("salonid"));
				intent.putExtras(bName);
				PageManage.toPageKeepOldPageState(PageDataKey.salonHome,intent);
			}
		}
	};

	private AdapterView.OnItemClickListener cityItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// The grid highlights the picked region before the panel closes.
			regionAdapter.setSelectPos(pos);
			JSONObject data = (JSONObject) regionAdapter.getItem(pos);
			// The new tid is sent with the following home request, from its first page.
			regionId = data.optString("tid");
			// Resetting to page 1 means the new region's results replace the list rather than
			// being added to it.
			page = 1;
			tv_home_title_area.setText(data.optString("tname"));
			showOrHideRegionView(false);
			request(true);
		}
	};

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session) {
		// isCache is not checked, so both cached and network results update the screen in the same
		// way.
		super.onSucceed(businessType, isCache, response, session);
		switch (businessType) {
		case getarea:
			setRegionData(response);
			break;
		case index:
			// Stored before setData, which reads only this field; later load-more requests also
			// pass it on as their list parameters.
			homeData = response;
			setData();
			break;
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String responseCode, String errorInfo, Object session) {
		super.onErrorResult(businessType, responseCode, errorInfo, session);
		switch (businessType) {
		case index:
			// The error text is matched against responseCode; the full-screen error panel appears
			// only if the list has no items, so content already shown is kept.
			if (responseCode.contains("无法访问网络")) {
				if (itemAdapter.getCount() == 0) {
					layout_salon_net_error.setVisibility(View.VISIBLE);
					tv_salon_net_error.setText(R.string.msg_net_error_list);
					list_home.setVisibility(View.GONE);
				}
			} else if (responseCode.contains(getString(R.string.connection_error))) {
				if (itemAdapter.getCount() == 0) {
					layout_salon_net_error.setVisibility(View.VISIBLE);
					tv_salon_net_error.setText(R.string.msg_net_error_refresh);
					list_home.setVisibility(View.GONE);
				}
			} else {
				// For other errors on a first-page load, the list stays visible and the error
				// panel hidden, and only the toast below reports the problem.
				if (page == 1) {
					layout_salon_net_error.setVisibility(View.GONE);
					list_home.setVisibility(View.VISIBLE);
				}
			}
			DialogUtils.showToast(this, errorInfo);
			// A failed load-more is asked for again by the next one.
			if (page > 1) {
				page--;
			}
			// Both indicators are ended because an error can come from either a refresh or a
			// load-more.
			list_home.onRefreshComplete(page);
			list_home.onLoadComplete(page);
			break;
		}
	}

	@Override
	public void onCancel(EBusinessType businessType, Object session) {
		super.onCancel(businessType, session);
		// A cancelled request replaces the screen with the error panel only when there is nothing
		// shown; otherwise the existing list is left as it is.
		if (itemAdapter.getCount() == 0) {
			DialogUtils.showToast(this, R.string.connection_error);
			layout_salon_net_error.setVisibility(View.VISIBLE);
			tv_salon_net_error.setText(R.string.msg_net_error_refresh);
			list_home.setVisibility(View.GONE);
		}
	}

}
