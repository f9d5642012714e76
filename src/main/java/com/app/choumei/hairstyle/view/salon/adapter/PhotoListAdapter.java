/*
 * Shows TopicImage thumbnails, one per grid cell, in list order. Each cell is a bare MyImageView
 * rather than an inflated layout.
 */
package com.app.choumei.hairstyle.view.salon.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView.ScaleType;

import cn.com.anaf.util.AndroidUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.bean.TopicImage;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.widget.MyImageView;

/**
 * 沙龙相册的适配器（GridView）：每格一张缩略图，顺序同 data。
 */
public class PhotoListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TopicImage> data;

	public PhotoListAdapter(Context context, ArrayList<TopicImage> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is the image view itself, so it is cast directly; this works because getView
		// returns only MyImageView cells.
		MyImageView iv_photo = (MyImageView) convertView;
		if (iv_photo == null) {
			iv_photo = new MyImageView(context);
			iv_photo.setScaleType(ScaleType.CENTER_CROP);
			// Full cell width and 100 dp high; for example, at density 3 the cell is 300 px high.
			iv_photo.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (100 * AndroidUtils.getDensity(context))));
		}
		// Runs for new and reused cells alike, so a recycled cell gets this position's thumbnail,
		// with the placeholder drawable as the fallback.
		ImageLoderUtils.displayOptImage(data.get(position).getThumbimg(), iv_photo,
				context.getResources().getDrawable(R.drawable.zhanweitu));
		return iv_photo;
	}

}
