/*
 * Shows a titled grid of one category's hair photos, taken from the MoreHairsCategoryEntity in the
 * "DetailInfo" extra; the back control in the title finishes the page.
 */
package com.app.choumei.hairstyle.view.discover.changehair;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.bean.MoreHairImgShowEntity;
import com.app.choumei.hairstyle.bean.MoreHairsCategoryEntity;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.discover.changehair.adapter.MoreHairDetailAdapter;

import java.util.ArrayList;

/**
 * 发型分类的所有发型（DetailInfo），已下载的从解压目录读取
 */
public class ViewMoreHairsDetailActivity extends BaseActivity {
	private MoreHairsCategoryEntity entity;

	@Override
	protected View getTopView() {
		// Read here because getTopView runs before getCenterView, which also uses entity; without
		// the extra, getCategory_name throws.
		entity = (MoreHairsCategoryEntity) getIntent().getSerializableExtra("DetailInfo");
		View top = View.inflate(this, R.layout.view_title, null);
		((TextView) top.findViewById(R.id.tv_title)).setText(entity.getCategory_name());
		top.findViewById(R.id.layout_back).setOnClickListener(this);
		return top;
	}

	@Override
	protected View getCenterView() {
		View center = View.inflate(this, R.layout.activity_more_hairs_detail, null);
		ArrayList<MoreHairImgShowEntity> list = new ArrayList<MoreHairImgShowEntity>();
		for (String photo : entity.getPhoto_shows()) {
			// Every photo of the category gets the same category id and downloaded flag.
			list.add(new MoreHairImgShowEntity(entity.getCategory_id(), photo, entity.isIfDowned()));
		}
		((GridView) center.findViewById(R.id.gv_more_hairs_detail)).setAdapter(new MoreHairDetailAdapter(this, list));
		return center;
	}

	@Override
	public void onClick(View v) {
		// finish goes through BaseActivity, so PageManage is told this page is closing.
		if (v.getId() == R.id.layout_back) {
			finish();
		}
	}
}
