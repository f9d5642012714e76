/*
 * Shows the same rows as RegionListAdapter but reads each label from "sortname", using the
 * protected constructor.
 */
package com.app.choumei.hairstyle.view.salon.adapter;

import android.content.Context;

import org.json.JSONArray;

/**
 * 发型圈排序方式的适配器：行同地区筛选，显示 "sortname"。
 */
public class DistanceListAdapter extends RegionListAdapter {

	public DistanceListAdapter(Context context, JSONArray data) {
		super(context, data, "sortname");
	}

}
