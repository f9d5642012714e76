/*
 * Shows another user's page with a fixed title and a body that formats the "toUserId" intent extra
 * into the other_user_id string. The back layout is the only click handled, and it finishes the
 * activity.
 */
package com.app.choumei.hairstyle.view.discover.zone;

import android.view.View;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 其他用户的主页：显示用户编号
 */
public class OtherUserActivity extends BaseActivity {

	@Override
	protected View getTopView() {
		View top = View.inflate(this, R.layout.view_title, null);
		((TextView) top.findViewById(R.id.tv_title)).setText(R.string.other_user_title);
		top.findViewById(R.id.layout_back).setOnClickListener(this);
		return top;
	}

	@Override
	protected View getCenterView() {
		View center = View.inflate(this, R.layout.activity_extras_info, null);
		((TextView) center.findViewById(R.id.tv_extras_info)).setText(getString(R.string.other_user_id,
				getIntent().getStringExtra("toUserId")));
		return center;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_back) {
			finish();
		}
	}
}
