/*
 * Shows a grid of topic entries: it inflates a GridView, binds a ZhuantiAdapter to the shared
 * cateLists list, and fetches entries with a special request. Each server entry becomes a
 * ZhuantiVO, and onSucceed passes the list to the adapter.
 */
package com.app.choumei.hairstyle.view.discover.findhair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.bean.ZhuantiVO;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.inject.IBusinessHandle;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.discover.findhair.adapter.ZhuantiAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 找发型-->专题
 * 
 * @ClassName: HairScanSpecialView.java
 * 
 */
public class HairScanSpecialView implements IBusinessHandle {

	private View rootView;
	private HairScanActivity activity;
	GridView gridView;
	ZhuantiAdapter mAdapter;
	/**
	 * The adapter is built on this same list, and onSucceed fills it only while it is still empty.
	 */
	ArrayList<ZhuantiVO> cateLists = new ArrayList<ZhuantiVO>();

	public HairScanSpecialView(HairScanActivity activity) {
		this.activity = activity;
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.hairscan_zhuanti_second, null);
		initView(rootView);
		// initView has already called request, so with the list still empty here a second special
		// request is sent.
		if (cateLists.size() == 0) {
			request();
		}
	}

	public View getView() {
		return rootView;
	}

	private void initView(View view) {
		gridView = (GridView) view.findViewById(R.id.zhuanti_gridView);
		mAdapter = new ZhuantiAdapter(cateLists, activity);
		gridView.setAdapter(mAdapter);
		request();
	}

	private void request() {
		RequestEntity mEntity = new RequestEntity(EBusinessType.special, this);
		mEntity.setUrlCut("Mcmnewphotos/");
		MyBean mb = mEntity.getRequestParam();
		mb.put("_@isShowLoading", false);
		mb.put("_@method", "GET");
		PortBusiness.getInstance().startBusiness(mEntity, null);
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
		// Errors show a toast only while the activity's pager shows item 2.
		if (activity.vp_findhair.getCurrentItem() == 2) {
			DialogUtils.showToast(activity, errorInfo);
		}
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isLocal,
			JSONObject response, Object extra) {
		// Only the first successful response fills the list, so a later response to the second
		// request is ignored.
		if (cateLists == null || cateLists.size() == 0) {
			JSONArray dataArray = response.optJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject jso = dataArray.optJSONObject(i);
				// Each object in data supplies category_id, name, img, brief and add_time;
				// optString gives an empty string for a missing key.
				ZhuantiVO mVo = new ZhuantiVO(jso.optString("category_id"),
						jso.optString("name"), jso.optString("img"),
						jso.optString("brief"), jso.optString("add_time"));
				cateLists.add(mVo);
			}
			mAdapter.setData(cateLists);
		}
	}
}
