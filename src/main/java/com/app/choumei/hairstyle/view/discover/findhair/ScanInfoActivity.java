/*
 * Shows a hair-style group's detail page: the title bar shows the "title" intent extra, and the
 * body formats the "groupId" extra into the scan_info_group string.
 */
package com.app.choumei.hairstyle.view.discover.findhair;

import android.view.View;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 发型组详情：标题为组名，显示组编号
 */
public class ScanInfoActivity extends BaseActivity {

	@Override
	protected View getTopView() {
		View top = View.inflate(this, R.layout.view_title, null);
		((TextView) top.findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		// The activity is its own click listener, and onClick reacts only to this back layout,
		// which finishes the page.
		top.findViewById(R.id.layout_back).setOnClickListener(this);
		return top;
	}

	@Override
	protected View getCenterView() {
		View center = View.inflate(this, R.layout.activity_extras_info, null);
		((TextView) center.findViewById(R.id.tv_extras_info)).setText(getString(R.string.scan_info_group,
				getIntent().getStringExtra("groupId")));
		return center;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_back) {
			finish();
		}
	}
}
