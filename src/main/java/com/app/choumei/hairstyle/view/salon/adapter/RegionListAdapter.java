/*
 * Binds filter options to item_salon_choose rows, showing the field named by nameKey. The row at
 * selectPos gets the accent colour and the others the normal text colour.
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
 * 发型圈地区筛选的适配器：每行显示 "tname"，选中的行用强调色；第0行（不限）开始时选中。
 */
public class RegionListAdapter extends BaseAdapter {

	private Context context;
	private JSONArray data;
	/** 行上显示的字段 */
	private String nameKey;
	/**
	 * Row index shown in the accent colour; it starts at 0. An index outside the list highlights
	 * no row.
	 */
	private int selectPos = 0;

	static class ViewHodler {

		TextView tv_choose_name;

	}

	/**
	 * The public constructor shows "tname".
	 */
	public RegionListAdapter(Context context, JSONArray data) {
		this(context, data, "tname");
	}

	/**
	 * Lets subclasses such as DistanceListAdapter choose another label field.
	 */
	protected RegionListAdapter(Context context, JSONArray data, String nameKey) {
		this.context = context;
		this.data = data;
		this.nameKey = nameKey;
	}

	public void setSelectPos(int pos) {
		this.selectPos = pos;
		// Redraws the visible rows so the old selection loses its colour and the new one gains it.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_salon_choose, null);
			hodler = new ViewHodler();
			hodler.tv_choose_name = (TextView) convertView.findViewById(R.id.tv_choose_name);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		JSONObject item = data.optJSONObject(position);
		hodler.tv_choose_name.setText(item.optString(nameKey));
		// The colour is set in both cases because rows are reused; otherwise a recycled row could
		// keep the accent colour.
		hodler.tv_choose_name.setTextColor(context.getResources().getColor(
				position == selectPos ? R.color.title_bg : R.color.text_color));
		return convertView;
	}

}
