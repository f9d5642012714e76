/*
 * Feeds a list of hair images to an adapter view, one custom image view per row. A row loads from
 * a local file when its entity is marked downloaded, and from the entity's show URL otherwise. The
 * list given to the constructor or to setDataChanged is kept by reference and read on every count,
 * item and view call, so it must not be null.
 */
package com.app.choumei.hairstyle.view.discover.changehair.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.MoreHairImgShowEntity;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.Md5FileNameGenerator;
import com.app.choumei.hairstyle.widget.MyImageView;

import java.util.ArrayList;

public class MoreHairDetailAdapter extends BaseAdapter{
	Context mContext;
	LayoutInflater mLayoutInflater;
	ArrayList<MoreHairImgShowEntity> listData;
	Drawable defDrawable;
	String zoneIndexFileDir;
	public MoreHairDetailAdapter(Context mContext,ArrayList<MoreHairImgShowEntity> listData){
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.listData = listData;
		defDrawable = mContext.getResources().getDrawable(R.drawable.hairscan_loading);
		zoneIndexFileDir = UrlConst.HeadPortraitDir+"zone/";
	}
	/**
	 * Replaces the held list reference rather than copying it, then redraws every row.
	 */
	public void setDataChanged(ArrayList<MoreHairImgShowEntity> listData){
		this.listData = listData;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the entity's hashCode, so two entities with equal hashes get the same id.
		return listData.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		MoreHairImgShowEntity mEntity = (MoreHairImgShowEntity) getItem(position);
		// A new row is inflated only when none is recycled; its holder rides in the view tag.
		if(convertView==null){
			mViewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.more_hairs_detail_item, null);
			mViewHolder.morehair_detailIv = (MyImageView) convertView.findViewById(R.id.morehair_detailIv);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		StringBuilder sb = new StringBuilder(UrlConst.unZipDir);
		sb.append(mEntity.getCate_id()).append("/");

		if (mEntity.isIfDowned()) {
			ImageLoderUtils.displayOptImage("file://"+sb.toString()+Md5FileNameGenerator.generator(mEntity.getPhoto_show()), 
					mViewHolder.morehair_detailIv, defDrawable);
		}else{
			ImageLoderUtils.displayOptImage(mEntity.getPhoto_show(), 
					mViewHolder.morehair_detailIv, mContext.getResources().getDrawable(R.drawable.hairscan_loading));
		}
		return convertView;
	}
	class ViewHolder{
		MyImageView morehair_detailIv;
	}
	
}
