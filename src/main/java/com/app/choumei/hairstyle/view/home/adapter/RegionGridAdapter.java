package com.app.choumei.hairstyle.view.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页地区选择的适配器（GridView）
 * <p>
 * Each cell shows a region's "tname". The selected cell is drawn in the accent colour; nothing
 * is selected until setSelectPos is called.
 */
public class RegionGridAdapter extends BaseAdapter {

	private Context context;
	private JSONArray data;
	/** Index of the selected region, -1 for none. */
	private int selectPos = -1;

	static class ViewHodler {

		TextView tv_region_name;

	}

	public RegionGridAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	/** Marks the region at pos as selected and redraws the grid. */
	public void setSelectPos(int pos) {
		this.selectPos = pos;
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
			convertView = View.inflate(context, R.layout.item_region_grid, null);
			hodler = new ViewHodler();
			hodler.tv_region_name = (TextView) convertView
					.findViewById(R.id.tv_region_name);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		JSONObject item = data.optJSONObject(position);
		String name = item == null ? "" : item.optString("tname");
		hodler.tv_region_name.setText("null".equals(name) ? "" : name);
		hodler.tv_region_name.setTextColor(context.getResources().getColor(
				position == selectPos ? R.color.title_bg : R.color.text_color));
		return convertView;
	}

}
