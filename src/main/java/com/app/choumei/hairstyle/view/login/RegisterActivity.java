/*
 * Runs the first step of sign-up: the user types a phone number, asks the server for a
 * verification code, types that code, and has the server check it before moving to the
 * set-password page. Two text watchers and a countdown runnable keep the flags canGetValid and
 * canNext in step with the button backgrounds, and onClick only sends a request when the matching
 * flag is true. Server replies come back through onSucceed and onErrorResult. A reply either
 * starts the one-second countdown on a lazily created Handler, or passes the phone and code on to
 * the next page.
 */
package com.app.choumei.hairstyle.view.login;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private LinearLayout layout_back;
	private TextView tv_title;

	private EditText et_register_phone;
	private Button btn_register_get_valid;
	private EditText et_register_input_valid;
	private Button btn_register_next;

	/**
	 * Seconds left before another code may be requested. The value 60 marks the idle state, and
	 * phoneWatcher relies on it so that editing the phone does not re-enable the button
	 * mid-countdown.
	 */
	private int canGetValidTime = 60;
	/**
	 * Created on the first successful code request. Setting it to null, as onDestroy and
	 * onErrorResult do, makes any tick still queued return at once without posting another.
	 */
	private Handler handler;
	// Counts down once per second until the verification code may be requested again.
	private Runnable runnable = new Runnable() {
		public void run() {
			if (handler != null) {
				canGetValidTime--;
				btn_register_get_valid.setText(new StringBuilder(
						getString(R.string.register_get_valid_again)).append(
						"(").append(canGetValidTime).append(")").toString());
				// From 60 the first tick shows "(59)". The sixtieth tick, about 60 seconds after
				// the first, reaches 0 and resets to 60, and its "(0)" text is replaced by the
				// plain label.
				if (canGetValidTime == 0) {
					canGetValid = true;
					btn_register_get_valid
							.setBackgroundResource(R.drawable.btn_forgetpw_get_valid);
					canGetValidTime = 60;
					btn_register_get_valid.setText(R.string.register_get_valid_again);
				} else {
					canGetValid = false;
					btn_register_get_valid
							.setBackgroundResource(R.drawable.btn_register_get_valid_press);
					handler.postDelayed(this, 1000);
				}
			}
		}
	};

	/**
	 * Starts false, so the code button does nothing until the phone field gets text.
	 */
	private boolean canGetValid = false;
	private boolean canNext = false;

	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		initTitle(topView);
		return topView;
	}

	protected View getCenterView() {
		View contentView = getLayoutInflater().inflate(
				R.layout.activity_register, null);
		init(contentView);
		return contentView;
	}

	/**
	 * Nulling the handler here stops the countdown, because the runnable checks the handler field
	 * before touching the button.
	 */
	protected void onDestroy() {
		super.onDestroy();
		runnable = null;
		handler = null;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_back:
			PageManage.goBack();
			break;
		case R.id.btn_register_get_valid:
			if (canGetValid)
				request();
			break;
		case R.id.btn_register_next:
			if (canNext)
				valid();
			break;
		}
	}

	private void initTitle(View topView) {
		layout_back = (LinearLayout) topView.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.register);
	}

	private void init(View contentView) {
		et_register_phone = (EditText) contentView
				.findViewById(R.id.et_register_phone);
		et_register_phone.addTextChangedListener(phoneWatcher);
		btn_register_get_valid = (Button) contentView
				.findViewById(R.id.btn_register_get_valid);
		btn_register_get_valid.setOnClickListener(this);
		et_register_input_valid = (EditText) contentView
				.findViewById(R.id.et_register_input_valid);
		et_register_input_valid.addTextChangedListener(validWatcher);
		btn_register_next = (Button) contentView
				.findViewById(R.id.btn_register_next);
		btn_register_next.setOnClickListener(this);

		// Both buttons start in their inactive look, matching the false flags.
		btn_register_next.setBackgroundResource(R.drawable.btn_no_checkable);
		btn_register_get_valid
				.setBackgroundResource(R.drawable.btn_register_get_valid_press);
	}

	private TextWatcher phoneWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any non-empty phone text enables the code request, unless a countdown runs. The
			// length and format of the number are not checked here.
			if (TextUtils.isEmpty(s)) {
				canGetValid = false;
				btn_register_get_valid
						.setBackgroundResource(R.drawable.btn_register_get_valid_press);
			} else if (canGetValidTime == 60) {
				canGetValid = true;
				btn_register_get_valid
						.setBackgroundResource(R.drawable.btn_forgetpw_get_valid);
			}
			// The Next state is recomputed on every phone edit as well, so clearing the phone
			// disables Next even if a code is filled in.
			setNextButtonClickable(s.toString(),
					et_register_input_valid.getText().toString());
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};
	private TextWatcher validWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			setNextButtonClickable(et_register_phone.getText().toString(), s.toString());
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Next is enabled only when both fields are non-empty. The code's length or content is left to
	 * the server check in valid().
	 */
	private void setNextButtonClickable(String phone, String valid) {
		if (!TextUtils.isEmpty(phone) &&
				!TextUtils.isEmpty(valid)) {
			canNext = true;
			btn_register_next.setBackgroundResource(R.drawable.btn_login);
		} else {
			canNext = false;
			btn_register_next
					.setBackgroundResource(R.drawable.btn_no_checkable);
		}
	}

	/**
	 * Asks the server to send a code to the typed phone. The isreg value of 1 is sent with it, and
	 * the reply arrives as getauthcode in onSucceed or onErrorResult.
	 */
	private void request() {
		RequestEntity entity = new RequestEntity(EBusinessType.getauthcode, this);
		entity.setUrlCut("Userlogin/");
		MyBean body = entity.getRequestParam();
		body.put("mobilephone", et_register_phone.getText().toString());
		body.put("isreg", 1);
		PortBusiness.getInstance().startBusiness(entity, null);
	}

	/**
	 * Sends the phone and the typed code for checking. Success is reported as checkauthcode, which
	 * opens the set-password page.
	 */
	private void valid() {
		RequestEntity entity = new RequestEntity(EBusinessType.checkauthcode, this);
		entity.setUrlCut("Userlogin/");
		MyBean body = entity.getRequestParam();
		body.put("mobilephone", et_register_phone.getText().toString());
		body.put("authcode", et_register_input_valid.getText().toString());
		body.put("isreg", 1);
		PortBusiness.getInstance().startBusiness(entity, null);
	}
	
	@Override
	public void onSucceed(EBusinessType eBusinessType, boolean isCache,
			JSONObject json, Object session) {
		super.onSucceed(eBusinessType, isCache, json, session);
		switch (eBusinessType) {
		case getauthcode:
			if (handler == null) {
				handler = new Handler();
			}
			DialogUtils.showToast(this, R.string.msg_athout_code_send);
			// The first tick comes one second after the server confirms the code was sent, not
			// when the button is tapped. A tick still pending from an earlier request is dropped,
			// so one countdown runs.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 1000);
			break;
		case checkauthcode:
			// The phone and code are stored in the set-password page's data before navigating, so
			// that page can read them. The current page's state is kept for going back.
			MyBean pageData = DataManage.LookupPageData(PageDataKey.setPassword);
			pageData.put("mobilephone", et_register_phone.getText().toString());
			pageData.put("authcode", et_register_input_valid.getText().toString());
			PageManage.toPageKeepOldPageState(PageDataKey.setPassword);
			break;		
		}

	}

	@Override
	public void onErrorResult(EBusinessType eBusinessType, String code,
			String msg, Object session) {
		super.onErrorResult(eBusinessType, code, msg, session);
		switch (eBusinessType) {
		// A failed send shows the server message and restores the idle state: the button is
		// enabled, the counter is back at 60 and the original label is shown.
		case getauthcode:
			DialogUtils.showToast(this, msg);
			canGetValid = true;
			btn_register_get_valid.setBackgroundResource(R.drawable.btn_forgetpw_get_valid);
			canGetValidTime = 60;
			btn_register_get_valid.setText(R.string.register_get_valid);
			// Nulling the handler makes any countdown tick still queued from an earlier success
			// stop. The next successful request creates a fresh Handler.
			handler = null;
			break;
		case checkauthcode:
			DialogUtils.showToast(this, msg);
			break;
		}

	}

}
