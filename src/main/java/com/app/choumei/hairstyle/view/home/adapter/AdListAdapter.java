/*
 * Adapter for the home banner gallery. Each position is one JSON object from the array, shown as a
 * full-width MyImageView 150 dp high that loads the object's "img" over a banner placeholder. The
 * fields are protected so the activity-grid subclass can reuse them with its own getView.
 */
package com.app.choumei.hairstyle.view.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.widget.MyImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页广告栏的适配器（ImageGallery）
 * <p>
 * Each row is one "eventbanner" object; the page shows its "img". Clicks are handled by
 * HomeActivity through getItem.
 */
public class AdListAdapter extends BaseAdapter {

	/** Banner height in dp. */
	private static final int AD_HEIGHT_DP = 150;

	protected Context context;
	/**
	 * Kept by reference and must not be null, since getCount calls length() on it.
	 */
	protected JSONArray data;

	public AdListAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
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
		MyImageView imageView;
		// Any recycled MyImageView is reused as it is; anything else is replaced by a new view
		// with fixed layout params and scale type.
		if (convertView instanceof MyImageView) {
			imageView = (MyImageView) convertView;
		} else {
			imageView = new MyImageView(context);
			// Example: at density 2.0, 150 dp becomes 300 px; the int cast drops any fraction.
			int height = (int) (AD_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT, height));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		JSONObject item = data.optJSONObject(position);
		// A missing or non-object entry gives an empty url instead of a null dereference.
		String img = item == null ? "" : item.optString("img");
		ImageLoderUtils.displayOptImage(img, imageView,
				context.getResources().getDrawable(R.drawable.shouye_banner_zhanweitu));
		return imageView;
	}

}
