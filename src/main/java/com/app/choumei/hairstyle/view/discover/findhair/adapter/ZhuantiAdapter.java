/*
 * Binds ZhuantiVO topics to grid cells, each showing the topic image over a loading placeholder,
 * its name and its brief. The list is held by reference. setData swaps it and redraws, and
 * getCount, getItem and getView read it with no null check, so it must never be null.
 */
package com.app.choumei.hairstyle.view.discover.findhair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.bean.ZhuantiVO;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.widget.MyImageView;

import java.util.ArrayList;

/**
 * 找发型专题格子：图片、名称、简介
 */
public class ZhuantiAdapter extends BaseAdapter {
	/**
	 * The caller's list is stored, not copied, so changes to it appear after the next
	 * notifyDataSetChanged.
	 */
	private ArrayList<ZhuantiVO> list;
	private Context context;

	public ZhuantiAdapter(ArrayList<ZhuantiVO> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setData(ArrayList<ZhuantiVO> list) {
		this.list = list;
		notifyDataSetChanged();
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
		ViewHolder holder;
		// View-holder pattern: a new cell looks up its three views once and stores them in the
		// tag, and a recycled cell reads them back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zhuanti, parent, false);
			holder = new ViewHolder();
			holder.iv_zhuanti_img = (MyImageView) convertView.findViewById(R.id.iv_zhuanti_img);
			holder.tv_zhuanti_name = (TextView) convertView.findViewById(R.id.tv_zhuanti_name);
			holder.tv_zhuanti_brief = (TextView) convertView.findViewById(R.id.tv_zhuanti_brief);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZhuantiVO vo = list.get(position);
		// Image, name and brief are all set on every bind, so a recycled cell keeps nothing of its
		// previous topic's text.
		ImageLoderUtils.displayOptImage(vo.getImg(), holder.iv_zhuanti_img,
				context.getResources().getDrawable(R.drawable.hairscan_loading));
		holder.tv_zhuanti_name.setText(vo.getName());
		holder.tv_zhuanti_brief.setText(vo.getBrief());
		return convertView;
	}

	class ViewHolder {
		MyImageView iv_zhuanti_img;
		TextView tv_zhuanti_name;
		TextView tv_zhuanti_brief;
	}
}
