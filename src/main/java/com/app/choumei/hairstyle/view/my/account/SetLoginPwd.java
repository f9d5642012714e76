/*
 * Lets a user set a login password without entering a current one: the old-password row is hidden,
 * two entry fields are shown, and the submit button is enabled only while both fields hold text.
 * getTopView builds the title bar. getCenterView inflates the form, binds views in init, then
 * attaches text watchers in setListener. Tapping submit runs checkPassword, which shows a toast
 * and returns false when a rule fails, and only on success sends a modifyinfo request through
 * PortBusiness. The reply arrives in onSucceed, which records that a password exists and leaves
 * the page, or in onErrorResult, which shows the server message.
 */
package com.app.choumei.hairstyle.view.my.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONObject;

public class SetLoginPwd extends BaseActivity {
	private LinearLayout layout_back;
	private TextView tv_title;
	private EditText et_new_password;
	private EditText et_affirm_new_password;
	private ImageView iv_affirm_new_password, iv_new_password;
	private RelativeLayout layout_old_password;
	private Button btn_chang_login_password;

	@Override
	protected View getTopView() {
		View view_title = getLayoutInflater().inflate(R.layout.view_title, null);
		initTile(view_title);
		return view_title;
	}

	private void initTile(View view_title) {
		layout_back = (LinearLayout) view_title.findViewById(R.id.layout_back);
		// This activity is the click listener, and onClick sends layout_back to PageManage.goBack.
		layout_back.setOnClickListener(this);
		tv_title = (TextView) view_title.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.set_login_password));
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(R.layout.activity_chang_login_password, null);
		init(view);
		// setListener must run after init because both watchers use et_new_password,
		// et_affirm_new_password and the button fields that init assigns; in the reverse order
		// those fields would still be null.
		setListener();
		return view;
	}

	private void setListener() {
		et_new_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear icon only while this field has text, then re-evaluates the
				// button, which becomes clickable with the active background only when both fields
				// are non-empty; for example, typing in the first field while the second is empty
				// keeps it disabled.
				setDeleteImagVisible(et_new_password, iv_new_password);
				if (!TextUtils.isEmpty(et_new_password.getText().toString())
						&& !TextUtils.isEmpty(et_affirm_new_password.getText().toString())) {
					btn_chang_login_password.setClickable(true);
					btn_chang_login_password.setBackgroundResource(R.drawable.btn_login);
				} else {
					btn_chang_login_password.setClickable(false);
					btn_chang_login_password.setBackgroundResource(R.drawable.btn_no_checkable);
				}
			}
		});
		et_affirm_new_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the first watcher so the button state follows edits in either field.
				setDeleteImagVisible(et_affirm_new_password, iv_affirm_new_password);
				if (!TextUtils.isEmpty(et_new_password.getText().toString())
						&& !TextUtils.isEmpty(et_affirm_new_password.getText().toString())) {
					btn_chang_login_password.setClickable(true);
					btn_chang_login_password.setBackgroundResource(R.drawable.btn_login);
				} else {
					btn_chang_login_password.setClickable(false);
					btn_chang_login_password.setBackgroundResource(R.drawable.btn_no_checkable);
				}
			}
		});
	}

	/**
	 * Uses GONE rather than INVISIBLE, so the icon takes no layout space while the field is empty.
	 */
	private void setDeleteImagVisible(EditText et, ImageView v) {
		if (!TextUtils.isEmpty(et.getText().toString())) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	private void init(View view) {
		layout_old_password = (RelativeLayout) view.findViewById(R.id.layout_old_password);
		layout_old_password.setVisibility(View.GONE);
		ImageView tv_my_line = (ImageView) view.findViewById(R.id.tv_my_line);
		tv_my_line.setVisibility(View.GONE);
		et_new_password = (EditText) view.findViewById(R.id.et_new_password);
		iv_new_password = (ImageView) view.findViewById(R.id.iv_new_password);
		iv_new_password.setOnClickListener(this);
		et_affirm_new_password = (EditText) view.findViewById(R.id.et_affirm_new_password);
		iv_affirm_new_password = (ImageView) view.findViewById(R.id.iv_affirm_new_password);
		iv_affirm_new_password.setOnClickListener(this);
		btn_chang_login_password = (Button) view.findViewById(R.id.btn_chang_login_password);
		btn_chang_login_password.setText(getString(R.string.commit_succeed_submit));
		btn_chang_login_password.setOnClickListener(this);
		// Starts disabled because both fields are empty at creation; the watchers enable it later.
		btn_chang_login_password.setClickable(false);
		btn_chang_login_password.setBackgroundResource(R.drawable.btn_no_checkable);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_new_password:
			// Clearing the text fires afterTextChanged, which hides this icon and disables the
			// submit button again.
			et_new_password.setText("");
			break;
		case R.id.iv_affirm_new_password:
			et_affirm_new_password.setText("");
			break;
		case R.id.btn_chang_login_password:
			setLoginPwdCommit();
			break;
		case R.id.layout_back:
			PageManage.goBack();
			break;
		}
	}

	/*
	 * 修改密码
	 */
	private void setLoginPwdCommit() {
		String new_pwd = et_new_password.getText().toString();
		String new_two_pwd = et_affirm_new_password.getText().toString();
		if (checkPassword(new_pwd, new_two_pwd)) {
			requestSetLoginPwd(false, new_pwd, new_two_pwd);
		}
	}

	private boolean checkPassword(String new_pwd, String new_two_pwd) {
		boolean result = false;
		// Length is checked first and accepts 6 to 12 characters inclusive, so a 5-character entry
		// gets the set_new_pw toast even if the two fields differ.
		if (new_pwd.length() >= 6 && new_pwd.length() <= 12) {
			if (!new_pwd.equals(new_two_pwd)) {
				DialogUtils.showToast(this, getResources().getString(R.string.msg_set_new_password_error));
			} else if (new_two_pwd.contains(" ")) {
				DialogUtils.showToast(this, getResources().getString(R.string.contains_null));
				et_new_password.setText("");
				et_affirm_new_password.setText("");
				et_new_password.setFocusable(true);
				et_new_password.setFocusableInTouchMode(true);
				et_new_password.requestFocus();
			} else {
				result = true;
			}
		} else {
			DialogUtils.showToast(this, getResources().getString(R.string.set_new_pw));
		}
		return result;
	}

	/*
	 * 设置密码
	 */
	private void requestSetLoginPwd(boolean isShowLoading, String new_pwd, String new_two_pwd) {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.modifyinfo, this);
		requestEntity.setUrlCut("Person/");
		MyBean param = requestEntity.getRequestParam();
		param.put("user_id", LocalBusiness.getInstance().getUserId(this));
		// Sends the confirmation value, which checkPassword has already found equal to new_pwd.
		param.put("password", new_two_pwd);
		param.put("_@isShowLoading", isShowLoading);
		// The call returns before any reply; this activity was given to the RequestEntity, and
		// replies arrive in onSucceed or onErrorResult below.
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject responseJsonObj, Object tag) {
		super.onSucceed(businessType, isCache, responseJsonObj, tag);
		// Only modifyinfo gets handling here; other types receive only the superclass handling.
		switch (businessType) {
		case modifyinfo:
			feedbackSetLoginPwd(responseJsonObj);
			break;
		}
	}

	/*
	 * 设置密码返回
	 */
	private void feedbackSetLoginPwd(JSONObject result) {
		// Any non-null reply counts as success and marks the user as having a password via
		// setHasPwd(this, 1) before leaving; a null reply leaves the page open with no message.
		if (result != null) {
			UserPreference.setHasPwd(this, 1);
			DialogUtils.showToast(this, getResources().getString(R.string.commit_succeed));
			PageManage.goBack();
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorMsg, Object tag) {
		super.onErrorResult(businessType, errorCode, errorMsg, tag);
		// Shows the server's error text as is and keeps both fields filled, so the user can submit
		// again.
		DialogUtils.showToast(this, errorMsg);
	}
	
}
