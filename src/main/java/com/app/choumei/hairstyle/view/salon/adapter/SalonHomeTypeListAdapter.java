/*
 * Builds a RegionListAdapter over the given JSON array, passing "typename" as the key; every other
 * behaviour comes from the parent class.
 */
package com.app.choumei.hairstyle.view.salon.adapter;

import android.content.Context;

import org.json.JSONArray;

/**
 * 店铺首页项目类型的适配器：行同地区筛选，显示 "typename"。
 */
public class SalonHomeTypeListAdapter extends RegionListAdapter {

	public SalonHomeTypeListAdapter(Context context, JSONArray data) {
		super(context, data, "typename");
	}

}
