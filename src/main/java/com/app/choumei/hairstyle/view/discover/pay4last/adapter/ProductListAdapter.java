/*
 * Reuses the consumption-detail row adapter as it is for the checkout's item list; the constructor
 * only forwards the context and the JSON array of items.
 */
package com.app.choumei.hairstyle.view.discover.pay4last.adapter;

import org.json.JSONArray;

import android.content.Context;

import com.app.choumei.hairstyle.view.my.expense.adpter.ConsumptionDetailsAdapter;

/**
 * 买单的项目列表：名称、¥单价、X数量，与消费明细的行相同
 */
public class ProductListAdapter extends ConsumptionDetailsAdapter {

	public ProductListAdapter(Context context, JSONArray data) {
		super(context, data);
	}
}
