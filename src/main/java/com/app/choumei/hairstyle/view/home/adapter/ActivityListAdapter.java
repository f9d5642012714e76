package com.app.choumei.hairstyle.view.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.widget.MyImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页特惠活动的适配器（两列GridView）
 * <p>
 * Each cell is one "eventspecial" object shown as an image: "thumb", or "img" when there is no
 * thumb. HomeActivity sizes the grid at 75.5 dp per row, so a cell is 75 dp high.
 */
public class ActivityListAdapter extends AdListAdapter {

	/** Cell height in dp. */
	private static final int CELL_HEIGHT_DP = 75;

	public ActivityListAdapter(Context context, JSONArray data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyImageView imageView;
		if (convertView instanceof MyImageView) {
			imageView = (MyImageView) convertView;
		} else {
			imageView = new MyImageView(context);
			int height = (int) (CELL_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		JSONObject item = data.optJSONObject(position);
		String url = "";
		if (item != null) {
			url = item.optString("thumb");
			if (TextUtils.isEmpty(url) || "null".equals(url)) {
				url = item.optString("img");
			}
		}
		ImageLoderUtils.displayOptImage(url, imageView,
				context.getResources().getDrawable(R.drawable.zhanweitu));
		return imageView;
	}

}
