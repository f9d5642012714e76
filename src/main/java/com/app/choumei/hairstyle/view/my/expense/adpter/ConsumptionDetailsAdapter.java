/*
 * Adapts a JSONArray of bought items to item_product rows showing name, price and count. A null
 * array gives zero rows.
 */
package com.app.choumei.hairstyle.view.my.expense.adpter;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.MyUtils;

/**
 * 消费明细：项目名、单价、数量；没有项目（null）时为空
 */
public class ConsumptionDetailsAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;

	public ConsumptionDetailsAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// With null data the count is 0, so a list never asks getView or getItem for a row.
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused without a holder, so bindProduct looks up the views again on every bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_product, null);
		}
		bindProduct(context, convertView, data.optJSONObject(position));
		return convertView;
	}

	/** 项目行：名称、¥单价、X数量 */
	private static void bindProduct(Context context, View row, JSONObject item) {
		((TextView) row.findViewById(R.id.tv_product_name)).setText(item.optString("itemname"));
		((TextView) row.findViewById(R.id.tv_product_price)).setText(context.getString(R.string.money)
				+ MyUtils.getMoneyStyle(item.optDouble("price_dis")));
		((TextView) row.findViewById(R.id.tv_product_num)).setText("X" + item.optInt("num"));
	}
}
