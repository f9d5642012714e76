/*
 * Feeds PosterEntity covers and names to a scrolling list. addItemTop replaces the whole list on
 * refresh, and addItemLast appends the next page. getView sizes each cover to half the screen
 * width, with a height that keeps the poster's aspect ratio, then loads the image and sets the
 * name. Neither add method calls notifyDataSetChanged, so the caller must do that after changing
 * the data.
 */
package com.app.choumei.hairstyle.view.discover.findhair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.bean.PosterEntity;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 找发型瀑布流：封面（按宽高比缩放到半屏宽）和名称
 */
public class HairScanListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty and is never reassigned, so getCount and getView never see null.
	 */
	private List<PosterEntity> data = new ArrayList<PosterEntity>();

	public HairScanListAdapter(Context context) {
		this.context = context;
	}

	/** 刷新：替换全部 */
	public void addItemTop(List<PosterEntity> datas) {
		// The list is cleared even when datas is null, so a null refresh empties the list.
		data.clear();
		if (datas != null) {
			data.addAll(datas);
		}
	}

	/** 加载更多：追加 */
	public void addItemLast(List<PosterEntity> datas) {
		if (datas != null) {
			data.addAll(datas);
		}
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hair_scan, parent, false);
			holder = new ViewHolder();
			holder.iv_hair_scan_img = (MyImageView) convertView.findViewById(R.id.iv_hair_scan_img);
			holder.tv_hair_scan_name = (TextView) convertView.findViewById(R.id.tv_hair_scan_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PosterEntity pe = data.get(position);
		// Half the screen width in pixels; this is the cell width the layout is expected to give
		// each cover.
		int width = context.getResources().getDisplayMetrics().widthPixels / 2;
		// Example: on a 1080 px screen, width is 540, and a 600x900 poster gets 540*900/600 = 810
		// px. A width of zero or less falls back to a square cell and avoids dividing by zero.
		holder.iv_hair_scan_img.getLayoutParams().height = pe.getWidth() > 0 ? width * pe.getHeight()
				/ pe.getWidth() : width;
		ImageLoderUtils.displayOptImage(pe.getImg(), holder.iv_hair_scan_img,
				context.getResources().getDrawable(R.drawable.hairscan_loading));
		holder.tv_hair_scan_name.setText(pe.getName());
		return convertView;
	}

	class ViewHolder {
		MyImageView iv_hair_scan_img;
		TextView tv_hair_scan_name;
	}
}
