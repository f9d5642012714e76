/*
 * Binds salon service JSON to item_salon_home_item rows showing the name, the two prices and the
 * number sold. A null array gives zero rows and a null item.
 */
package com.app.choumei.hairstyle.view.salon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺项目列表的适配器：项目名、臭美价、原价、已售数。data 可为 null（无行）；后续页追加进同一数组。
 */
public class SalonHomeItemListAdapter extends BaseAdapter {

	private Context context;
	private JSONArray data;

	static class ViewHodler {

		TextView tv_salon_item_name, tv_salon_item_price, tv_salon_item_salenum;

	}

	public SalonHomeItemListAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// With null data the count is 0, so a list never calls getView for it.
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_salon_home_item, null);
			hodler = new ViewHodler();
			hodler.tv_salon_item_name = (TextView) convertView.findViewById(R.id.tv_salon_item_name);
			hodler.tv_salon_item_price = (TextView) convertView.findViewById(R.id.tv_salon_item_price);
			hodler.tv_salon_item_salenum = (TextView) convertView.findViewById(R.id.tv_salon_item_salenum);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Reached only when the count is above 0, so data is non-null here.
		JSONObject item = data.optJSONObject(position);
		hodler.tv_salon_item_name.setText(item.optString("itemname"));
		// salon_item_price is formatted with "price_dis" first and "price" second, both as
		// strings; this order must match the placeholders in that resource.
		hodler.tv_salon_item_price.setText(context.getString(R.string.salon_item_price,
				item.optString("price_dis"), item.optString("price")));
		// The sold count is an int, so a missing "salenum" shows as 0.
		hodler.tv_salon_item_salenum.setText(context.getString(R.string.salon_item_salenum, item.optInt("salenum")));
		return convertView;
	}

}
