/*
 * Shows the More screen: a title bar with back and one about row that opens AboutChoumeiActicity.
 * Clicks from both views go to onClick, which passes them to BaseActivity first.
 */
package com.app.choumei.hairstyle.view.my.more;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 更多：关于臭美
 */
public class MoreActivity extends BaseActivity {
	private LinearLayout layout_back;
	private TextView tv_title;
	private RelativeLayout layout_more_about;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		layout_back = (LinearLayout) topView.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.more);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_more, null);
		layout_more_about = (RelativeLayout) centerView.findViewById(R.id.layout_more_about);
		layout_more_about.setOnClickListener(this);
		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_back:
			PageManage.goBack();
			break;
		case R.id.layout_more_about:
			// Opened with a plain startActivity, while the back action goes through PageManage.
			startActivity(new Intent(this, AboutChoumeiActicity.class));
			break;
		}
	}
}
