/*
 * Account page showing the stored nickname and phone, and whether the login and pay passwords are
 * set, all read from UserPreference. Values are refreshed in onResume instead of when the views
 * are built, so changes made on pages opened from here show on return. Each row opens its matching
 * page; a flag of 1 means the password exists and picks the change flow, and any other value picks
 * the set flow.
 */
package com.app.choumei.hairstyle.view.my.account;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 我的账户：昵称、手机号，修改昵称、登录密码、支付密码（UserActivity 已保存用户资料）
 */
public class MyAccountActivity extends BaseActivity {
	private LinearLayout layout_back;
	private TextView tv_title;
	private RelativeLayout layout_account_nickname;
	private TextView tv_account_nickname;
	private TextView tv_account_phone;
	private RelativeLayout layout_account_login_pwd;
	private TextView tv_account_login_pwd;
	private RelativeLayout layout_account_pay_pwd;
	private TextView tv_account_pay_pwd;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		layout_back = (LinearLayout) topView.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.my_account);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_my_account, null);
		layout_account_nickname = (RelativeLayout) centerView.findViewById(R.id.layout_account_nickname);
		layout_account_nickname.setOnClickListener(this);
		tv_account_nickname = (TextView) centerView.findViewById(R.id.tv_account_nickname);
		tv_account_phone = (TextView) centerView.findViewById(R.id.tv_account_phone);
		layout_account_login_pwd = (RelativeLayout) centerView.findViewById(R.id.layout_account_login_pwd);
		layout_account_login_pwd.setOnClickListener(this);
		tv_account_login_pwd = (TextView) centerView.findViewById(R.id.tv_account_login_pwd);
		layout_account_pay_pwd = (RelativeLayout) centerView.findViewById(R.id.layout_account_pay_pwd);
		layout_account_pay_pwd.setOnClickListener(this);
		tv_account_pay_pwd = (TextView) centerView.findViewById(R.id.tv_account_pay_pwd);
		return centerView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		tv_account_nickname.setText(UserPreference.getNickname(this));
		tv_account_phone.setText(UserPreference.getMobilephone(this));
		// Example: haspwd 1 labels the row change_login_password_title; 0, or any other value,
		// gives set_login_password.
		tv_account_login_pwd.setText(UserPreference.getHasPwd(this) == 1 ? R.string.change_login_password_title
				: R.string.set_login_password);
		tv_account_pay_pwd.setText(UserPreference.getHasCostPwd(this) == 1 ? R.string.change_pay_pwd_title
				: R.string.set_pay_password_title);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_back:
			PageManage.goBack();
			break;
		case R.id.layout_account_nickname:
			startActivity(new Intent(this, ChangNicknameActivity.class));
			break;
		case R.id.layout_account_login_pwd:
			// The same flag that sets the label chooses the target, so the row's text and the page
			// it opens agree.
			startActivity(new Intent(this, UserPreference.getHasPwd(this) == 1 ? ChangeLoginPassword.class : SetLoginPwd.class));
			break;
		case R.id.layout_account_pay_pwd:
			if (UserPreference.getHasCostPwd(this) == 1) {
				startActivity(new Intent(this, ChangePayPwdActivity.class));
			} else {
				// With no pay password, the flow starts at the auth-code page through PageManage
				// and keeps this page's state, unlike the other rows, which use startActivity.
				PageManage.toPageKeepOldPageState(PageDataKey.setPayPwdAuthcode);
			}
			break;
		}
	}
}
