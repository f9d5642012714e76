/*
 * Shows the posts page for a tag: the title is the "tab_name" intent extra, and the body formats
 * the "tab_type_id" extra into the tag_topic_id string. Callers must use exactly these two keys.
 * The back layout finishes the activity.
 */
package com.app.choumei.hairstyle.view.discover.zone;

import android.view.View;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 标签下的帖子：标题为标签名，显示标签编号
 */
public class TagTopicActivity extends BaseActivity {

	@Override
	protected View getTopView() {
		View top = View.inflate(this, R.layout.view_title, null);
		((TextView) top.findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("tab_name"));
		top.findViewById(R.id.layout_back).setOnClickListener(this);
		return top;
	}

	@Override
	protected View getCenterView() {
		View center = View.inflate(this, R.layout.activity_extras_info, null);
		((TextView) center.findViewById(R.id.tv_extras_info)).setText(getString(R.string.tag_topic_id,
				getIntent().getStringExtra("tab_type_id")));
		return center;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_back) {
			finish();
		}
	}
}
