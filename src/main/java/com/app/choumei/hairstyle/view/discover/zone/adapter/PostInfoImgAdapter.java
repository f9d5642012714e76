/*
 * Shows a post's images one per row, each sized to the screen width minus 100 pixels and to a
 * height that keeps the image's aspect ratio. The constructor reads the screen width once and
 * creates an image directory.
 */
package com.app.choumei.hairstyle.view.discover.zone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.ImageEntity;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.widget.MyImageView;

import java.io.File;
import java.util.List;

public class PostInfoImgAdapter extends BaseAdapter{
	
	private List<ImageEntity> list;
	private Context ctx;
	private int screenWidth;
	private String imgFileDir;
	public PostInfoImgAdapter(List<ImageEntity> list, Context ctx) {
		super();
		this.list = list;
		this.ctx = ctx;
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		imgFileDir = UrlConst.HeadPortraitDir + "post_info_img/";
		File fileDir = new File(imgFileDir);
		// The mkdirs result is not checked.
		fileDir.mkdirs();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call inflates a fresh row.
		convertView = LayoutInflater.from(ctx).inflate(R.layout.post_info_img_item, null);
		MyImageView image = (MyImageView) convertView.findViewById(R.id.post_info_img_iv);
		convertView.setTag(image);
		ImageEntity entity = list.get(position);
		int width;
		// If parsing fails, or the width is 0 (dimensions unknown), width falls back to 480. Height
		// stays 800 unless it parsed before the failure.
		int height = 800;
		try {
			width = Integer.parseInt(entity.getImgWidth());
			if (width == 0) {
				throw new NumberFormatException("width 0");
			}
			height = Integer.parseInt(entity.getImgHeight());
		} catch (Exception e) {
			width = 480;
		} 
		// For example, on a 1080-pixel screen the width is 980, and a 600×900 image gets
		// 980*900/600 = 1470. The 480×800 fallback gives 980*800/480 = 1633, because integer
		// division drops the fraction.
		int showWid = screenWidth - 100;
		int showHei = showWid * height / width;
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(showWid, showHei);
		image.setLayoutParams(lp);
		
		// An empty URL loads nothing. Otherwise the default drawable is passed to the loader with
		// the URL.
		if (!TextUtils.isEmpty(entity.getImg())) {
			ImageLoderUtils.displayOptImage(entity.getImg(), image, this.ctx.getResources().getDrawable(R.drawable.zone_index_item_default));
		}
		return convertView;
	}
	
	
	

}
