/*
 * Builds the consumption screen: a title bar with back, and a body whose frame holds the view of
 * one HasEvaluate. That object is given both tab labels.
 */
package com.app.choumei.hairstyle.view.my.expense;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 我的消费：未评价、已评价两个标签（数量由已评价列表填），下面是已评价列表
 */
public class MyExpenseCalendarActivity extends BaseActivity {
	private LinearLayout layout_back;
	private TextView tv_title;
	private TextView tv_no_evaluate, tv_has_evaluate;
	private FrameLayout layout_expense;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		layout_back = (LinearLayout) topView.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.my_consume);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View v = getLayoutInflater().inflate(R.layout.activity_my_expense_calendar, null);
		tv_no_evaluate = (TextView) v.findViewById(R.id.tv_no_evaluate);
		tv_has_evaluate = (TextView) v.findViewById(R.id.tv_has_evaluate);
		layout_expense = (FrameLayout) v.findViewById(R.id.layout_expense);
		// Only the HasEvaluate view is attached; the no-evaluate label is passed to it, but no
		// second list is built here.
		layout_expense.addView(new HasEvaluate(this, tv_no_evaluate, tv_has_evaluate).getView());
		return v;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Any other id reaches only super.onClick.
		if (v.getId() == R.id.layout_back) {
			PageManage.goBack();
		}
	}
}
