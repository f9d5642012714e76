/*
 * Last step of sign-up: the user types a new password twice, the page checks it locally, then
 * sends it to the Userlogin endpoint with the mobilephone and authcode from selfData page data.
 * The request type comes from getBusinessType, which subclasses override, so the same form also
 * serves password reset. On success any returned user is saved through LoginActivity.saveUser and
 * three pages are popped. Errors show as a toast.
 */
package com.app.choumei.hairstyle.view.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONObject;

/**
 * 注册-设置密码（页面数据 mobilephone, authcode）：建账号并登录，回到要求登录的页面
 */
public class SetPasswordActivity extends BaseActivity {
	private LinearLayout layout_back;
	/**
	 * Protected so subclasses can change the title after calling super.getTopView.
	 */
	protected TextView tv_title;
	private EditText et_new_password;
	private EditText et_affirm_new_password;
	private Button btn_chang_login_password;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		layout_back = (LinearLayout) topView.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.set_login_password);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_chang_login_password, null);
		// Reuses the change-password layout with its old-password row and divider hidden.
		centerView.findViewById(R.id.layout_old_password).setVisibility(View.GONE);
		centerView.findViewById(R.id.tv_my_line).setVisibility(View.GONE);
		et_new_password = (EditText) centerView.findViewById(R.id.et_new_password);
		et_affirm_new_password = (EditText) centerView.findViewById(R.id.et_affirm_new_password);
		btn_chang_login_password = (Button) centerView.findViewById(R.id.btn_chang_login_password);
		btn_chang_login_password.setText(R.string.commit_succeed_submit);
		btn_chang_login_password.setOnClickListener(this);
		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_back:
			PageManage.goBack();
			break;
		case R.id.btn_chang_login_password:
			String pwd = et_new_password.getText().toString();
			// Checks run in order: length 6 to 12 inclusive, then match with the confirmation,
			// then no spaces. Example: "abc de" is 6 characters and passes the length check, and
			// if both fields match it fails on the space.
			if (pwd.length() < 6 || pwd.length() > 12) {
				DialogUtils.showToast(this, R.string.set_new_pw);
			} else if (!pwd.equals(et_affirm_new_password.getText().toString())) {
				DialogUtils.showToast(this, R.string.msg_set_new_password_error);
			} else if (pwd.contains(" ")) {
				DialogUtils.showToast(this, R.string.contains_null);
			} else {
				request(pwd);
			}
			break;
		}
	}

	/** 注册；重置密码页改用 resetpwd */
	protected EBusinessType getBusinessType() {
		return EBusinessType.register;
	}

	private void request(String pwd) {
		RequestEntity entity = new RequestEntity(getBusinessType(), this);
		entity.setUrlCut("Userlogin/");
		MyBean body = entity.getRequestParam();
		// Both values come from selfData, the page data this page was opened with.
		body.put("mobilephone", selfData.get("mobilephone"));
		body.put("authcode", selfData.get("authcode"));
		body.put("password", pwd);
		body.put("_@isShowLoading", true);
		PortBusiness.getInstance().startBusiness(entity, null);
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject json, Object session) {
		super.onSucceed(businessType, isCache, json, session);
		// The user is saved only when the reply has one, but the pages are popped either way.
		if (json != null && json.optJSONObject("user") != null) {
			LoginActivity.saveUser(this, json.optJSONObject("user"));
		}
		// 关掉注册页、登录页和本页
		PageManage.popTobPage();
		PageManage.popTobPage();
		PageManage.goBack();
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		DialogUtils.showToast(this, errorInfo);
	}
}
