/*
 * Shows one salon's home screen. It is a pull-to-refresh, paged list of the salon's service items
 * under two header rows: a salon summary with logo, discount, stars, collect and save actions,
 * then a type selector, with sharing from the title bar. getCenterView builds the views, reads
 * salonId from the intent extras and sends the first item-page and type-list requests, whose
 * responses come back through onSucceed and onErrorResult by business type. The fields page and
 * typeid are shared state: refresh and a type choice reset page to 1, load-more raises it, and
 * setData reads both to decide whether to rebuild the adapter and whether to reread the collect
 * state.
 */
package com.app.choumei.hairstyle.view.salon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.inject.FRequestEntity.ListRequestParams;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.ShareMenuShowUtil;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.Util;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.salon.adapter.SalonHomeItemListAdapter;
import com.app.choumei.hairstyle.view.salon.adapter.SalonHomeTypeListAdapter;
import com.app.choumei.hairstyle.widget.CircleImageView;
import com.donson.refresh_list.RefreshListView;
import com.donson.refresh_list.RefreshListView.OnLoadListener;
import com.donson.refresh_list.RefreshListView.OnRefreshListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalonHomeActivity extends BaseActivity {
	private LinearLayout layout_back;
	private TextView tv_title;
	private Button btn_title_right;

	private RefreshListView list_salon_item;
	/**
	 * 1-based page of the item list; 1 means a fresh load that rebuilds the adapter, higher values
	 * are load-more requests.
	 */
	private int page = 1;
	/**
	 * Empty means no type filter: request then omits typeid, and setData treats page 1 as the
	 * unfiltered view.
	 */
	private String typeid = "";
	private SalonHomeItemListAdapter adapter;
	private RelativeLayout layout_salon_type;
	private ListView list_salon_type;
	private SalonHomeTypeListAdapter typeAdapter;

	// head
	private CircleImageView iv_salon_profile;
	private TextView tv_salon_discount;
	private LinearLayout layout_salon_detail;
	private LinearLayout layout_salon_collection;
	private ImageView iv_salon_collection;
	private TextView tv_salon_collection;
	/**
	 * Collect state from the response's is_collect; 1 shows as collected, 0 and 2 both show as not
	 * collected.
	 */
	private int isCollect = 0;
	private LinearLayout layout_salon_save;
	private LinearLayout layout_salon_home_star;
	/**
	 * The five star images, filled from the salon's stars string by LocalBusiness.setStar.
	 */
	private View[] starViews = new View[5];
	// second head
	private RelativeLayout layout_salon_all_type;
	private TextView tv_salon_type;
	private ImageView iv_salon_all_type_arrow;

	/**
	 * Latest salonIndexNew response, replaced whole on each success; later pages build their list
	 * params from it and the share button reads its logo.
	 */
	private JSONObject salonData;
	private String salonId = "";

	/**
	 * safe_url from the salon info, empty until the first response arrives; handed to the save
	 * page as the saveUrl extra.
	 */
	private String saveUrl = "";
	private ShareMenuShowUtil menuShowUtil;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		initTop(topView);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_salon_home, null);
		centerView.setBackgroundColor(getResources().getColor(R.color.view_bg));
		// init must run before the requests because their responses write into these views, and
		// initData before request(true) so salonId is already set.
		init(centerView);
		initData();
		request(true);
		requestType();
		// Created with blank share fields; shareContent fills the link, text, title and image on
		// each tap.
		menuShowUtil = new ShareMenuShowUtil(this, "", "", "", "",false,1,"");
		return centerView;
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// salonId stays empty when the intent has no extras.
			salonId = bundle.getString("salonId");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_back:
			PageManage.goBack();
			break;
		case R.id.layout_salon_type:
			hideTypeView();
			break;
		case R.id.layout_salon_detail:
			UmengCountUtils.onEvent(SalonHomeActivity.this, "U4-0-0_DP_2-6-1");
			toDetail();
			break;
		case R.id.layout_salon_save:
			intent = new Intent();
			intent.putExtra("saveUrl", saveUrl);
			PageManage.toPageKeepOldPageState(PageDataKey.save, intent);
			break;
		case R.id.layout_salon_collection:
			if (!LocalBusiness.getInstance().isLogin(this)) {
				// Not logged in: the login dialog opens, and isCollect and the icon stay as they
				// were.
				Util.showLoginDialog(this, 19);
			} else {
				// isCollect is flipped before the request is sent. requestCollection picks "add"
				// or "del" from it, and onSucceed reads it again to choose the toast and icon.
				// 2 shows as not collected, so it is added like 0.
				if (isCollect != 1) {
					UmengCountUtils.onEvent(SalonHomeActivity.this, "U4-0-0_DP_2-6-2");
					isCollect = 1;
				} else {
					UmengCountUtils.onEvent(SalonHomeActivity.this, "U4-0-0_DP_2-6-3");
					isCollect = 0;
				}
				requestCollection();
			}
			break;
		case R.id.layout_salon_all_type:
			showOrHideTypeView();
			break;
		case R.id.btn_title_right:
			//分享
			UmengCountUtils.onEvent(SalonHomeActivity.this, "U4-0-0_DP_2-6-4");
			// The share link is the share base URL plus salonId; before any salon info has loaded,
			// an empty image URL is used.
			if(salonData!=null&&salonData.optJSONObject("salon")!=null){
				shareContent(tv_title.getText().toString(),UrlConst.getSalonShare()+salonId,salonData.optJSONObject("salon").optString("logo"));
			}else{
				shareContent(tv_title.getText().toString(),UrlConst.getSalonShare()+salonId,"");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the share helper can handle results of the share flows it started.
		menuShowUtil.onActivityResult(requestCode, resultCode, data);
	}

	private void toDetail() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("salonId", salonId);
		intent.putExtras(bundle);
		PageManage.toPageKeepOldPageState(PageDataKey.salonDetail, intent);
	}

	private void initTop(View topView) {
		layout_back = (LinearLayout) topView.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		btn_title_right = (Button) topView.findViewById(R.id.btn_title_right);
		btn_title_right.setOnClickListener(this);
		btn_title_right.setText(R.string.zone_list_share);
		btn_title_right.setVisibility(View.VISIBLE);
	}

	private void init(View centerView) {
		list_salon_item = (RefreshListView) centerView.findViewById(R.id.list_salon_item);
		list_salon_item.setOnItemClickListener(itemClick);
		layout_salon_type = (RelativeLayout) centerView.findViewById(R.id.layout_salon_type);
		layout_salon_type.setOnClickListener(this);
		list_salon_type = (ListView) centerView.findViewById(R.id.list_salon_type);
		list_salon_type.setOnItemClickListener(typeItemClick);
		initHead();
		list_salon_item.setPageCount(20);//每页加载20条数据

		list_salon_item.setonRefreshListener(refreshList);
		list_salon_item.setonLoadListener(loadList);
	}

	private void initHead() {
		View head = getLayoutInflater().inflate(R.layout.view_salon_home_head, null);
		iv_salon_profile = (CircleImageView) head.findViewById(R.id.iv_salon_profile);
		tv_salon_discount = (TextView) head.findViewById(R.id.tv_salon_discount);
		layout_salon_detail = (LinearLayout) head.findViewById(R.id.layout_salon_detail);
		layout_salon_detail.setOnClickListener(this);
		layout_salon_collection = (LinearLayout) head.findViewById(R.id.layout_salon_collection);
		layout_salon_collection.setOnClickListener(this);
		iv_salon_collection = (ImageView) head.findViewById(R.id.iv_salon_collection);
		tv_salon_collection = (TextView) head.findViewById(R.id.tv_salon_collection);
		layout_salon_save = (LinearLayout) head.findViewById(R.id.layout_salon_save);
		layout_salon_save.setOnClickListener(this);
		layout_salon_home_star = (LinearLayout) head.findViewById(R.id.layout_salon_home_star);
		// The star images are looked up inside the star layout of the summary header.
		starViews[0] = (ImageView) layout_salon_home_star.findViewById(R.id.iv_salon_home_star1);
		starViews[1] = (ImageView) layout_salon_home_star.findViewById(R.id.iv_salon_home_star2);
		starViews[2] = (ImageView) layout_salon_home_star.findViewById(R.id.iv_salon_home_star3);
		starViews[3] = (ImageView) layout_salon_home_star.findViewById(R.id.iv_salon_home_star4);
		starViews[4] = (ImageView) layout_salon_home_star.findViewById(R.id.iv_salon_home_star5);
		// The order of addHeaderView calls matters: itemClick skips three leading rows, and
		// showOrHideTypeView finds the type selector at list position 2.
		list_salon_item.addHeaderView(head);
		// second head
		secondHead = getLayoutInflater().inflate(R.layout.view_salon_home_type, null);
		layout_salon_all_type = (RelativeLayout) secondHead.findViewById(R.id.layout_salon_all_type);
		layout_salon_all_type.setOnClickListener(this);
		tv_salon_type = (TextView) secondHead.findViewById(R.id.tv_salon_type);
		iv_salon_all_type_arrow = (ImageView) secondHead.findViewById(R.id.iv_salon_all_type_arrow);
		list_salon_item.addHeaderView(secondHead);
	}

	/**
	 * 请求数据
	 */
	private void request(boolean isShowLoading) {
		// Page 1 sends no list params; later pages pass ListRequestParams built from the current
		// salonData and its "item" key.
		RequestEntity requestEntity = new RequestEntity(EBusinessType.salonIndexNew, this,
				page == 1 ? null : new ListRequestParams(salonData, "item"));
		requestEntity.setUrlCut("Salon/");
		MyBean mb = requestEntity.getRequestParam();
		mb.put("user_id", LocalBusiness.getInstance().getUserId(this));
		mb.put("salonid", salonId);
		mb.put("page", page);
		if (!TextUtils.isEmpty(typeid)) {
			mb.put("typeid", typeid);
		}
		// Read by the request layer: the first load and a type change show the loading indicator,
		// while refresh and load-more pass false.
		mb.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	/**
	 * 请求项目类型
	 */
	private void requestType() {
		// The type list is requested once with no loading indicator; its response goes to setType.
		RequestEntity requestEntity = new RequestEntity(EBusinessType.allItemtype, this);
		requestEntity.setUrlCut("Salon/");
		MyBean mb = requestEntity.getRequestParam();
		mb.put("_@isShowLoading", false);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	/**
	 * 请求收藏
	 */
	private void requestCollection() {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.collect_sl, this);
		requestEntity.setUrlCut("Person/");
		MyBean mb = requestEntity.getRequestParam();
		mb.put("user_id", LocalBusiness.getInstance().getUserId(this));
		mb.put("salonid", salonId);
		// onClick has already flipped isCollect, so 1 here means the user wants to add and 0 means
		// remove.
		if (isCollect == 1) {
			mb.put("type", "add");
		} else if (isCollect == 0) {
			mb.put("type", "del");
		}
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	private View secondHead;

	/**
	 * 设置数据
	 */
	private void setData() {
		if (salonData != null) {
			JSONObject saloninfo = salonData.optJSONObject("salon");
			if (saloninfo != null) {
				String profileUrl = saloninfo.optString("logo");
				ImageLoderUtils.displayOptImage(profileUrl, iv_salon_profile, null);
				tv_title.setText(saloninfo.optString("salonname"));
				// optDouble gives NaN for a missing or non-numeric discount, and NaN > 0 is false,
				// so a missing discount hides the label just like 0.
				if (saloninfo.optDouble("discount") > 0d) {
					tv_salon_discount.setText(saloninfo.optString("discount_desc"));
					tv_salon_discount.setVisibility(View.VISIBLE);
				} else {
					tv_salon_discount.setVisibility(View.GONE);
				}
				String star = saloninfo.optString("stars");
				LocalBusiness.getInstance().setStar(star, starViews);
				saveUrl = saloninfo.optString("safe_url");
			}
			// The collect state is reread only on unfiltered page 1, so a type change or load-more
			// keeps the local state, including one just toggled.
			if (page == 1 && TextUtils.isEmpty(typeid)) {
				isCollect = salonData.optInt("is_collect");
				switch (isCollect) {
				case 0:
				case 2:
					iv_salon_collection.setBackgroundResource(R.drawable.btn_salon_collection);
					tv_salon_collection.setText(R.string.salon_detail_collection);
					break;
				case 1:
					iv_salon_collection.setBackgroundResource(R.drawable.dianpu_yishoucang);
					tv_salon_collection.setText(R.string.salon_detail_collected);
					break;
				}
			}
			JSONArray item = salonData.optJSONArray("item");
			// Page 1 (first load, refresh or type change) replaces the adapter. If page 1 of all
			// types has no items, the type selector header is hidden too.
			if (page == 1) {
				adapter = new SalonHomeItemListAdapter(this, item);
				list_salon_item.setAdapter(adapter);
				// A first load ends the pull-to-refresh state; the else branch ends the load-more
				// state instead.
				list_salon_item.onRefreshComplete(page);
				if ((item != null && item.length() > 0) || !TextUtils.isEmpty(typeid)) {
					secondHead.setVisibility(View.VISIBLE);
				} else {
					secondHead.setVisibility(View.GONE);
				}
			} else {
				adapter.notifyDataSetChanged();
				list_salon_item.onLoadComplete(page);
			}
		}
	}

	/**
	 * 加载更多
	 */
	private OnLoadListener loadList = new OnLoadListener() {

		@Override
		public void onLoad() {
			// page is raised before the request; onErrorResult steps it back if the load fails.
			page++;
			request(false);
		}
	};
	/**
	 * 下拉刷新
	 */
	private OnRefreshListener refreshList = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Back to page 1 with the current typeid kept, so a refresh reloads the filtered list.
			page = 1;
			request(false);
		}
	};
	/**
	 * 项目点击事件
	 */
	private OnItemClickListener itemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// the list has three header rows before the items
			if (position > 2) {
				UmengCountUtils.onEvent(SalonHomeActivity.this, "U4-0-0_DP_2-6-15");
				// The header count is removed so adapter rows start at 0; for example, position 3
				// gives item 0 and position 7 gives item 4.
				int realPos = position - 3;
				JSONObject item = (JSONObject) adapter.getItem(realPos);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("itemid", item.optString("itemid"));
				intent.putExtras(bundle);
				PageManage.toPageKeepOldPageState(PageDataKey.itemDetail, intent);
			}
		}
	};
	/**
	 * 项目类型点击事件
	 */
	private OnItemClickListener typeItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The selection is marked and the overlay closed before the reload; resetting page
			// makes setData rebuild the adapter with the filtered items.
			typeAdapter.setSelectPos(position);
			hideTypeView();
			JSONObject item = (JSONObject) typeAdapter.getItem(position);
			// An empty typeid from the chosen row makes request send no filter, so the unfiltered
			// list returns.
			typeid = item.optString("typeid");
			tv_salon_type.setText(item.optString("typename"));
			page = 1;
			request(true);
		}
	};

	/**
	 * 展示或隐藏类型列表
	 */
	private void showOrHideTypeView() {
		if (layout_salon_type.getVisibility() == View.GONE) {
			layout_salon_type.setVisibility(View.VISIBLE);
			iv_salon_all_type_arrow.setBackgroundResource(R.drawable.btn_salon_all_type_up);
			int[] location = { -1, -1 };
			// List position 2 is the type selector header; subtracting the first visible position
			// turns it into an index among the visible children.
			int index = 2;
			list_salon_item.getChildAt(index - list_salon_item.getFirstVisiblePosition()).getLocationInWindow(location);
			float density = Util.getDensity(SalonHomeActivity.this);
			// The dropdown's top margin is the header's window y minus 29 dp; for example, y 600
			// at density 2 gives 600 - 58 = 542 px.
			int margin_top = (int) (location[1] - 29 * density);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, margin_top, 0, 0);
			list_salon_type.setLayoutParams(params);
		} else {
			hideTypeView();
		}
	}

	/**
	 * 隐藏类型列表
	 */
	private void hideTypeView() {
		// Used by the overlay tap, the second tap on the selector and a type choice, so the arrow
		// always points down again when the list closes.
		layout_salon_type.setVisibility(View.GONE);
		iv_salon_all_type_arrow.setBackgroundResource(R.drawable.btn_salon_all_type_down);
	}

	/**
	 * 设置类型列表
	 */
	private void setType(JSONObject type) {
		// Only a non-empty data array changes anything; otherwise the selector keeps its layout
		// text and typeAdapter stays unset.
		if (type != null) {
			JSONArray data = type.optJSONArray("data");
			if (data != null && data.length() > 0) {
				typeAdapter = new SalonHomeTypeListAdapter(this, data);
				list_salon_type.setAdapter(typeAdapter);
				// The first row is preselected and its name shown, but typeid is left empty, so
				// the item list stays unfiltered until the user picks a type.
				typeAdapter.setSelectPos(0);
				JSONObject item = data.optJSONObject(0);
				tv_salon_type.setText(item.optString("typename"));
			}
		}
	}

	private void shareContent(String title, String shareUrl, String imgUrl) {// 分享
		// The callback URL is the same link that is being shared.
		menuShowUtil.setCallBackUrl(shareUrl);
		if (!TextUtils.isEmpty(title)) {
			// With an empty title the share text is not set, so it keeps its previous value or the
			// blank set by the constructor.
			menuShowUtil.setShareContent(title + getString(R.string.salo_share_content));
		}
		menuShowUtil.setShareTitle(getString(R.string.salo_share_title));
		menuShowUtil.setShareImgUrl(imgUrl);
		menuShowUtil.showShareMenu();
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		switch (businessType) {
		case salonIndexNew:
			// Every success, page 1 or later, replaces salonData before setData reads it.
			salonData = response;
			setData();
			break;
		case collect_sl:
			// isCollect was already flipped in onClick, so 1 here confirms an add and any other
			// value confirms a removal.
			if (isCollect == 1) {
				DialogUtils.showToast(this, R.string.msg_collection_success);
				iv_salon_collection.setBackgroundResource(R.drawable.dianpu_yishoucang);
				tv_salon_collection.setText(R.string.salon_detail_collected);
			} else {
				DialogUtils.showToast(this, R.string.msg_collection_cancel_success);
				iv_salon_collection.setBackgroundResource(R.drawable.btn_salon_collection);
				tv_salon_collection.setText(R.string.salon_detail_collection);
			}
			break;
		case allItemtype:
			setType(response);
			break;
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String code, String message, Object session) {
		super.onErrorResult(businessType, code, message, session);
		switch (businessType) {
		case salonIndexNew:
			// A failed load-more asks for the same page next time; no more data keeps the page.
			if (page > 1 && !PortBusiness.NO_MORE_DATA.equals(message)) {
				page--;
			}
			// Both completion calls run because the failed request may have come from either
			// pull-to-refresh or load-more.
			list_salon_item.onRefreshComplete(page);
			list_salon_item.onLoadComplete(page);
			break;
		case collect_sl:
			// the request failed: the flag flipped in onClick goes back
			isCollect = isCollect == 1 ? 0 : 1;
			DialogUtils.showToast(this, message);
			break;
		}
	}

}
