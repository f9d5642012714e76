package com.app.choumei.hairstyle.view.discover.pay4last.adapter;

import org.json.JSONArray;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.my.expense.adpter.ConsumptionDetailsAdapter;

/**
 * 买单的项目列表：名称、¥单价、X数量，每行 80dp
 */
public class ProductListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;

	public ProductListAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length();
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_product, null);
		}
		ConsumptionDetailsAdapter.bindProduct(context, convertView, data.optJSONObject(position));
		return convertView;
	}
}
