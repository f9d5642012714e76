package com.app.choumei.hairstyle.view.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.widget.MyImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门会所 / 会所列表的适配器
 * <p>
 * Rows are salon objects (logo, salonname, addr, dist). data may be null (no rows yet). The
 * caller's array is kept as is: later pages are appended into it and only
 * notifyDataSetChanged() is called.
 */
public class RecommendItemListAdapter extends BaseAdapter {

	private Context context;
	private JSONArray data;

	static class ViewHodler {

		MyImageView iv_recommend_logo;

		TextView tv_recommend_name, tv_recommend_addr, tv_recommend_dist;

	}

	public RecommendItemListAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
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
			convertView = View.inflate(context, R.layout.item_recommend_salon, null);
			hodler = new ViewHodler();
			hodler.iv_recommend_logo = (MyImageView) convertView
					.findViewById(R.id.iv_recommend_logo);
			hodler.tv_recommend_name = (TextView) convertView
					.findViewById(R.id.tv_recommend_name);
			hodler.tv_recommend_addr = (TextView) convertView
					.findViewById(R.id.tv_recommend_addr);
			hodler.tv_recommend_dist = (TextView) convertView
					.findViewById(R.id.tv_recommend_dist);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		JSONObject item = data.optJSONObject(position);
		if (item == null) {
			item = new JSONObject();
		}
		hodler.tv_recommend_name.setText(text(item, "salonname"));
		hodler.tv_recommend_addr.setText(text(item, "addr"));
		hodler.tv_recommend_dist.setText(text(item, "dist"));
		// Called for every bind, also with an empty url: that shows the placeholder, so a
		// recycled row never keeps the previous salon's logo.
		ImageLoderUtils.displayOptImage(item.optString("logo"), hodler.iv_recommend_logo,
				context.getResources().getDrawable(R.drawable.zhanweitu));
		return convertView;
	}

	/** optString gives "null" for a JSON null; show nothing instead. */
	private static String text(JSONObject item, String key) {
		String value = item.optString(key);
		return "null".equals(value) ? "" : value;
	}

}
