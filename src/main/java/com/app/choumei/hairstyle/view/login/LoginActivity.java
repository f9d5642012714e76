/*
 * Login page. Submitting sends the phone and password as a login request through PortBusiness, and
 * the reply comes back through onSucceed or onErrorResult. A reply with a "user" object is stored
 * by saveUser in UserPreference, then the page goes back to the one that asked for login. Errors
 * show as a toast. The register and forgot-password links open their own activities.
 */
package com.app.choumei.hairstyle.view.login;

import android.content.Intent;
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
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONObject;

/**
 * 登录：手机号和密码；成功后保存用户，回到要求登录的页面
 */
public class LoginActivity extends BaseActivity {
	private LinearLayout layout_back;
	private TextView tv_title;
	private EditText et_login_phone;
	private EditText et_login_password;
	private Button btn_login_commit;
	private TextView tv_login_register;
	private TextView tv_login_forget;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		layout_back = (LinearLayout) topView.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.login);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_login, null);
		et_login_phone = (EditText) centerView.findViewById(R.id.et_login_phone);
		et_login_password = (EditText) centerView.findViewById(R.id.et_login_password);
		btn_login_commit = (Button) centerView.findViewById(R.id.btn_login_commit);
		btn_login_commit.setOnClickListener(this);
		tv_login_register = (TextView) centerView.findViewById(R.id.tv_login_register);
		tv_login_register.setOnClickListener(this);
		tv_login_forget = (TextView) centerView.findViewById(R.id.tv_login_forget);
		tv_login_forget.setOnClickListener(this);
		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick runs first, then the view id picks the action.
		switch (v.getId()) {
		case R.id.layout_back:
			PageManage.goBack();
			break;
		case R.id.btn_login_commit:
			requestLogin();
			break;
		case R.id.tv_login_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tv_login_forget:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		}
	}

	private void requestLogin() {
		// onSucceed checks for this login type, so results of other types that reach this page are
		// ignored.
		RequestEntity entity = new RequestEntity(EBusinessType.login, this);
		entity.setUrlCut("Userlogin/");
		MyBean body = entity.getRequestParam();
		// Both fields are sent as typed, with no trimming or local checks, so the server reply
		// alone decides success.
		body.put("mobilephone", et_login_phone.getText().toString());
		body.put("password", et_login_password.getText().toString());
		body.put("_@isShowLoading", true);
		PortBusiness.getInstance().startBusiness(entity, null);
	}

	/** 保存登录用户（与 Person/getInfo 的 user 相同） */
	static void saveUser(BaseActivity page, JSONObject user) {
		// Missing keys fall back to optString's empty string, optInt's 0 and optDouble's NaN, and
		// a NaN money value stays NaN after the float cast.
		UserPreference.saveUser(page, user.optString("user_id"), user.optString("uatoken"), user.optString("nickname"),
				user.optString("img"), user.optString("grade"), user.optString("mobilephone"), user.optString("username"),
				user.optInt("sex"), user.optInt("hair_type"), user.optString("area"), user.optString("birthday"),
				(float) user.optDouble("money"), user.optInt("growth"));
		// Stored as ints; MyAccountActivity treats 1 as "password set" and any other value as
		// unset.
		UserPreference.setHasPwd(page, user.optInt("haspwd"));
		UserPreference.setHasCostPwd(page, user.optInt("hascostpwd"));
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject json, Object session) {
		super.onSucceed(businessType, isCache, json, session);
		// All three checks must pass; a login reply without a user object leaves the page open
		// with no message.
		if (businessType == EBusinessType.login && json != null && json.optJSONObject("user") != null) {
			saveUser(this, json.optJSONObject("user"));
			PageManage.goBack();
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		// errorInfo is shown as it is, for any business type.
		DialogUtils.showToast(this, errorInfo);
	}
}
