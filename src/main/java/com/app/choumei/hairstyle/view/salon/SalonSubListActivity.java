/*
 * Shows the branch list for one salon, whose id comes from the launching intent's extras, and
 * opens the salon home page for a tapped entry. getCenterView binds the list, reads salonId and
 * sends a subList request. The reply arrives in onSucceed, which passes it to setData to build the
 * adapter. The item click listener reads rows from that adapter, so the list has nothing to tap
 * until a non-empty reply has arrived.
 */
package com.app.choumei.hairstyle.view.salon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.home.adapter.RecommendItemListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalonSubListActivity extends BaseActivity {

	/** 左上角的返回按钮 **/
	private LinearLayout layout_back;
	/** 标题 **/
	private TextView tv_title;
	/** 美发列表 **/
	private ListView list_salon_price;

	/** 美发列表的适配器 **/
	private RecommendItemListAdapter adapter;
	/** 美发的id **/
	private String salonId;

	@Override
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.view_title, null);
		initTop(view);
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(
				R.layout.activity_salon_price_list, null);
		// Order matters: init must bind the list before a reply can reach setData, and initData
		// must set salonId before request sends it as "salonid".
		init(view);
		initData();
		request();

		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Leaving goes through PageManage.goBack rather than finish, so the page manager keeps its
		// own page stack in step.
		case R.id.layout_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	private void initTop(View rootView) {
		// 返回按钮
		layout_back = (LinearLayout) rootView.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);

		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.salon_sub);
	}

	/**
	 * 美发列表的点击事件
	 **/
	private OnItemClickListener salonItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Each adapter item is one JSONObject from the reply's "data" array, and position
			// indexes straight into that array.
			JSONObject info = (JSONObject) adapter.getItem(position);

			Intent intent = new Intent();

			Bundle bundle = new Bundle();
			// The row's "salonid" is passed on under the extra key "salonId". If the row has no
			// id, optString yields an empty string instead of failing.
			bundle.putString("salonId",info.optString("salonid"));
			intent.putExtras(bundle);
			
			PageManage.toPageKeepOldPageState(PageDataKey.salonHome, intent);

		}
	};

	private void init(View view) {

		list_salon_price = (ListView) view.findViewById(R.id.list_salon_price);
		list_salon_price.setOnItemClickListener(salonItemClick);

	}

	private void initData() {

		// With no extras, salonId stays null and the request goes out with a null "salonid".
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			salonId = extras.getString("salonId");
		}
	}

	/******************************************************************************
	 * Business Request 商家业务接口请求
	 *******************************************************************************/
	// 分店列表的业务请求
	private void request() {

		RequestEntity requestEntity = new RequestEntity(
				EBusinessType.subList, this);
		requestEntity.setUrlCut("Salon/");
		MyBean setBean = requestEntity.getRequestParam();

		setBean.put("user_id", LocalBusiness.getInstance().getUserId(this));
		setBean.put("salonid", salonId);

		// A longitude of 0 is taken to mean no known location, so both coordinates are left out.
		// Latitude is sent only alongside a non-zero longitude and is never checked itself.
		if (LocalBusiness.getInstance().longitude != 0) {

			setBean.put("addrlong", LocalBusiness.getInstance().longitude);
			setBean.put("addrlati", LocalBusiness.getInstance().latitude);

		}

		// 发出业务请求
		PortBusiness.getInstance()
				.startBusiness(requestEntity, null);

	}

	/** 刷新界面 **/
	private void setData(JSONObject responseObj) {

		if (responseObj != null) {

			// A missing or empty "data" array leaves the list as it was, with no new adapter set.
			JSONArray array = responseObj.optJSONArray("data");

			if (array != null && array.length() > 0) {

				adapter = new RecommendItemListAdapter(this, array);
				list_salon_price.setAdapter(adapter);

			}

		}
	}

	/******************************************************************************
	 * After the Business or Request result has been received
	 *
	 * (非 Javadoc)接收业务之后的处理
	 * 
	 * @see com.app.choumei.hairstyle.view.BaseActivity#onSucceed(com.app.choumei.hairstyle.business.EBusinessType,
	 * boolean, org.json.JSONObject, java.lang.Object)
	 *******************************************************************************/
	@Override
	public void onSucceed(EBusinessType type, boolean isLocal,
			JSONObject responseObj, Object anything) {

		// The base class handles the reply before this page dispatches on its type.
		super.onSucceed(type, isLocal, responseObj, anything);

		switch (type) {

		case subList: {// 分店列表

			setData(responseObj);

		}
			break;

		default:
			break;
		}
	}

	/** 接收业务出错之后处理 **/
	@Override
	public void onErrorResult(EBusinessType type, String resultStatus,
			String resultMsg, Object anything) {

		super.onErrorResult(type, resultStatus, resultMsg, anything);

		// No business type is handled here, so only the base class error handling applies.
		switch (type) {

		default:
			break;
		}
	}

}
